package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/**
 * The cards being dragged: a card taken off its anchor with every card above it.
 */
class MoveCard {
	private Card[] mCard = new Card[104];
	private int mCardCount;
	private CardAnchor mAnchor;

	public void Initialize(CardAnchor anchor, Card card) {
		mAnchor = anchor;
		Card[] cards = anchor.GetCards();
		int first = anchor.GetCount() - 1;
		while (first > 0 && cards[first] != card) first--;
		mCardCount = anchor.GetCount() - first;
		for (int i = mCardCount - 1; i >= 0; i--)
			mCard[i] = anchor.PopCard();
	}

	public boolean IsValid() {
		return mCardCount > 0;
	}

	public void MovePosition(float dx, float dy) {
		for (int i = 0; i < mCardCount; i++)
			mCard[i].MovePosition(dx, dy);
	}

	public void Draw(DrawMaster drawMaster, Canvas canvas) {
		for (int i = 0; i < mCardCount; i++)
			drawMaster.DrawCard(canvas, mCard[i]);
	}

	public CardAnchor GetAnchor() { return mAnchor; }
	public int GetCount() { return mCardCount; }

	// the first card of the run, the one that lands on a pile's top card
	public Card GetTopCard() {
		return mCard[0];
	}

	public Card[] DumpCards(boolean unhide) {
		Card[] ret = new Card[mCardCount];
		System.arraycopy(mCard, 0, ret, 0, mCardCount);
		mCardCount = 0;
		if (unhide) mAnchor.UnhideTopCard();
		return ret;
	}

	public void Release() {
		for (int i = 0; i < mCardCount; i++)
			mAnchor.AddCard(mCard[i]);
		mCardCount = 0;
	}
}
