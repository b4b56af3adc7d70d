package com.torlavia.solitaire.pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

/*
* This class is the main class
* Handle the main logic and events of the app
* 
*/
public class MainMenuActivity extends Activity implements View.OnClickListener {
	
	private SharedPreferences mSettings;
	private SolitaireView mSolitaireView;													//Draws the card game
	private View mMainView;
	private boolean mDoSave = true;//to save the game
	private Xbutton xBtn;//initial class for button events
	
	public SharedPreferences GetSettings() { return mSettings; }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		xBtn.setView(3);	// a warning answered No left its button id there
		xBtn.createDialog(Xbutton.DIALOG_MENU);
		// Returning false keeps Android from showing an options menu; dialog 2 is shown instead.
		return false;
	}
					
	public void playSound(int id){
		xBtn.playSound(id);
		}

	public boolean getWinCheck(){
		return mSolitaireView.GetWinCheck();
		}

	public void Undo(View v){
		// The undo click is flagged before Undo runs.
		mSolitaireView.clickedUndo(true);
		mSolitaireView.Undo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {							//Called when the activity is created
		super.onCreate(savedInstanceState);

		mDoSave = true;
		mSettings = getSharedPreferences("SolitairePreferences", MODE_PRIVATE);//open the SharedPreferences for saved data

		setContentView(R.layout.game);
		mMainView = findViewById(R.id.main_view);//define the main view
		mSolitaireView = (SolitaireView) findViewById(R.id.solitaire);
		xBtn = new Xbutton(this, 3);				//instantiate the xButton class
	}

	public void loadGamesInfo(View v) {		
		//get click of the info button and show the current game id
		xBtn.playSound(1);
		
		int[] gameIDs = 
		 getResources().getIntArray (R.array.solitaire_id_array);//get id array from resources
		
		for(int i=0;i<gameIDs.length;i++){
			// The id is shown only when LastType matches an entry in the array. Otherwise the text
			// stays as it was.
			if(gameIDs[i] == mSettings.getInt("LastType", 0)){				
				TextView txt = (TextView)findViewById(R.id.gameId);
				txt.setText(""+gameIDs[i]);
				}
			}
		}

	public int getCardBack() {//get the card back saved in settings
		return PreferenceManager.getDefaultSharedPreferences(this).getInt("backCard", 0);
	}

	@Override
	public void onStart() { 
	/*Called just before the activity becomes visible to the user. 
	* Followed by onResume() if the activity invokes bringToFront, 
	* or by onStop() if it becomes hidden
	*/
		super.onStart();																			

		// 0 means no NewGame extra. A nonzero type is stored as LastType and then started.
		int newGame = getIntent().getIntExtra("NewGame", 0);//get or extract the specified game type
		if (newGame != 0) {											//This is to create a new game
			GetSettings().edit().putInt("LastType", newGame).commit();

			initGame(newGame);														//Reset Cards
			getIntent().removeExtra("NewGame");									//next start loads the saved game

		}else{ // Load Last game
			// first check  if exist for the saved game
			if (mSettings.getBoolean("SolitaireSaveValid", false)) {
				// The valid flag is cleared and committed before LoadSave, so a save is loaded at
				// most once. If loading fails, the last type is started fresh.
				SharedPreferences.Editor editor = GetSettings().edit();
				editor.putBoolean("SolitaireSaveValid", false);										//Used to prevent loading the 
																										//saved game twice
				editor.commit();
				if (mSolitaireView.LoadSave())
					return;
			}
			
			// didn't get created from a save
			mSolitaireView.InitGame (mSettings.getInt("LastType", getInitGame()));				//Create the last played game or the default first game
		}
	}
	
	/**
	 * The default type when no LastType is stored.
	 */
	public int getInitGame(){
		GameSetup gs= new GameSetup(getResources());
		return gs.firstGame();
}
	
	public boolean checkIsGolf(){
		return mSolitaireView.IsGolf();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSolitaireView.onPause();
	}	
	
	@Override
	public void onClick(View v) {												//receive the click event from main menu items
		switch (v.getId()) {
		case R.id.button_select:
			startActivity(new Intent(this, SelectGame.class));
			break;
		}
	}
	
	public void mDeal(View v){
		mSolitaireView.ChangeViewMode(1);
		mSolitaireView.goDeal();
	}

	@Override
	public void onBackPressed(){
	//When go back button pressed with the phone's soft keys action
		xBtn.setSoftKeyTouched(true);
		xBtn.setView(3);	// a warning answered No left its button id there
		xBtn.createDialog(Xbutton.DIALOG_EXIT);
	}
	
	@Override
	protected void onResume() {												//Called after onRestoreInstanceState, onRestart, or onPause, 
		super.onResume();													//for your activity to start interacting with the user. 
		xBtn.setView(3);

		// The view is looked up again if it is missing.
		if (mSolitaireView == null){
			mSolitaireView = (SolitaireView) findViewById(R.id.solitaire);
		}
		
		// The deal button's visibility is rechecked on every resume.
		if (mSolitaireView.IsHaveDeal()) {
			xBtn.showHiddenButtons(1, true);
		}else{
			xBtn.showHiddenButtons(1, false);
		}
				
		mSolitaireView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onButtonClick(View v) {//forward button clicks to Xbutton
	xBtn.onButtonClick(v, 3);
	}
	
	public void onMenuClick(View v) {
		//switch to the up as home button
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
	}
	
	public void RefreshOptions() {//to refresh the general options layout
		// Puts the stored game layout back as the content view before the options refresh.
		setContentView(mMainView);
		mSolitaireView.RefreshOptions();
	}
	
	public void replay(){//to replay the same game loaded
		mSolitaireView.InitGame(mSettings.getInt("LastType", getInitGame()));
	}

	public void initGame(int gameType) {//create and init new game
		mSolitaireView.InitGame(gameType);
	}

	/**
	 * Restarts the current deal; reInitGame below deals a new one instead.
	 */
	public void restartGame(){//restart without loading game
		xBtn.newInterstitial();
		mSolitaireView.RestartGame();
	}
			
	public void reInitGame() {//restart with loading new game
		xBtn.newInterstitial();
		mSolitaireView.reInitGame();
	}

	public void showWin(){//show win dialog
		xBtn.setView(3);	// a warning answered No left its button id there
		xBtn.createDialog(Xbutton.DIALOG_WIN);
	}
	
	public void onShowWin(View v){
		xBtn.createDialog(Xbutton.DIALOG_WIN);
	}
	
	public void cleanUp()
	{
		xBtn.cleanUp();
		// xBtn is null from here on, so methods that call it must not run after cleanUp.
		xBtn = null;
		finish(); 
	}
	
	@Override
	public void onStop()  {																	//Called when you are no longer visible to the user
		super.onStop();
		
		if(mDoSave) {
			// Saved on every stop whenever mDoSave is set.
			mSolitaireView.SaveGame();
		}
	}
	
	public void showHiddenButton(int sel,boolean show){
		xBtn.showHiddenButtons(sel, show);
	}
	
	public void setPlayingDeal(Boolean state){
		xBtn.setPlayingDeal(state);
	}
	
	public boolean getPlayingDeal(){
		return  xBtn.getPlayingDeal();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
}		
	
}
