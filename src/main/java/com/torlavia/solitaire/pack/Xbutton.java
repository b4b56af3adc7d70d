/*
 * Routes button taps from several screens (main, game selection, preferences, game play) to
 * navigation, dialogs and in-game actions, and shows interstitial ads. A tap enters through
 * onButtonClick, which plays a click sound and maps the view id to a small button number with
 * getButtonNumber. It passes that number, with the caller's page number, to
 * onButtonAnimationFinish, which starts an activity, opens a dialog or calls back into the hosting
 * activity. createDialog puts one of several layouts into the shared mDialog field and wires each
 * known button in it to one listener; buttons that need confirmation open createWarningDialog,
 * which replaces mDialog and stores the pressed button id in fromView so its Yes handler knows
 * what to confirm. The context is cast to a specific activity class depending on fromView or the
 * button, so it must be the activity those numbers imply.
 */
package com.torlavia.solitaire.pack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Xbutton {

	/**
	 * Cast in various places to Activity, SelectGame, Preferences, Main or MainMenuActivity, so
	 * its real type must match the page or button being handled.
	 */
	private Context mContext;
	boolean ret = false;
	/**
	 * Page number of the caller: 0 main, 1 game selection, 2 preferences, 3 game play, 4 results.
	 * createWarningDialog overwrites it with a button view id, and it holds that id until setView,
	 * onButtonClick or onButtonAnimationFinish sets a page number again.
	 */
	private int fromView;
	private int fromBtn;
	/**
	 * The dialog most recently built; createDialog and createWarningDialog each replace it, and
	 * showHiddenButtons cases 2 and 3 look up views in it, so one must have been created first.
	 */
	private Dialog mDialog;
	/**
	 * Built in the constructor and rebuilt lazily by onButtonClick and playSound after cleanUp
	 * nulls it.
	 */
	private Media mMedia;
	private boolean playingNowState = false;
	/**
	 * While true, onButtonClick ignores taps; onButtonAnimationFinish clears it again.
	 */
	private boolean working = false;
	private boolean softKey = false;
	private Resources res;
	private InterstitialAd interstitialAd;
	/**
	 * Set by the three-argument createDialog and kept for later dialogs: used as dialog title and,
	 * with gameId, for the rules lookup and the NewGame extra.
	 */
	private String gameName;
	private int gameId;
	private SolitairePrefs ePrefs;

	// dialog ids
	protected static final int DIALOG_EXIT = 0;
	/**
	 * These ids, starting from DIALOG_EXIT at 0, index the layout array in createDialog, so their
	 * order must match it; DIALOG_WIN and DIALOG_LOOSE share one layout, DIALOG_SELECT and the two
	 * SELECTED ids share another.
	 */
	protected static final int DIALOG_SELECT = 1;
	protected static final int DIALOG_MENU = 2;
	protected static final int DIALOG_RULES = 3;
	protected static final int DIALOG_WIN = 4;
	protected static final int DIALOG_LOOSE = 5;
	protected static final int DIALOG_BG_SELECTED = 6;
	protected static final int DIALOG_CARDBACK_SELECTED = 7;

	// interstitial ads
	private SharedPreferences settings;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

	/**
	 * Same preferences file re-read by the rules dialog for the "LastType" key.
	 */
	private SharedPreferences mSettings;



	/**
	 * page is the caller's page number. Routing volume keys to the music stream needs the context
	 * to be an Activity, and when the niche menu flag is on and page is 1 the side menu is hidden
	 * at once, which needs a SelectGame.
	 */
	public Xbutton(Context context, int page) {

		mContext = context;
		mMedia = new Media(mContext);
		fromView = page;
		mSettings = mContext.getSharedPreferences("SolitairePreferences", Context.MODE_PRIVATE);
		ePrefs = new SolitairePrefs(mContext);
		res = context.getResources();
		softKey = false;
		((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (GameSetup.showNicheMenu && fromView == 1) {	
			hideSideMenu();
		}
	}

	/**
	 * Collapses the side menu panel and shows its toggle button and the game list instead.
	 */
	private void hideSideMenu() {
		((SelectGame) mContext).findViewById(R.id.niche_parent).setVisibility(View.GONE);
		((SelectGame) mContext).findViewById(R.id.niche_button).setVisibility(View.VISIBLE);
		((SelectGame) mContext).findViewById(R.id.listview).setVisibility(View.VISIBLE);	

	}

	/**
	 * Builds a com.facebook.ads interstitial for the fb_wall placement. When it reports loaded it
	 * is shown; on error the AdMob interstitial is built and loaded instead, and that one's
	 * listener shows it once loaded.
	 */
	public void newInterstitial() 
	{
		interstitialAd = new InterstitialAd(mContext, mContext.getResources().getString(R.string.fb_wall));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback

			}
			@Override
			public void onInterstitialDisplayed( Ad ad ) {

			}
			@Override
			public void onError(Ad ad, AdError adError) {
				// Facebook ad failed, fall back to AdMob
				mInterstitialAd = newInterstitialAd();
				loadInterstitial();
			}
			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				if (interstitialAd == null) {
					newInterstitial();
				} else if (interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
			}
			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback

			}
			@Override
			public void onLoggingImpression( Ad ad ) {

			}
		});


		interstitialAd.show();

	}

	/**
	 * Needs mInterstitialAd to have been built by newInterstitialAd first.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * The local variable shadows the Facebook field; the returned AdMob ad is assigned to
	 * mInterstitialAd by the caller. Its listener shows the ad as soon as it loads, and load
	 * failures and closes do nothing.
	 */
	private com.google.android.gms.ads.InterstitialAd newInterstitialAd() {
		com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
		interstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_wall));
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				showInterstitial();
			}
			public void onAdFailedToLoad(int errorCode) { }
			public void onAdClosed() {
			}
		});
		return interstitialAd;
	}

	/**
	 * Prevents showing before any ad was built or before loading has finished.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("1A452DC68886131F0EC196DFCEA63AF0")
		.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Share, MoreApps and Undo skip onButtonClick, so they play no click sound, ignore the working
	 * flag and use asker 0.
	 */
	public void Share() {
		onButtonAnimationFinish(getButtonNumber(R.id.button_share));
	}

	public void MoreApps() {
		onButtonAnimationFinish(getButtonNumber(R.id.button_more));
	}

	public void Undo() {
		onButtonAnimationFinish(getButtonNumber(R.id.button_undo));
	}

	public void setWorkingOn() {
		working = true;
	}
	public void setWorkingOff() {
		working = false;
	}

	/**
	 * Ignored while working is set. Otherwise it plays sound 0 without checking the click-sound
	 * preference (unlike playSound), records the page and dispatches the mapped button number.
	 * Always returns false.
	 */
	public boolean onButtonClick(View v, int page) {

		softKey = true;
		if (!working)
		{
			if (mMedia == null)
				mMedia = new Media(mContext);
			mMedia.playSound(0);
			fromView = page;
			fromBtn = getButtonNumber(v.getId());

			iconId(v.getId());
			onButtonAnimationFinish(fromBtn, fromView);

		}
		return false;
	}

	/**
	 * The switch has only a default branch, so the id comes back unchanged.
	 */
	private int iconId(int id) {
		int ret = id;
		switch (id)
		{
		default:
			break;
		}
		return ret;

	}

	/**
	 * Maps view ids to the numbers onButtonAnimationFinish dispatches on, e.g. button_undo gives
	 * 24, which calls MainMenuActivity.Undo. Unknown ids and button_home both give 0, the Main
	 * screen; close, yes and play (99, 100, 23) reach the default branch there and do nothing.
	 */
	public int getButtonNumber(int id) {
		int ret = 0;
		switch (id)
		{
			case R.id.button_close:
				ret = 99;
			break;
			case R.id.button_yes:
				ret = 100;
			break;
			case R.id.button_play:
				ret = 23;
			break;
			case R.id.button_select:
				ret= 1;
			break;
			case R.id.button_settings:
				ret = 2;
			break;
			case R.id.button_home:
				ret = 0;
			break;
			case R.id.button_info:
				ret = 8;
			break;
			case R.id.button_undo:
				ret = 24;
			break;
			case R.id.rnd_button_deal:
				ret = 25;
			break;
			case R.id.button_menu:
				ret = 9;
			break;
			case R.id.button_more:
				ret = 21;
			break;
			case R.id.button_share:
				ret = 22;
			break;
			case R.id.button_back:
				ret = 20;
			break;
		}
		return ret;
	}

	// which button and who asked
	public void onButtonAnimationFinish(int i) {
		onButtonAnimationFinish(i, 0);
	}

	// which button and who asked
	public void onButtonAnimationFinish(int btn, int asker) {
		Intent intent = new Intent();
		fromView = asker;
		working = false;

		// Numbers 0 to 3 go through setIntent, e.g. button_settings gives 2, which starts
		// Preferences.
		switch (btn) {
		case 0: // Main
		case 1: // Select
		case 2: // Settings
		case 3: // Game
			intent = setIntent(btn);
			mContext.startActivity(intent);

			break;
		case 8: // info
			createDialog(DIALOG_RULES);
			break;
		case 9: // menu
			createDialog(DIALOG_MENU); 
			break;
		case 20: // back	

			// fromView was just set to asker, so back only acts for askers 1 and 2; any other
			// asker leaves the tap with no effect.
			switch(fromView) {
			case 1: // SelectGame
				((SelectGame) mContext).onBackPressed();
				break;
			case 2: // Preferences
				((Preferences) mContext).onBackPressed();
				break;
			}

			break;
		case 21: // more apps
            	intent = new Intent(Intent.ACTION_VIEW);
            	intent.setData(Uri.parse(res.getString(R.string.market_url)));
            mContext.startActivity(intent);
			break;
		case 22: // share
			// Reuses the empty Intent made at the top; the chooser lets the user pick the
			// receiving app each time.
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_url));
			mContext.startActivity(Intent.createChooser(intent, "Share"));
			break;
		// Undo and deal pass null where a View argument is expected.
		case 24: // undo 
			((MainMenuActivity) mContext).Undo(null);
			break;
		case 25:
			((MainMenuActivity) mContext).mDeal(null);
			break;
		default:
			break;
		}

	}


	public void xecho(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * Media is released, whether or not a dialog was ever created. Both fields are nulled.
	 */
	public void cleanUp() {
		if (mMedia != null)
			mMedia.cleanUp();

		// Once nulled, the next playSound or onButtonClick builds a new Media.
		mMedia = null;
		mDialog = null;
	}

	public void playSound(int i) {

		// Plays only when the click-sound preference is on.
		if (ePrefs.clickSound()) {
			if (mMedia == null)
				mMedia = new Media(mContext);
			mMedia.playSound(i);
		}
	}

	public void exitSwitch() {

		// Reached from a dialog's Yes button: from main it quits, and from game play or results it
		// returns to Main. Pages 1 and 2 do nothing.
		switch(fromView) {
		case 0: // Main
			((Main) mContext).quit();
			break;
		case 3: // GamePlay or results
		case 4:
			mContext.startActivity(setIntent(0));
		break;
		default:
		break;

		}
	}

	public void setView(int type) {
		fromView = type;
	}

	public boolean getPlayingDeal() {
		return playingNowState;
	}

	public void setPlayingDeal(boolean b) {
		playingNowState = b;
	}


	// show or hide buttons that stay hidden till needed.
	public void showHiddenButtons(int i, boolean vis) {
		
		// i chooses the view: 0 undo and 1 deal in MainMenuActivity, 2 play and 3 info in the
		// current dialog; other values change nothing.
		View view = null;
		
		switch (i) {
		case 0: // undo button
			view = ((MainMenuActivity) mContext).findViewById(R.id.button_undo);
			break;
		case 1: // deal button
			view = ((MainMenuActivity) mContext).findViewById(R.id.rnd_button_deal);
			break;
			
		case 2: // play button in dialog
			view = mDialog.findViewById(R.id.button_play);
			break;
		case 3: // info button in dialog
			view = mDialog.findViewById(R.id.button_info);
			break;
		
		default:
			break;
		}
		
		if (view != null) {
			if (vis == true) {
				view.setVisibility(View.VISIBLE);
			} else { 
				// INVISIBLE keeps the button's layout space, so neighbouring views don't move.
				view.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/**
	 * Returns an explicit intent for targets 0 to 3; any other value gives an empty Intent with no
	 * component.
	 */
	public Intent setIntent(int to) {
		// where to switch to
		Intent intent = new Intent();

		switch(to) {

		case 0: // Main screen
			intent = new Intent(mContext, Main.class);
			break;	
		case 1: // select a game screen
			intent = new Intent(mContext, SelectGame.class);
			break;	
		case 2: // Settings screen
			intent = new Intent(mContext, Preferences.class);
			break;	
		case 3:
			intent = new Intent(mContext, MainMenuActivity.class);
			break;
		default:
			break;
		}

		return intent;

	}

	/**
	 * whichDialog indexes the layout array, so a value outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException before anything is shown.
	 */
	public void createDialog(int whichDialog) {

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final int[] backgrounds  = {R.layout.dialog_exit,
				R.layout.dialog_select,
				R.layout.dialog_menu,
				R.layout.dialog_rules,
				R.layout.dialog_win,
				R.layout.dialog_win,
				R.layout.dialog_select,
				R.layout.dialog_select};

		mDialog.setContentView(backgrounds[whichDialog]);
		// Transparent window background, so only the layout's own drawable is visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setCancelable(true);

		// Only some layouts contain confirm_text, hence the null check.
		TextView txt = (TextView) mDialog.findViewById(R.id.confirm_text);
		if (txt != null)
			initTextView(txt);

		switch (whichDialog) {
		case DIALOG_EXIT: // nothing else to init
			break;
		case DIALOG_SELECT: // play game - select game screen

			if (gameName != null) {
				StrokeTextView txt2 = (StrokeTextView) mDialog.findViewById(R.id.dialog_title_text);
				txt2.setText(gameName);
			}

			TextView play = (TextView) mDialog.findViewById(R.id.play_game_text);
			initTextView(play);

			break;

		case DIALOG_MENU: // Menu dialog - select game screen
			final ImageView button = (ImageView) mDialog.findViewById(R.id.button_select);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent activityChangeIntent = new Intent(mContext, SelectGame.class);
					mContext.startActivity(activityChangeIntent);
				}
			});

			break;

		case DIALOG_RULES: // Rules dialog in game play mode
			// get the last game type played here
			mSettings = mContext.getSharedPreferences("SolitairePreferences", Context.MODE_PRIVATE);
			// t defaults to the saved LastType, or -1 if none. From game play (3) it is re-read
			// and the play button hidden; from selection (1) the selected gameId is used. t is
			// searched in solitaire_id_array and the same index picks the rules string, e.g. a t
			// found at index 2 shows gameRules[2]. If nothing matches, the layout's text stays, so
			// the two arrays must share length and order.
			int t = mSettings.getInt("LastType",-1);
			String gameRules[] = mContext.getResources().getStringArray(R.array.solitaire_rules_array);
			int gameIds[] = mContext.getResources().getIntArray(R.array.solitaire_id_array);

			TextView txt1 = (TextView) mDialog.findViewById(R.id.rules_text);
			TextView idtxt = (TextView) mDialog.findViewById(R.id.gameId);
			// turn off hidden buttons
			if (fromView == 3) {
				// mDialog already refers to the rules dialog being built, so this hides its own
				// play button.
				showHiddenButtons(2, false);
				t = mSettings.getInt("LastType",-1);
			}
			if (fromView == 1) {
				t = gameId;
			}
			if (txt1 != null) {
				for (int i = 0; i < gameIds.length; i++) {
					if (gameIds[i] == t) {
						txt1.setText(gameRules[i]);
						initTextView(txt1);
						break;
					}
				}
			}
			// With a known game name, the title is set and the rules text is looked up again for
			// the same t.
			if (gameName != null) {
				TextView txt2 = (TextView) mDialog.findViewById(R.id.dialog_title_text);
				txt2.setText(gameName);
				for (int i = 0; i < gameIds.length; i++) {
					if (gameIds[i] == t) {
						txt1.setText(gameRules[i]);
						initTextView(txt1);
						break;
					}
				}
			}
			break; 


		case DIALOG_BG_SELECTED:
			TextView bg = (TextView) mDialog.findViewById(R.id.dialog_title_text);
			bg.setText(res.getString(R.string.bg_selected));
			// Hides the info button in this dialog.
			showHiddenButtons(3, false);
			break;

		case DIALOG_CARDBACK_SELECTED:
			TextView bk = (TextView) mDialog.findViewById(R.id.dialog_title_text);
			bk.setText(res.getString(R.string.backcard_selected));
			showHiddenButtons(3, false);
			break;
		}

		mDialog.show();

		// Global Button Click Listener

		View.OnClickListener btn_listener = new View.OnClickListener() {

			// Each tap plays sound 0, subject to the preference, and dismisses this dialog before
			// dispatching. Yes runs exitSwitch for the current fromView; home, menu and replay
			// open a warning dialog, which replaces mDialog.
			public void onClick(View v) {

				playSound(0);
				int id = v.getId(); 
				mDialog.dismiss();
				switch (id)
				{
					case R.id.button_close: // No
						mDialog.dismiss();
						break;

					case R.id.button_yes:
						exitSwitch();
						break;

					case R.id.button_home: // home, menu or restart game need confirmation
					case R.id.button_menu:
					case R.id.button_replay:
						createWarningDialog(id);
						break;

					case R.id.button_play: // play game
						// only new game, warn first - in game play mode
						if (fromView != 3) {
							mDialog.dismiss();
							newInterstitial();
							Intent intent = setIntent(3);
							intent.putExtra("NewGame", gameId);
							mContext.startActivity(intent);

						} else createWarningDialog(id);

						break;

					case R.id.button_settings:
						onButtonAnimationFinish(2);
						break;
					case R.id.button_info:
						// show rules dialog
						mDialog.dismiss();
						// Reopens rules with the stored gameId and gameName, replacing mDialog.
						createDialog(DIALOG_RULES,gameId,gameName);
						break;
					case R.id.button_more:
						MoreApps();
						break;
					case R.id.button_share:
						Share();
						break;

				}	
			}
		};


		// Each layout holds only some of these buttons; ids it lacks return null and are skipped.
		int[] buttons = { 
				R.id.button_home,
				R.id.button_menu,
				R.id.button_settings,
				R.id.button_replay,
				R.id.button_info,
				R.id.button_share,
				R.id.button_more,
				R.id.button_play,
				R.id.button_yes,
				R.id.button_close 
		};

		for (int i : buttons) {

			ImageView b = (ImageView) mDialog.findViewById(i);
			if (b != null) {
				b.setOnClickListener(btn_listener);
			}
		}


	}

	/**
	 * i is the view id of the button being confirmed. It is stored in fromView for the Yes
	 * handler, so fromView holds a view id, not a page number, afterwards. The exit layout is
	 * reused with a warning as its title.
	 */
	public void createWarningDialog(int i) {

		// Are you sure? game in process for Instance

		fromView = i;

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setCancelable(true);
		TextView txt2 = (TextView) mDialog.findViewById(R.id.dialog_title_text);

		// Ids with no warning text give an empty string, leaving the title blank.
		txt2.setText(getWarningText(fromView));
		TextView txt1 = (TextView) mDialog.findViewById(R.id.confirm_text);
		if (txt1 != null)
			initTextView(txt1);

		mDialog.show();

		// Global Button Click Listener

		View.OnClickListener btn_listener = new View.OnClickListener() {

			public void onClick(View v) {

				playSound(0);
				int id = v.getId(); 
				// Yes and close both dismiss, but only Yes acts.
				mDialog.dismiss();
				switch (id)
				{

				case R.id.button_yes: // YES very sure
					warningConfirmSwitch(fromView);

					break;
				}	
			}

			// Maps the stored id to its action. An id of 0 quits through Main, so a caller on the
			// main screen can pass 0.
			private void warningConfirmSwitch(int id) {

				switch (id) {
				// return to the main menu from 
				case R.id.button_home:
					onButtonAnimationFinish(0);
					break;

				case R.id.button_replay: // restart game
					((MainMenuActivity) mContext).restartGame();
					break;

				case R.id.button_menu: // select games menu
					onButtonAnimationFinish(1);
					break;

				case R.id.button_play: // run a new game
					((MainMenuActivity) mContext).reInitGame();
					break;

				case 0: // quit solitaire
					((Main) mContext).quit();
					break;

				}

			}
		}; // end warning

		int[] buttons = { 
				R.id.button_yes,
				R.id.button_close 
		};

		for (int btn : buttons) {

			ImageView b = (ImageView) mDialog.findViewById(btn);
			if (b != null) {
				b.setOnClickListener(btn_listener);
			}
		}

	}

	/**
	 * Empty body, so the calls in the dialog code leave text views as inflated.
	 */
	public void initTextView(View txt) {

	}

	private String getWarningText(int i) {
		String txt = "";

		switch (i) {
		case R.id.button_home: // return to the main menu
			txt = mContext.getResources().getString(R.string.warning_home);
			break;

		case R.id.button_replay: // restart game
			txt = mContext.getResources().getString(R.string.warning_restart);
			break;

		case R.id.button_menu: // select games menu
			txt = mContext.getResources().getString(R.string.warning_new_game);
			break;

		case R.id.button_play: // run a new game
			txt = mContext.getResources().getString(R.string.play_new_game);
			break;	
		}

		return txt;
	}

	/**
	 * Stores the game id and name before building, so the title, rules lookup and Play's NewGame
	 * extra use them. They persist for later dialogs.
	 */
	public void createDialog(int whichDialog, int gameId, String game) {
		gameName = game;
		this.gameId = gameId;
		createDialog(whichDialog);

	}

	public void setSoftKeyTouched(boolean b) {
		softKey = b;
		
	}


}
