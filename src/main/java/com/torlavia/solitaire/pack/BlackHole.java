package com.torlavia.solitaire.pack;

/**
 * Black Hole, played by the golf rules. Anchor 0 is the hole, a golf pile that starts with the
 * ace of spades; anchors 1 to 17 are the fans of three. A fan's top card goes into the hole when
 * it is one rank above or below the hole's top card, any suit, king and ace joined; the fans
 * cleared (all 52 cards in the hole) win.
 */
class BlackHole extends GolfSolitaire {

	/**
	 * Level 0 deals the fans face up; level 1 (hard) shows only the top card of each fan.
	 */
	public BlackHole(int level) {
		super(level);
		mSink = 0;
		mCardAnchorCount = 18;
		SetType(BLACKHOLE + level);
	}

	// The ace of spades goes into the hole, every other card three to a fan in turn.
	@Override
	protected void Deal() {
		int dealt = 0;
		while (!mDeck.Empty()) {
			Card card = mDeck.PopCard();
			if (card.GetValue() == 1 && card.GetSuit() == 2)
				mCardAnchor[0].AddCard(card);
			else
				mCardAnchor[1 + dealt++ / 3].AddCard(card);
		}
		for (int i = 1; i < 18; i++)
			mCardAnchor[i].SetHiddenCount(mLevel * 2);
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth();
		int gap = (width - w * 9) / 10;
		int rowH = (height - 20) / 2;
		// Two rows of nine places: fans 1 to 9 above; fans 10 to 13, the hole and fans 14 to 17
		// below.
		for (int i = 0; i < 18; i++) {
			int n = i < 13 ? i + 1 : i == 13 ? 0 : i;
			mCardAnchor[n].SetPosition(gap + (w + gap) * (i % 9), 10 + rowH * (i / 9));
			mCardAnchor[n].SetMaxHeight(rowH - 10);
		}
		mCardAnchor[1].SetLeftEdge(0);
		mCardAnchor[9].SetRightEdge(width);
	}

	@Override
	public String GetGameTypeString() {
		return "BlackHole";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return "Black Hole";
	}
}
