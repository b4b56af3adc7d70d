/*
 * Shows the game picker: a row of category buttons built from resource arrays, and a list of games
 * that takes the row's place once a category is tapped. onCreate reads parallel name, description
 * and id arrays, adds one button per category name with its game count, and binds gameAdapter to
 * gameList. A category tap stores its index in lastBtnId and calls setNewList, which refills
 * gameList with the games whose ids appear in that category's id array; the back button returns to
 * the row. A banner ad loads first, and a second ad view is loaded only when the banner reports an
 * error.
 */
package com.torlavia.solitaire.pack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Solitaire select game screen
public class SelectGame extends Activity
{
	
    /**
     * games, desc and gameIds are parallel arrays read with the same index, so desc and gameIds
     * must be at least as long as games.
     */
    String[] games;
    String[] desc;
    int[]gameIds;
    ListView listView;
    /**
     * gameList backs gameAdapter, so setNewList clears and refills this same object rather than
     * replacing it.
     */
    List<HashMap<String,String>> gameList;
    public SimpleAdapter gameAdapter;
    Resources res;
    String[] nicheNames;
    LinearLayout nicheView;
    public Xbutton xBtn;
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Index into the category id arrays of the last tapped button; it stays -1 until a tap, and
     * setNewList reads it, so that method only works after a tap has set it.
     */
    private int lastBtnId = -1;
    private GameSetup gameSetup;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_activity);
        xBtn = new Xbutton(this, 1);
        
        res = getResources();
        games = res.getStringArray(R.array.solitaire_array);
        gameSetup = new GameSetup(getResources());
        desc = res.getStringArray(R.array.solitaire_desc_array);
        gameIds = res.getIntArray(R.array.solitaire_id_array);
        
        adView = new AdView(this, res.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        //admob container
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.admob_view);
        // On error the banner is destroyed and the second ad view loads instead; on success the
        // second view is destroyed, so only one of the two shows.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            	loadAdmob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            	mAdView.destroy();
            }

            @Override
            public void onAdClicked(Ad ad) {
            	
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading after the listener is attached lets onError and onAdLoaded see this load's
        // result.
        adView.loadAd();
        
		//---------------
		final int[] nicheList = {R.array.solitaire_id_array,R.array.klondike_id_array, R.array.spider_id_array,
							R.array.freecell_id_array, R.array.forty_id_array, R.array.golf_id_array, R.array.matching_id_array,
							R.array.yukon_id_array,
							R.array.popular_id_array, R.array.onedeck_id_array, R.array.twodeck_id_array,
							R.array.other_id_array };
		
		// Shared by every button parent and by the container; only the button parents carry a tag,
		// set from the loop index.
		View.OnClickListener nicheClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The container itself has no niche index: a tap between the buttons does nothing.
				if (v.getTag() == null) return;
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch));
		
				xBtn.playSound(0);
				// Clears the selected state on every child of the tapped view's parent, then marks
				// only the tapped one.
				LinearLayout parent = ((LinearLayout)v.getParent());
				for (int i = 0; i < parent.getChildCount(); i++) 
				{
					parent.getChildAt(i).setSelected(false);
				}
    		
				v.setSelected(true);
				// The tag is the loop index from the button loop, which indexes both nicheNames
				// and the category id arrays, so those two must list categories in the same order.
				lastBtnId = (Integer)v.getTag();
				
				setNewList();
			}
		};
		
		LayoutInflater layoutInflator = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nicheNames = res.getStringArray(R.array.niche_names);

		nicheView = (LinearLayout)findViewById(R.id.niche_parent);
		for (int i = 0; i < nicheNames.length; i++) {
			View view = layoutInflator.inflate(R.layout.niche_select_button, null);
			//give each button a tag so we can know which one is touched
			StrokeTextView btn = (StrokeTextView)view.findViewById(R.id.niche_button);
			FontTextView btn_count = (FontTextView)view.findViewById(R.id.niche_button_count);
		
			btn.setText(nicheNames[i]);
			// The badge shows how many entries the category's array holds, e.g. twelve ids show
			// "12".
			btn_count.setText(Integer.toString(getResources().getStringArray(nicheList[i]).length));
			RelativeLayout btn_parent = (RelativeLayout) view.findViewById(R.id.niche_button_parent);
			btn_parent.setTag(i);
			btn_parent.setOnClickListener(nicheClickListener);
		    nicheView.addView(view);
		}
		nicheView.setOnClickListener(nicheClickListener);
		        
        
        gameList = new ArrayList<HashMap<String,String>>();
        HashMap<String,String> temp;
        
        for(int ii=0; ii<games.length; ii++)
        {
        	temp = new HashMap<String, String>();
			temp.put("name", ""+games[ii]);
			temp.put("desc", ""+desc[ii]);
			temp.put("gameId", Integer.toString(gameIds[ii]));
			gameList.add(temp);
        }
        
        String[] from = new String[]{"name", "desc", "gameId"};
        
        // Keys map to views by position: name to R.id.name, desc to R.id.desc, gameId to
        // R.id.gameId; binding the id to a view lets the click handler read it back.
        gameAdapter = new SimpleAdapter(getApplicationContext(),gameList, R.layout.listview_layout, from ,new int[] {R.id.name,R.id.desc, R.id.gameId});
        
        listView = (ListView)findViewById(R.id.listview);
        // The list starts hidden, so the category row is what shows until a tap.
        listView.setVisibility(View.GONE);
        listView.setAdapter(gameAdapter);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
        {
        	@Override
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) 
            {
        		xBtn.playSound(0);
        		
        		StrokeTextView txtName = (StrokeTextView) container.findViewById(R.id.name);
        		TextView txtId = (TextView) container.findViewById(R.id.gameId);
        		
        		// The game id is parsed back from the bound gameId text rather than taken from the
        		// position, then passed with the name to the select dialog.
        		xBtn.createDialog(Xbutton.DIALOG_SELECT, Integer.parseInt(txtId.getText().toString()), txtName.getText().toString());
                
            }
        };
        

        listView.setOnItemClickListener(itemClickListener);

		xBtn.setSoftKeyTouched(false);
		
    }
  
    /**
     * The back button hides the list, shows the category row again and hides itself; every other
     * button goes to xBtn.
     */
    public void onButtonClick(View v)
    {
    	if(v.getId() == R.id.button_niche_back)
    	{
    		listView.setVisibility(View.GONE);
    		findViewById(R.id.niche_parent).setVisibility(View.VISIBLE);
    		v.setVisibility(View.GONE);
    	}
    	else
    	{
    		xBtn.onButtonClick(v, 1);
    	}
    }
    
    
    @Override
    public void onResume() 
    {
        super.onResume();
        xBtn.setView(1);
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
    	adView.destroy();
    	mAdView.destroy();
    	super.onDestroy();
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	}

	@Override
	public void onBackPressed(){
    	//	called when the user presses phone back button. Soft key
		super.onBackPressed();
		// Runs after super.onBackPressed, which finishes the activity, to record that the hardware
		// back key was used.
		xBtn.setSoftKeyTouched(true);
	 }
	
    
    public void cleanUp(){
    	finish();
    }
    
    //fall back to admob when the facebook banner fails
    public void loadAdmob(){
    	adView.destroy();
    	AdRequest adRequest = new AdRequest.Builder().build(); 
		//start loading the ad in background
		mAdView.loadAd(adRequest);	
    }
    
    /**
     * For each id in the chosen category's array, scans all of gameIds and adds a row per match,
     * so rows follow the category's order. Example: category ids {5, 9} with gameIds {9, 5, 7}
     * gives the game at index 1, then the one at index 0; ids with no match add nothing.
     */
    public void setNewList(){
    	gameList.clear();
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.niche_parent).setVisibility(View.GONE);
		findViewById(R.id.button_niche_back).setVisibility(View.VISIBLE);
		
		// Must list the same arrays in the same order as in onCreate, since lastBtnId picks from
		// both.
		final int[] nicheList = {R.array.solitaire_id_array,R.array.klondike_id_array, R.array.spider_id_array,
				R.array.freecell_id_array, R.array.forty_id_array, R.array.golf_id_array, R.array.matching_id_array,
				R.array.yukon_id_array,
				R.array.popular_id_array, R.array.onedeck_id_array, R.array.twodeck_id_array,
				R.array.other_id_array };
		
		int[] newGames = res.getIntArray(nicheList[lastBtnId]);
		    		
		
		HashMap<String,String> temp;
		for(int i=0; i<newGames.length; i++)
		{
			for(int x=0; x<games.length; x++)
			{
				if(newGames[i] == gameIds[x])
				{
					temp = new HashMap<String, String>();
					temp.put("name", ""+games[x]);
					temp.put("desc", ""+desc[x]);
					temp.put("gameId", Integer.toString(gameIds[x]));
					gameList.add(temp);
				}
			}
		}
		
		// Setting the adapter again makes the list redraw from the refilled gameList.
		listView.setAdapter(gameAdapter);
    }
   

    
}
