/*
 * Each getter reads its key afresh on every call, so a settings change shows up the next time it
 * is asked. The enum settings are stored as constant names and read back with valueOf.
 */
package com.torlavia.solitaire.pack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the settings Preferences writes to the default SharedPreferences.
 */
public class SolitairePrefs {
	public enum AutoMove { ALWAYS, FLING, NEVER }
	public enum ScreenOrient { BOTH, LANDSCAPE, PORTRAIT }

	private SharedPreferences mSettings;

	public SolitairePrefs(Context context) {
		mSettings = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public AutoMove autoMove() {
		// A missing key gives FLING. A stored string that names no constant makes valueOf throw
		// IllegalArgumentException.
		return AutoMove.valueOf(mSettings.getString("autoMove", AutoMove.FLING.name()));
	}

	public ScreenOrient screenOrient() {
		return ScreenOrient.valueOf(mSettings.getString("screenOrient", ScreenOrient.BOTH.name()));
	}

	public boolean clickSound() {
		// The click sound stays on until the setting is stored as false.
		return mSettings.getBoolean("clickSound", true);
	}
}
