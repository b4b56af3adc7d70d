package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Spider with one, two or four suits on 104 cards. Anchor 0 is the stock, 1 to 10 the table
 * piles and 11, off screen, takes the completed runs from king to ace.
 */
class Spider extends Rules {
	private int mSuits;

	/**
	 * 1 suit is type 2, 2 suits type 12, 4 suits type 13.
	 */
	public Spider(int suits) {
		mSuits = suits;
		SetType(suits == 1 ? SPIDER : suits == 2 ? SPIDER_2SUIT : SPIDER_4SUIT);
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true;
		mCardCount = 104;
		mCardAnchorCount = 12;
		mCardAnchor = new CardAnchor[mCardAnchorCount];

		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		// Down in any suit, any card on an empty pile, a run moves when it is in one suit
		for (int i = 1; i <= 10; i++) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(1);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetBuildSuit(1);
			mCardAnchor[i].SetMoveSeq(3);
			mCardAnchor[i].SetMoveSuit(5);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetBehavior(3);
			mCardAnchor[i].SetDisplay(3);
		}
		mCardAnchor[11] = CardAnchor.CreateAnchor(4, 11, this);

		if (!RestoreCards(map)) {
			mDeck = new Deck(2, mSuits);
			// Four piles of six and six of five (54 cards), only the top card face up
			for (int i = 0; i < 10; i++) {
				int n = (i < 4) ? 6 : 5;
				for (int j = 0; j < n; j++)
					mCardAnchor[i + 1].AddCard(mDeck.PopCard());
				mCardAnchor[i + 1].SetHiddenCount(n - 1);
			}
			// The other 50 make five deals
			while (!mDeck.Empty())
				mCardAnchor[0].AddCard(mDeck.PopCard());
		}
		mIgnoreEvents = false;
		ShowStock();
	}

	/**
	 * Ten piles and the stock in eleven columns; the completed runs lie left of the screen.
	 */
	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth();
		int gap = (width - w * 11) / 12;
		for (int i = 0; i < 10; i++) {
			mCardAnchor[i + 1].SetPosition(gap + (w + gap) * i, 10);
			mCardAnchor[i + 1].SetMaxHeight(height - 120);
			mCardAnchor[i + 1].SetBottom(height);
		}
		mCardAnchor[0].SetPosition(gap + (w + gap) * 10, 10);
		mCardAnchor[11].SetPosition(-w - 10, 0);

		mCardAnchor[1].SetLeftEdge(0);
		mCardAnchor[0].SetRightEdge(width);
	}

	/**
	 * A deal comes from a stock tap or the deal button (which names anchor 0); either way it deals
	 * from the stock.
	 */
	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (mIgnoreEvents) return;
		if (event == EVENT_DEAL) {
			DealRow();
		} else if (event == EVENT_STACK_ADD) {
			TakeRun(anchor);
			if (mCardAnchor[11].GetCount() == mCardCount) {
				SignalWin();
			} else {
				// Nothing goes home in Spider, so there is no auto-move
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}

	/**
	 * One card to each pile as one range Move, refused while a pile is empty. The piles raise
	 * their events, so a run the deal completes leaves too.
	 */
	private void DealRow() {
		CardAnchor stock = mCardAnchor[0];
		if (stock.GetCount() < 10) return;
		for (int i = 1; i <= 10; i++)
			if (mCardAnchor[i].GetCount() == 0) return;
		for (int i = 1; i <= 10; i++)
			mCardAnchor[i].AddCards(new Card[] {stock.PopCard()});
		mMoveHistory.push(new Move(0, 1, 10, 1, true, false));
		mView.playSound(10);
		ShowStock();
	}

	/**
	 * A run from king down to ace in one suit on top of the pile goes to anchor 11, recorded so
	 * Undo brings it back.
	 */
	private void TakeRun(CardAnchor pile) {
		int n = pile.GetCount();
		if (n - pile.GetHiddenCount() < 13) return;
		Card[] card = pile.GetCards();
		int suit = card[n - 1].GetSuit();
		for (int i = 0; i < 13; i++)
			if (card[n - 1 - i].GetValue() != i + 1 || card[n - 1 - i].GetSuit() != suit) return;
		for (int i = 0; i < 13; i++)
			mCardAnchor[11].AddCard(pile.PopCard());
		mMoveHistory.push(new Move(pile.GetNumber(), 11, 13, true, pile.UnhideTopCard()));
	}

	// The deal button shows while the stock holds a deal
	private void ShowStock() {
		boolean left = mCardAnchor[0].GetCount() > 0;
		mCardAnchor[0].SetDone(!left);
		mView.showDealBtn(left);
	}

	// Undo of a deal brings the stock back
	@Override
	public void AddDealCount() {
		ShowStock();
	}

	// Nothing is flung in Spider: the card goes back
	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		anchor.AddCard(card);
	}

	@Override
	public void EventProcess(int event) {
		if (mIgnoreEvents || event != EVENT_SMART_MOVE) return;
		mWasFling = false;
		mView.StopAnimating();
	}

	@Override
	public boolean HasString() {
		return true;
	}

	// Deals left in the stock
	@Override
	public String GetString() {
		return "" + mCardAnchor[0].GetCount() / 10;
	}

	@Override
	public String GetGameTypeString() {
		return mSuits == 1 ? "SpiderOneSuit" : mSuits == 2 ? "SpiderTwoSuit" : "SpiderFourSuit";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return mSuits == 1 ? "Spider One Suit" : mSuits == 2 ? "Spider Two Suit" : "Spider Four Suit";
	}
}
