package com.torlavia.solitaire.pack;

import android.content.res.Resources;

/**
 * Holds the list of game ids loaded from resources.
 */
public class GameSetup {
	
	/** Game ids from R.array.solitaire_id_array. */
	public static int[] newGames;
	public static boolean showNicheMenu = false;
	
	public GameSetup(Resources r) {
		// Each new GameSetup replaces this static array for every user of the class.
		newGames = r.getIntArray(R.array.solitaire_id_array);
	}
	
	public int firstGame() {
		// Needs a GameSetup built first and a non-empty array.
		return newGames[0];
	}
}
