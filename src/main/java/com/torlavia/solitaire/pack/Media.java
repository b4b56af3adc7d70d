/*
 * Loads seven short effects into one SoundPool when constructed and plays them by numeric code
 * through playSound, which a user preference can silence. A shared dealing flag and the
 * per-instance soundLoaded gate together limit how often sounds play while cards are being dealt.
 */
package com.torlavia.solitaire.pack;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/*
* to manage basic sound effects
*
*/
public class Media{

	public Context mContext;
	private SoundPool soundPool;
	/**
	 * The starting values here are replaced by the sound IDs that SoundPool.load returns in init,
	 * so playSound uses those IDs, not these numbers.
	 */
	private int soundLoaded = 0, put_sound = 0, click_sound = 1, deal_one_card = 10,
			deal_three_card = 11, win_sound = 3, lose_sound = 4, redeal_deck = 12;
	/**
	 * Static, so every Media instance sees the same dealing state.
	 */
	private static boolean dealingNow = false;

	public Media(Context context){
		mContext = context;
		this.init();
	}

	public void init()
	{		
		// At most five sounds can play at once.
		soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		
		put_sound = soundPool.load(mContext, R.raw.put, 1);
		click_sound = soundPool.load(mContext, R.raw.click, 1);

		deal_one_card = soundPool.load(mContext, R.raw.deal_one_card, 1);
		deal_three_card = soundPool.load(mContext, R.raw.deal_three_cards_, 1);
		redeal_deck = soundPool.load(mContext, R.raw.redeal_deck, 1);

		win_sound = soundPool.load(mContext, R.raw.win, 1);
		lose_sound = soundPool.load(mContext, R.raw.lost, 1);
	}

	public void playSound(int sound){
	//Check if sound performed
	SolitairePrefs sPrefs=new SolitairePrefs(mContext);
	// Outside dealing the gate is reopened on every call, so each call can play.
	if(!getPlayingDeal()){
		setSoundLoaded(0);
		}
	if(getSoundLoaded() == 0 && sPrefs.clickSound()){
	/* Check things must be done each time take this action
	*/

		switch (sound){

				case 0:
						soundPool.play(click_sound, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 1:
						soundPool.play(put_sound, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 3:
						soundPool.play(win_sound, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 4:
						soundPool.play(lose_sound, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 10:
						soundPool.play(deal_one_card, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 11:
						soundPool.play(deal_three_card, 1.0f, 1.0f, 0, 0, 1.0f);
					break;

				case 12:
						soundPool.play(redeal_deck, 1.0f, 1.0f, 0, 0, 1.0f);
					break;
			}
		// Set even when the code matches no case. While dealing, the first call plays and later
		// calls stay silent until setPlayingDeal(false) and another call reopen the gate.
		setSoundLoaded(1);
		}
	}
	public boolean getPlayingDeal(){//get whether is dealing or deleting cards
		return dealingNow;
	}
	public int getSoundLoaded(){
		return soundLoaded;
	}
	public void setPlayingDeal(Boolean state){
		dealingNow = state;
	}
	public void setSoundLoaded(int soundLoaded){
		this.soundLoaded = soundLoaded;
	}

	public void cleanUp(){
		// Once released and cleared, playSound needs init again before use.
		soundPool.release();
		soundPool = null;
	}

	public void sysMute(boolean mute){//mute system sound
		AudioManager audioManager;

		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		try {
				  audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, mute);
			  } catch (Exception e){}
	}

}
