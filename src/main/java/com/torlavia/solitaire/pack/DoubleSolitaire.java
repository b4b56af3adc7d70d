package com.torlavia.solitaire.pack;

/**
 * Double Klondike: two decks, eight foundations and nine table piles of 1 to 9 cards, dealing one
 * (level 0, type 26) or three (level 1, type 27) cards. NormalSolitaire plays it from the counts.
 */
class DoubleSolitaire extends NormalSolitaire {
	public DoubleSolitaire(int level) {
		super(level);
		mDecks = 2;
		mPiles = 9;
		SetType(level == 0 ? DOUBLEKLONDIKE : DOUBLEKLONDIKE_DEAL3);
	}

	@Override
	public String GetGameTypeString() {
		return mDraw == 1 ? "DoubleSolitaireDeal1" : "DoubleSolitaireDeal3";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return mDraw == 1 ? "Double Solitaire Dealing One Card" : "Double Solitaire Dealing Three Cards";
	}
}
