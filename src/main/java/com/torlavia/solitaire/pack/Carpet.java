package com.torlavia.solitaire.pack;

/**
 * Carpet: the four aces start the foundations and twenty cards lie face up in a carpet of four
 * rows by five. A carpet place holds one card; a gap takes any card (dragged from the waste).
 * The stock goes to the waste one card at a time: level 0 once through, level 1 (easy) with the
 * waste turned back twice. Anchors: 0 stock, 1 waste, 2-5 foundations, 6-25 the carpet.
 */
class Carpet extends FortyThieves {
	public Carpet(int level) {
		mLevel = level;
		SetType(level == 0 ? CARPET : CARPET_EASY);
		mDecks = 1;
		mPiles = 20;
		mRedeals = (level == 0) ? 0 : 2;
		mName = (level == 0) ? "Carpet" : "CarpetEasy";
		mPretty = (level == 0) ? "Carpet" : "Carpet (easy)";
	}

	@Override
	protected void SetPile(CardAnchor anchor) {
		anchor.SetStartSeq(1);
		anchor.SetBuildSeq(5);
		anchor.SetMoveSeq(5);
		anchor.SetWrap(false);
		anchor.SetDisplay(1);
	}

	@Override
	protected void Deal() {
		// Aces to the foundations, the first twenty other cards to the carpet, the rest to the
		// stock.
		int found = 2, pile = 6;
		while (!mDeck.Empty()) {
			Card card = mDeck.PopCard();
			if (card.GetValue() == 1)
				mCardAnchor[found++].AddCard(card);
			else if (pile < 26)
				mCardAnchor[pile++].AddCard(card);
			else
				mCardAnchor[0].AddCard(card);
		}
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth(), h = Card.getHeight();
		// Seven columns: stock, waste and the foundations on top, the carpet in columns 1 to 5
		// of the four rows below.
		int gap = (width - w * 7) / 8;
		int gapY = Math.min(h / 5, (height - h * 5) / 6);

		mCardAnchor[0].SetPosition(gap, gapY);
		mCardAnchor[1].SetPosition(gap + (w + gap), gapY);
		for (int i = 0; i < 4; i++)
			mCardAnchor[i + 2].SetPosition(gap + (w + gap) * (i + 3), gapY);
		for (int i = 0; i < 20; i++)
			mCardAnchor[i + 6].SetPosition(gap + (w + gap) * (i % 5 + 1), gapY + (h + gapY) * (i / 5 + 1));

		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[5].SetRightEdge(width);
	}
}
