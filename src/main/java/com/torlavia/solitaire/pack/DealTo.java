package com.torlavia.solitaire.pack;

/**
 * The waste: takes no drop; its top SetShowing cards are fanned to the right, a quarter card
 * apart, the rest lie under the first of them.
 */
class DealTo extends CardAnchor {
	@Override
	protected void SetCardPosition(int idx) {
		int first = Math.max(0, mCardCount - mShowing);
		mCard[idx].SetPosition(mX + Math.max(0, idx - first) * (Card.getWidth() / 4), mY);
	}

	@Override
	public void AddCard(Card card) {
		super.AddCard(card);
		SetPosition(mX, mY);
	}

	@Override
	public Card PopCard() {
		Card ret = super.PopCard();
		SetPosition(mX, mY);
		return ret;
	}
}
