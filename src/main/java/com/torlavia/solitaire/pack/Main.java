package com.torlavia.solitaire.pack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/*
* This class defines the behavior and life cycle of the main user interface
* It works with Xbutton class that handles some main actions
* It also carries ads over the main menu
*
*/
public class Main extends Activity {
	public Xbutton xBtn;

	private AdView adView;//FB Ads
	private com.google.android.gms.ads.AdView mAdView;//AdMob Ads

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		xBtn = new Xbutton(this, 0);

		Resources res = getResources();

		//Facebook
		adView = new AdView(this, res.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.loadAd();

		//AdMob
		mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.admob_view);

		//Facebook listener
		adView.setAdListener(new AdListener(){
			// The Facebook banner failed, so the AdMob banner is loaded in its place.
			@Override
			public void onError(Ad ad, AdError error){
			//When Facebook banner not loaded
				loadAdmob();
				}

			@Override
			public void onLoggingImpression(Ad ad){
			//not Used 
				}

			// Only one banner network is kept: once Facebook loads, the AdMob view is destroyed.
			@Override
			public void onAdLoaded(Ad ad){
			//When banner is loaded destroy AdMob
				mAdView.destroy();
				}

			@Override
			public void onAdClicked(Ad ad){
			}
		});

		//load Facebook as a first banner
		adView.loadAd();

		//Animating buttons on the main menu
		Animation animx = AnimationUtils.loadAnimation(this, R.anim.right_up_animation);
		findViewById(R.id.button_play).startAnimation(animx);
		// The play button runs right_up first, then grow when that ends.
		animx.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation anima){
			// After right up move to play button starts animation to grow bigger
			findViewById(R.id.button_play).startAnimation(
			AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow));
			}
		@Override
		public void onAnimationRepeat(Animation anima){
		}
		@Override
		public void onAnimationStart(Animation anima){
		}

		});
		}

		public void quit(){
		//Close the app
			xBtn.setSoftKeyTouched(false);
			finish();
			}

		public void loadAdmob(){
		//Loading AdMob banner
			adView.destroy();
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
			"YOUR_TEST_DEVICE_ID").build();
			mAdView.loadAd(adRequest);
			}

		public void onButtonClick(View v){
		//Receive click event from the main buttons
			int id = v.getId();
			// Every main button except share shows an interstitial first.
			if (id != R.id.button_share){
				xBtn.newInterstitial();
				}
			if (id == R.id.button_play){
				Intent intent = new Intent(this, MainMenuActivity.class);
				startActivity(intent);
				}else{
			//switch to the methods implemented on Xbutton class
				xBtn.onButtonClick(v, 0);
				}
			}

		@Override
		public void onBackPressed(){
		//when back button pressed
			xBtn.setSoftKeyTouched(true);
			xBtn.createDialog(Xbutton.DIALOG_EXIT);
			}

		@Override
		public void onPause(){
			if (mAdView != null){
				// AdMob is paused before super.onPause and resumed after super.onResume.
				mAdView.pause();
				}
			super.onPause();
			}

			@Override
		public void onResume(){
			super.onResume();
			if (mAdView != null){
				mAdView.resume();
				}
			}

		@Override
		public void onDestroy(){
			adView.destroy();
			if (mAdView != null){
				mAdView.destroy();
				}
			super.onDestroy();
			}

	}
