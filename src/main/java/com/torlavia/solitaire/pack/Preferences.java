/*
 * Drives a settings screen where six image buttons choose which panel fills the side container
 * options_side_menu2: checkbox rows for auto-move, orientation and click sound, card-face and
 * card-back pickers, and a three-tab background chooser. The active button is kept as an index in
 * lastBtnId. getCheckBoxStrings, getInitCheckedPosition, setCheckBoxOption and
 * onButtonCheckBoxClick all switch on that index, so it must be set before a panel is built.
 * Choices go straight to the default SharedPreferences with commit, or through a Background object
 * whose Store call persists them. The card and background tile pickers then open an Xbutton
 * confirmation dialog.
 */
package com.torlavia.solitaire.pack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlavia.solitaire.pack.background.Background;
import com.torlavia.solitaire.pack.background.BuildinImageAdapter;
import com.torlavia.solitaire.pack.background.ColorChoiceResult;
import com.torlavia.solitaire.pack.background.ColorChooser;
import com.torlavia.solitaire.pack.background.GradientListAdapter;
import com.torlavia.solitaire.pack.background.GradientType;

public class Preferences extends PreferenceActivity 
{
	/**
	 * Default shared preferences; panels write to it, and initCardBackView reads classicCards from
	 * it.
	 */
	private SharedPreferences settings;
	/**
	 * Helper built with this activity and the id 2. It plays sounds, opens confirmation dialogs,
	 * styles text views and handles the exit button.
	 */
	private Xbutton xBtn;
	/**
	 * Source of the current autoMove, screenOrient and clickSound values, used to decide which
	 * checkbox row starts checked.
	 */
	private SolitairePrefs mSet;
	private LinearLayout nicheView;
	/**
	 * Panel titles, indexed by lastBtnId when a checkbox panel builds its header.
	 */
	private String[] nicheNames;
	private Resources res;
	/**
	 * Index of the active side button: 0 auto-move, 1 orientation, 2 sound, 3 card back, 4
	 * background, 5 card face.
	 */
	private int lastBtnId;
	/**
	 * Replaced by a new Background each time a background tab is built. Click listeners reach it
	 * through this field, so they always act on the latest instance.
	 */
	private Background mBackground;
	private GradientListAdapter mGradientAdapter;
	/**
	 * Id of the colour button last tapped, kept so the colour callback can tell which colour to
	 * set.
	 */
	private int viewId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.options);
		
		settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		xBtn     = new Xbutton(this, 2);
		mSet     = new SolitairePrefs(getApplicationContext());

		res        = getResources();
		lastBtnId  = 0;
		// Loaded once here. initCheckBoxView only reloads a title array if this one is null.
		nicheNames = res.getStringArray(R.array.pref_names);
		  
	    // initialize the side menu with the first button
	    View btn = this.findViewById(R.id.button_automove);
	    btn.performClick();

	}
	
 	/**
 	 * Handles every side button. It first resets all six to their unselected drawables, then gives
 	 * the tapped view its selected drawable, records its index and rebuilds the side panel.
 	 */
 	public void onPrefClick(View v)
	{
		ImageView b = (ImageView)findViewById(R.id.button_automove);
		b.setBackgroundResource(R.drawable.button_pref_automove);
		b.setClickable(true);
		
		b = (ImageView)findViewById(R.id.button_orientation);
		b.setBackgroundResource(R.drawable.button_pref_orientation);
		b.setClickable(true);
		
		b = (ImageView)findViewById(R.id.button_sound);
		b.setBackgroundResource(R.drawable.button_pref_sound);
		b.setClickable(true);
		
		b = (ImageView)findViewById(R.id.button_cardback);
		b.setBackgroundResource(R.drawable.button_pref_cardback);
		b.setClickable(true);
		
		b = (ImageView)findViewById(R.id.button_card);
		b.setBackgroundResource(R.drawable.button_pref_card);
		b.setClickable(true);
		
		b = (ImageView)findViewById(R.id.button_background);
		b.setBackgroundResource(R.drawable.button_pref_bg);
		b.setClickable(true);
		
		switch (v.getId()) 
		{
			case R.id.button_automove: 
			{
				v.setBackgroundResource(R.drawable.button_pref_automove_selected);
									
				lastBtnId = 0;
				// lastBtnId is assigned before initCheckBoxView because that method reads it to
				// choose the title, the labels and the checked row.
				initCheckBoxView();
				break;
			}
			case R.id.button_cardback: 
			{
				v.setBackgroundResource(R.drawable.button_pref_cardback_selected);
					
				lastBtnId = 3;
				initCardBackView();
				break;
			}
			case R.id.button_card: 
			{
				v.setBackgroundResource(R.drawable.button_pref_card_selected);
				
				lastBtnId = 5;
				initCardView();
				break;
			}
			case R.id.button_sound: 
			{
				v.setBackgroundResource(R.drawable.button_pref_sound_selected);
				
				lastBtnId = 2;
				initCheckBoxView();
				break;
			}
			case R.id.button_orientation: 
			{
				v.setBackgroundResource(R.drawable.button_pref_orientation_selected);
				
				lastBtnId = 1;
				initCheckBoxView();
				break;
			}
			case R.id.button_background:
			{
				v.setBackgroundResource(R.drawable.button_pref_bg_selected);
				
				lastBtnId = 4;
				// initBackgroundView assigns the same index itself, so it also works when called
				// directly.
				initBackgroundView();
				break;
			}
		}
	}
 
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    }

	
	/**
	 * Rebuilds the side container as a header plus one row per label from getCheckBoxStrings. Each
	 * row is tagged with its position i; onButtonCheckBoxClick uses that tag to find rows and to
	 * turn a tap into a setting index.
	 */
	public void initCheckBoxView()
	{
		LinearLayout lv = (LinearLayout)this.findViewById(R.id.options_side_menu2);
		lv.removeAllViews();
		
		LayoutInflater inflater = getLayoutInflater();
		lv.addView(inflater.inflate(R.layout.options_include_header, null));
	 	LinearLayout parent = (LinearLayout)lv.findViewById(R.id.options_parent_view);
	 	
	 	if(nicheNames == null) nicheNames = res.getStringArray(R.array.popular_id_array);
	 	
	 	TextView sTxt = (TextView)this.findViewById(R.id.options_title);
	 	sTxt.setText(nicheNames[this.lastBtnId]);
	 	xBtn.initTextView(sTxt);
	 	
		int[] stringIds = this.getCheckBoxStrings();
		
		// A result of -1 matches no row, so every box starts unchecked.
		int pos = this.getInitCheckedPosition();
			
		for (int i = 0; i < stringIds.length; i++)
		{ 
			View view = inflater.inflate(R.layout.options_include_checkbox, null);
			view.setTag(i);
			
			TextView txt = (TextView)view.findViewById(R.id.button_text);
			xBtn.initTextView(txt);
			txt.setText(stringIds[i]);
			
			CheckBox box = (CheckBox)view.findViewById(R.id.option_checkbox_box);
			box.setButtonDrawable(R.drawable.checkbox);
			
			// Example: with auto-move stored as FLING, pos is 1 and only the second row, labelled
			// "after fling", starts checked.
			if(i == pos)
			{
				box.setChecked(true);
			}
			
			parent.addView(view);
		}
	}
	
	/**
	 * Blocks the calling thread for the given time. An interruption, or any other exception from
	 * sleep, is silently ignored.
	 */
	public void delay(int milliseconds)
	{
		try 
		{
			Thread.sleep(milliseconds);
		} catch (Exception e){}
	}
	
	/**
	 * Maps the stored setting for the active panel to a row index. Enum values are matched through
	 * their toString results, in the same order as the labels in getCheckBoxStrings. The sound
	 * panel gives 0 when click sound is on and -1 otherwise. Any other index gives -1.
	 */
	public int getInitCheckedPosition()
	{
		int pos = -1;
		
		switch (this.lastBtnId) 
		{
			case 0:
			{
				if(mSet.autoMove().toString() == SolitairePrefs.AutoMove.ALWAYS.toString())
				{
					pos = 0;
				}
				else if(mSet.autoMove().toString() == SolitairePrefs.AutoMove.FLING.toString())
				{
					pos = 1;
				}
				else if(mSet.autoMove().toString() == SolitairePrefs.AutoMove.NEVER.toString())
				{
					pos = 2;
				}
				break;
			}
			case 1:
			{
				if(mSet.screenOrient().toString() == SolitairePrefs.ScreenOrient.BOTH.toString())
				{
					pos = 0;
				}
				else if(mSet.screenOrient().toString() == SolitairePrefs.ScreenOrient.LANDSCAPE.toString())
				{
					pos = 1;
				}
				else if(mSet.screenOrient().toString() == SolitairePrefs.ScreenOrient.PORTRAIT.toString())
				{
					pos = 2;
				}
				break;
			}
			case 2:
			{
				if(mSet.clickSound())
				{
					pos = 0;
				}
				break;
			}		
		}
		
		return pos;
	}
	
	/**
	 * Returns label string ids for the active panel. Their order must match getInitCheckedPosition
	 * and the value arrays in setCheckBoxOption, because all three share row positions. Indexes
	 * above 3 leave the result null.
	 */
	public int[] getCheckBoxStrings()
	{
		 int[] autoMoveStrIds     = new int[] {R.string.automove_always, R.string.automove_afterfling,R.string.automove_never};
		 int[] screenOrientIds    = new int[] {R.string.screenorient_auto, R.string.screenorient_landscape, R.string.screenorient_portrait};
		 int[] playSoundIds       = new int[] {R.string.play_sounds};
		 int[] playMusicIds       = new int[] {R.string.play_bg_music};
		 
		 int[] stringIds = null;
		 switch (lastBtnId) 
		 {
			case 0:
				stringIds = autoMoveStrIds;
				break;
			case 1:
				stringIds = screenOrientIds;
				break;				
			case 2:
				stringIds = playSoundIds;
				break;			
			case 3:
				stringIds = playMusicIds;
				break;		
		 }
		 return stringIds;
	}
	
	/**
	 * Saves the choice at row pos for the active panel. The auto_move_values and
	 * screen_rotate_values resource arrays must list values in the same order as the labels. A pos
	 * of -1 writes nothing.
	 */
	public void setCheckBoxOption(int pos)
	{
		String[] values;
		
		SharedPreferences.Editor editPrefs = settings.edit();
		
		switch (lastBtnId) 
		{
			case 0:
			{
				values = res.getStringArray(R.array.auto_move_values);
				
				if(pos != -1)
				{
					// Example: pos 2 on the auto-move panel stores the third entry of
					// auto_move_values under the key autoMove.
					editPrefs.putString("autoMove", values[pos].toString()).commit();; 
				}
				break;
			}
			case 1:
			{
				values = res.getStringArray(R.array.screen_rotate_values);
				
				if(pos != -1)
				{
					editPrefs.putString("screenOrient", values[pos].toString()).commit(); 
				}
				break;
			}
			case 2:
			{	if(mSet.clickSound())
				{
					editPrefs.putBoolean("clickSound", true).commit(); 
				}
				else
				{
					editPrefs.putBoolean("clickSound", false).commit(); 
				}
				break;
			}
		}
	}
	
	/**
	 * Handles the background tabs. Every sibling in the tab row is reset to the default drawable,
	 * the page for this tab's index tag is shown, and only then is the tapped tab highlighted.
	 */
	public void onTabClick(View v)
    {
    	xBtn.playSound(0);
    	
    	LinearLayout tabMenu = (LinearLayout)v.getParent();
		for (int i = 0; i < tabMenu.getChildCount(); i++) 
		{
			tabMenu.getChildAt(i).setSelected(false);
			tabMenu.getChildAt(i).setBackgroundResource(R.drawable.pref_btn_def);
		}
		
		//switch out pages
		tabSwitcher((Integer)v.getTag());
		
		v.setSelected(true);
		v.setBackgroundResource(R.drawable.pref_btn_clicked);
    }
	
	/**
	 * Hides all three background pages, then shows one and rebuilds its content on every switch: 0
	 * is the custom image list, 1 the built-in grid, 2 the gradient page. Any other number leaves
	 * all three hidden.
	 */
	public void tabSwitcher(int num)
	{
		GridView chooseColorGrid       = (GridView)this.findViewById(R.id.BuildinChooser);
    	ScrollView customBgGrid        = (ScrollView)this.findViewById(R.id.CustomInChooser);
    	RelativeLayout gradientChooser = (RelativeLayout)this.findViewById(R.id.GradientPage);
    	
		chooseColorGrid.setVisibility(View.INVISIBLE);
		customBgGrid.setVisibility(View.INVISIBLE);
		gradientChooser.setVisibility(View.INVISIBLE);
    	
    	switch (num) 
    	{
			case 0: 
			{
				customBgGrid.setVisibility(View.VISIBLE);
				initScrollViewBackground();
				break;
			}
			case 1:
			{
				chooseColorGrid.setVisibility(View.VISIBLE);
		    	initGridViewBackground();
				break;
			}
			case 2:
			{
				gradientChooser.setVisibility(View.VISIBLE);
				initColorGradinet();
				break;
			}
		}
	}
	
	/**
	 * Replaces the side panel with the background layout and tags each tab with its index for
	 * onTabClick. Every child of tab_menu is cast to StrokeTextView, so the layout may hold only
	 * that type there.
	 */
	public void initBackgroundView()
	{
		LinearLayout lv = (LinearLayout)this.findViewById(R.id.options_side_menu2);
		lv.removeAllViews();
		
		LayoutInflater  inflater = getLayoutInflater();
		lv.addView(inflater.inflate(R.layout.options_background, null));

		lastBtnId = 4;
		
		LinearLayout tabMenu = (LinearLayout)lv.findViewById(R.id.tab_menu);
		for (int i = 0; i < tabMenu.getChildCount(); i++) 
		{
			StrokeTextView btn = (StrokeTextView)tabMenu.getChildAt(i);
			btn.setTag(i);
			
			// Only the first tab is marked selected, to match the custom page opened below.
			if(i == 0)
			{
				btn.setSelected(true);
				btn.setBackgroundResource(R.drawable.pref_btn_clicked);
			}
		}
		
		this.tabSwitcher(0); //load custom-chooser
	}
	
	/**
	 * Offers two card-face styles. The tile tagged 0 stores classicCards as true and the tile
	 * tagged 1 stores false. initCardBackView later reads that flag to pick which set of backs to
	 * show. It reuses the card-back list layout to hold the tiles.
	 */
	private void initCardView()
	{
		int[] BGarr = new int[] { R.drawable.card_select_2, R.drawable.card_select_1};
		
		 View.OnClickListener customCardClickListener = new View.OnClickListener() 
		 {
		   		public void onClick(View v) {
		   			
		   			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_spin_quick));
		   			
		   		    SharedPreferences.Editor editPrefs = settings.edit();
		   		    
		   		    // The tag is the tile index set in the loop below, so it is always 0 or 1
		   		    // here.
		   		    if((Integer)v.getTag() == 0)
		   		    {
		   		    	editPrefs.putBoolean("classicCards", true).commit();
		   		    }
		   		    if((Integer)v.getTag() == 1)
		   		    {
		   		    	editPrefs.putBoolean("classicCards", false).commit();
		   		    } 
		   		   
		   		    xBtn.playSound(0);
		   		    xBtn.createDialog(Xbutton.DIALOG_CARDBACK_SELECTED);
		   		}
		   };
		   
		LayoutInflater layoutInflator = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	LinearLayout lv = (LinearLayout)this.findViewById(R.id.options_side_menu2);
	 	lv.removeAllViews();
	 	
	 	lv.addView(layoutInflator.inflate(R.layout.options_include_header, null));
	 	LinearLayout parent = (LinearLayout)lv.findViewById(R.id.options_parent_view);
	 	
	 	TextView sTxt = (TextView)this.findViewById(R.id.options_title);
 		sTxt.setText(res.getString(R.string.card_select));
 		
 		parent.addView(layoutInflator.inflate(R.layout.options_backcards, null));
 		
 		LinearLayout lv2 = (LinearLayout)parent.findViewById(R.id.carBackList);
 		 
 		 for (int i = 0; i < BGarr.length; i++) 
 		 {
	 			View fl = layoutInflator.inflate(R.layout.options_include_cardback, null);
	 			fl.setTag(i);
	 			
		 		ImageView imgView = (ImageView)fl.findViewById(R.id.cardBackImg);
		 		imgView.setBackgroundResource(BGarr[i]);
		 		
		 		fl.setOnClickListener(customCardClickListener);
		 	
		 		lv2.addView(fl);
		}
	}
	
	
    /**
     * Builds the built-in background grid from Background.BUILDIN_IDS. The adapter gets the shared
     * mBackground, and setSelection scrolls to the saved image number.
     */
    public void initGridViewBackground() 
    {
    	mBackground = new Background(this);
    	
    	GridView buildin_grid = (GridView)this.findViewById(R.id.BuildinChooser);
    	buildin_grid.setAdapter(new BuildinImageAdapter(this, Background.BUILDIN_IDS, mBackground));
      	buildin_grid.setSelection(mBackground.getImageNumber());
    	
    	buildin_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	    {	
    	    	view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small));
    	    	
    			// The grid position is used directly as the built-in image index, so the grid
    			// order must match BUILDIN_IDS.
    			mBackground.setBuildin(position);
    			mBackground.Store();
    			
    			GridView grid = (GridView)findViewById(R.id.BuildinChooser);
    			// Redraws every cell so the adapter, which holds mBackground, can show the new
    			// choice.
    			grid.invalidateViews();
    			
    			xBtn.createDialog(Xbutton.DIALOG_BG_SELECTED);
    	    }
    	});
    }
	
    /**
     * Fills ScrollParent with one inc_draw9_bg view per entry of Background.CUSTOMIN_IDS, then
     * tags, sizes and wires each child. Inflating with scrollView as root attaches each view to
     * it.
     */
    public void initScrollViewBackground()
    {
    	LayoutInflater layoutInflator = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	mBackground = new Background(this);
    	
    	LinearLayout scrollView = (LinearLayout)this.findViewById(R.id.ScrollParent);
    	
    	// Clearing first keeps the child count equal to CUSTOMIN_IDS.length, which the loop below
    	// relies on when it indexes that array by child position.
    	if (scrollView.getChildCount() > 0) 
    	{ 
    		scrollView.removeAllViews();
    	}
    	
    	// add all child views
    	for (int i=0; i<Background.CUSTOMIN_IDS.length; i++) 
    	    layoutInflator.inflate(R.layout.inc_draw9_bg, scrollView);
    	
    	LinearLayout rlWidth = (LinearLayout)this.findViewById(R.id.options_side_menu2);
		// Tile width is the side panel width minus eight big paddings. Example: a 600 px panel
		// with a 20 px padding gives 440 px tiles, each 132 px tall at the 0.3 ratio below.
		int width = (int)(rlWidth.getWidth() - (res.getDimension(R.dimen.big_padding)*8));
		
    	View.OnClickListener srollViewClickListener = new View.OnClickListener() 
   	  	{
		   		public void onClick(View v) 
		   		{
		   			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small));
		   			
		   			xBtn.playSound(0);
		   			 
		   			// The tag is the child's position, used as the custom image index.
		   			mBackground.setCustomin((Integer)v.getTag());
		   			mBackground.Store();
		   			   			 
		   			xBtn.createDialog(Xbutton.DIALOG_BG_SELECTED);
		   		}
	   	};
    	
    	for (int i=0; i<scrollView.getChildCount(); i++) 
    	{
    	    View child = scrollView.getChildAt(i);
    	    
    	    child.setTag(i);
        	
    	    child.setBackgroundResource(Background.CUSTOMIN_IDS[i]);
    	    
        	ViewGroup.LayoutParams lp = child.getLayoutParams(); 
        	lp.width = width;
        	lp.height = (int)(width*0.3);
        	child.setLayoutParams(lp);
        	
        	child.setOnClickListener(srollViewClickListener);    	
    	}
    }
    
    /**
     * Builds the gradient page. The first setAdapter call uses whatever adapter the field already
     * holds. A new GradientListAdapter tied to the fresh Background then replaces it, and the
     * saved gradient is scrolled into view again.
     */
    public void initColorGradinet()   
    {    	
    	mBackground = new Background(this);
    	
        GridView gradient_grid = (GridView)this.findViewById(R.id.GradientChooser);
        gradient_grid.setAdapter(mGradientAdapter);
    	
        if (mBackground.getGradient() != null) 
        {
        	gradient_grid.setSelection(mBackground.getGradient().Id);
        }
        
        RelativeLayout parent = (RelativeLayout)this.findViewById(R.id.GradientColors);
        // The second and third children of GradientColors get the button drawable and Xbutton text
        // styling.
        parent.getChildAt(1).setBackgroundResource(R.drawable.button_pref);
        parent.getChildAt(2).setBackgroundResource(R.drawable.button_pref);
        
        xBtn.initTextView(parent.getChildAt(1));
        xBtn.initTextView(parent.getChildAt(2));
        
        mGradientAdapter = new GradientListAdapter(this);
    	mGradientAdapter.setBackground(mBackground);
    	
    	gradient_grid.setAdapter(mGradientAdapter);
    	
        if (mBackground.getGradient() != null) 
        {
        	gradient_grid.setSelection(mBackground.getGradient().Id);
        }
        
        gradient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	    {
    	    	xBtn.playSound(0);
    	    	
    	    	view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small));
    	    	
    			// The position indexes GradientType.values(), so the grid must list gradients in
    			// enum declaration order. Both current colours are kept.
    			mBackground.setGradient(GradientType.values()[position], mBackground.getColor1(), mBackground.getColor2());
    			mBackground.Store();
    			
    			GridView grid = (GridView)findViewById(R.id.GradientChooser);
    			grid.invalidateViews();
    			
    			xBtn.createDialog(Xbutton.DIALOG_BG_SELECTED);
    	    }
    	});
    }

	/**
	 * Shows eight card backs, taken from the classic set when classicCards is true and from the
	 * detailed set otherwise. A tap stores the tile's index under backCard. The same index is
	 * valid in either set because both hold eight images.
	 */
	private void initCardBackView()
	{
		int[] BGarr = new int[] {R.drawable.detailed_card_back, R.drawable.detailed_card_back_1, R.drawable.detailed_card_back_2, R.drawable.detailed_card_back_3, R.drawable.detailed_card_back_4, R.drawable.detailed_card_back_5, R.drawable.detailed_card_back_6, R.drawable.detailed_card_back_7};
		
		   if(settings.getBoolean("classicCards", false) == true)
		   {
			   BGarr = new int[] {R.drawable.classic_bgcard, R.drawable.classic_bgcard_1, R.drawable.classic_bgcard_2, R.drawable.classic_bgcard_3, R.drawable.classic_bgcard_4, R.drawable.classic_bgcard_5, R.drawable.classic_bgcard_6, R.drawable.classic_bgcard_7};	   
		   }
			   
		 View.OnClickListener customBgClickListener = new View.OnClickListener() 
		 {
		   		public void onClick(View v) 
		   		{
		   			v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_spin_quick));
		   			
		   		    SharedPreferences.Editor editPrefs = settings.edit();
		   		    // Example: tapping the third tile stores 2.
		   		    editPrefs.putInt("backCard", (Integer)v.getTag()).commit(); 
		   		   
		   		    xBtn.playSound(0);
		   		    xBtn.createDialog(Xbutton.DIALOG_CARDBACK_SELECTED);
		   		}
		   };
		   
		LayoutInflater layoutInflator = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	LinearLayout lv = (LinearLayout)this.findViewById(R.id.options_side_menu2);
	 	lv.removeAllViews();
	 	
	 	lv.addView(layoutInflator.inflate(R.layout.options_include_header, null));
	 	LinearLayout parent = (LinearLayout)lv.findViewById(R.id.options_parent_view);
	 	
	 	TextView sTxt = (TextView)this.findViewById(R.id.options_title);
 		sTxt.setText(res.getString(R.string.backcard_select));
 		xBtn.initTextView(sTxt);
 		
 		parent.addView(layoutInflator.inflate(R.layout.options_backcards, null));
 		
 		LinearLayout lv2 = (LinearLayout)parent.findViewById(R.id.carBackList);
 		 
 		 for (int i = 0; i < BGarr.length; i++) 
 		 {
	 			View fl = layoutInflator.inflate(R.layout.options_include_cardback, null);
	 			fl.setTag(i);
	 			
		 		ImageView imgView = (ImageView)fl.findViewById(R.id.cardBackImg);
		 		imgView.setBackgroundResource(BGarr[i]);
		 		
		 		fl.setOnClickListener(customBgClickListener);
		 	
		 		lv2.addView(fl);
		}
	}
    
	/**
	 * Handles a tap on a checkbox row v, whose parent holds the rows tagged 0 to n-1 by
	 * initCheckBoxView. All boxes are unchecked first, so only the tapped row ends up checked for
	 * auto-move and orientation. Its tag is then saved through setCheckBoxOption.
	 */
	public void onButtonCheckBoxClick(View v)
	{
		v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small));
		
		View view = (View)v.getParent();
		for (int i = 0; i < getCheckBoxStrings().length; i++)
		{
			CheckBox c = (CheckBox)view.findViewWithTag(i).findViewById(R.id.option_checkbox_box);
			c.setButtonDrawable(R.drawable.checkbox);
			c.setChecked(false);
		}
		CheckBox box = (CheckBox)v.findViewById(R.id.option_checkbox_box);
		
		switch (lastBtnId) 
		{
			case 0:
			case 1:
			{
				box.setChecked(false);
				
				int pos = (Integer)v.getTag();
				
				box.setChecked(true);
				
				setCheckBoxOption(pos);
				break;
			}
			case 2:
			{
				// The sound panel has a single row, so a tap flips the clickSound preference from
				// the value mSet reports and shows the new state on the box.
				SharedPreferences.Editor editPrefs = settings.edit();
				
				if(!mSet.clickSound())
				{
					editPrefs.putBoolean("clickSound", true).commit(); 
					
					box.setChecked(true);
				}
				else
				{
					editPrefs.putBoolean("clickSound", false).commit(); 
					
					box.setChecked(false);
				}
				break;
			}
		}
	}
 
	public void onButtonColorSelect(View v)
	{
		xBtn.playSound(0);
		
		v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_on_touch_small));
 		
 	    this.viewId = v.getId();
 		
		// The callback may run after this method returns, so it reads viewId rather than v.
		// color_select_button0 sets color1, and any other button sets color2; either is stored.
		ColorChooser.show(this, new ColorChoiceResult() 
	    {
			@Override
			public void setColor(int color) 
			{
				if(viewId == R.id.color_select_button0)
				{
					mBackground.setColor1(color);
				}
	    		else
	    		{
	    			mBackground.setColor2(color);
	    		}
				// Persists both colours together, whichever one changed.
				mBackground.Store();
				
				GridView grid = (GridView)findViewById(R.id.GradientChooser);
				// Redraws the gradient cells so they use the new colours.
				grid.invalidateViews();
			}   	
	   }); 
	}
	
	/**
	 * Delegates to xBtn with the screen id 2. When it returns true, super.onBackPressed leaves the
	 * screen directly, bypassing this class's override, so the soft-key flag is not set on this
	 * path.
	 */
	public void onButtonClick(View v)
	{
		if(xBtn.onButtonClick(v, 2))
		{
	    	super.onBackPressed();
		}
	}
	 
	@Override
	public void onPause()
	{
		super.onPause();
		
	}
	
	@Override
	public void onBackPressed()  
	{
		// Default back handling runs first; then xBtn is told the exit came from the soft back
		// key.
		super.onBackPressed();
		
		xBtn.setSoftKeyTouched(true);
	
	}
	 
	/**
	 * Closes menus, releases xBtn, drops the preference references and finishes the activity.
	 * Fields used by handlers are null afterwards, so this must be the last call made on the
	 * screen.
	 */
	public void cleanUp()
	{
		this.closeContextMenu();
		this.closeOptionsMenu();
		
		xBtn.cleanUp();

		settings = null;
		mSet     = null;
		xBtn     = null; 
		
		finish();
	}
	
}
