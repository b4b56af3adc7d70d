/*
 * Reads all six background settings once, at construction, and keeps them in fields. Each setter
 * switches the kind and sets only that kind's values, leaving the other kinds' values as they
 * were, so Store() writes those back unchanged too. The adapters read the kind and the index or
 * gradient to mark the cell in use.
 */
package com.torlavia.solitaire.pack.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlavia.solitaire.pack.R;

/**
 * The table background chosen in the settings, kept in the default SharedPreferences. Setters
 * change only this object; Store() writes it.
 */
public class Background {

	public static final int[] BUILDIN_IDS = { R.drawable.bg_buildin_1, R.drawable.bg_buildin_2, R.drawable.bg_buildin_3, R.drawable.bg_buildin_4 };
	public static final int[] CUSTOMIN_IDS = { R.drawable.bg_custom_1, R.drawable.bg_custom_2, R.drawable.bg_custom_3 };

	private SharedPreferences mSettings;
	/**
	 * This stays GRADIENT when the stored bgType matches no BackgroundType Id.
	 */
	private BackgroundType mType = BackgroundType.GRADIENT;
	private int mImage;
	private int mCustom;
	private GradientType mGradient;
	private int mColor1;
	private int mColor2;

	/** Defaults to a radial gradient of two greens, like a card table. */
	public Background(Context context) {
		mSettings = PreferenceManager.getDefaultSharedPreferences(context);

		// The loop picks the constant whose Id equals the stored number; an unknown number leaves
		// the GRADIENT default.
		int type = mSettings.getInt("bgType", BackgroundType.GRADIENT.Id);
		for (BackgroundType t : BackgroundType.values()) {
			if (t.Id == type) mType = t;
		}
		mImage = mSettings.getInt("bgImage", 0);
		mCustom = mSettings.getInt("bgCustom", 0);
		// The stored number is used as an ordinal, which relies on GradientType's Id matching its
		// position; a number outside values() throws ArrayIndexOutOfBoundsException.
		mGradient = GradientType.values()[mSettings.getInt("bgGradient", GradientType.RADIAL.Id)];
		mColor1 = mSettings.getInt("bgColor1", 0xFF2E8B3A);
		mColor2 = mSettings.getInt("bgColor2", 0xFF0B4F1A);
	}

	public BackgroundType getType() {
		return mType;
	}

	/** Index into BUILDIN_IDS. */
	public int getImageNumber() {
		return mImage;
	}

	/** Index into CUSTOMIN_IDS. */
	public int getCustomNumber() {
		return mCustom;
	}

	public GradientType getGradient() {
		return mGradient;
	}

	public int getColor1() {
		return mColor1;
	}

	public int getColor2() {
		return mColor2;
	}

	/**
	 * Colors change without switching the kind, so a chosen image stays in use.
	 */
	public void setColor1(int color) {
		mColor1 = color;
	}

	public void setColor2(int color) {
		mColor2 = color;
	}

	/**
	 * The gradient and colors are kept, so choosing the gradient kind again later finds them as
	 * they were.
	 */
	public void setBuildin(int number) {
		mType = BackgroundType.BUILDIN;
		mImage = number;
	}

	public void setCustomin(int number) {
		mType = BackgroundType.CUSTOM;
		mCustom = number;
	}

	public void setGradient(GradientType gradient, int color1, int color2) {
		mType = BackgroundType.GRADIENT;
		mGradient = gradient;
		mColor1 = color1;
		mColor2 = color2;
	}

	public void Store() {
		// One commit writes every field, including those of the kinds not in use.
		mSettings.edit().putInt("bgType", mType.Id).putInt("bgImage", mImage).putInt("bgCustom", mCustom)
				.putInt("bgGradient", mGradient.Id).putInt("bgColor1", mColor1).putInt("bgColor2", mColor2).commit();
	}
}
