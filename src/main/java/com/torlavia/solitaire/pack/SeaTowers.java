package com.torlavia.solitaire.pack;

/**
 * Sea Towers (Seahaven Towers): anchors 0-3 are the foundations, 4-7 the cells and 8-17 the ten
 * piles of five face-up cards; the two cards left over go to the middle cells. Piles build down in
 * suit; a run moves as far as the empty cells allow (CountFreeSpaces); only a king fills an empty
 * pile.
 */
class SeaTowers extends Freecell
{
	// level 0 is the only level
	public SeaTowers(int level)
	{
		mLevel = level;
		SetType(SEATOWERS);
		mPiles = 10;
		mStart = 2;
		mSuit = 5;
		mTop = new int[] {0, 2, 16, 18, 6, 8, 10, 12};				// Two foundations at each end, the cells between
		mName = "SeaTowers";
		mPretty = "Sea Towers";
	}

	// Five cards to each of the ten piles, the last two to the middle cells
	@Override
	protected void Deal()
	{
		for (int c = 0; c < 50; c++)
			mCardAnchor[8 + (c % 10)].AddCard(mDeck.PopCard());
		mCardAnchor[5].AddCard(mDeck.PopCard());
		mCardAnchor[6].AddCard(mDeck.PopCard());
	}
}
