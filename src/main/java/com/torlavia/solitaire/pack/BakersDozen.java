package com.torlavia.solitaire.pack;

/**
 * Baker's Dozen: anchors 0-3 are the foundations and 4-16 the thirteen piles of four face-up
 * cards, kings moved to the bottom of their piles. Piles build down regardless of suit, one card
 * moves at a time and an empty pile stays empty.
 */
class BakersDozen extends Freecell
{
	public BakersDozen()
	{
		SetType(BAKERSDOZEN);
		mCells = 0;
		mPiles = 13;
		mStart = 3;
		mSuit = 1;
		mMove = 5;
		mTop = new int[] {9, 11, 13, 15};							// The foundations centred over the middle piles
		mName = "BakersDozen";
		mPretty = "Baker's Dozen";
	}

	// Four cards a pile, its kings first so they lie at the bottom
	@Override
	protected void Deal()
	{
		Card[] four = new Card[4];
		for (int i = 4; i < 17; i++)
		{
			for (int j = 0; j < 4; j++)
				four[j] = mDeck.PopCard();
			for (int j = 0; j < 4; j++)
				if (four[j].GetValue() == 13)
					mCardAnchor[i].AddCard(four[j]);
			for (int j = 0; j < 4; j++)
				if (four[j].GetValue() != 13)
					mCardAnchor[i].AddCard(four[j]);
		}
	}
}
