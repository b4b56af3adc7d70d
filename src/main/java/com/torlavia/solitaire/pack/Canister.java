package com.torlavia.solitaire.pack;

/**
 * Canister: anchors 0-3 are the foundations and 4-11 the eight piles, all 52 cards dealt face up
 * (7,7,7,7,6,6,6,6). Piles build down regardless of suit, runs in that order move together and
 * any card fills an empty pile.
 */
class Canister extends Freecell
{
	// level 0 is the only level
	public Canister(int level)
	{
		mLevel = level;
		SetType(CANISTER);
		mCells = 0;
		mSuit = 1;
		mMove = 3;
		mTop = new int[] {4, 6, 8, 10};								// The foundations over the middle four piles
		mName = "Canister";
		mPretty = "Canister";
	}
}
