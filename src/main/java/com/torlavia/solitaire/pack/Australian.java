package com.torlavia.solitaire.pack;

/**
 * Australian: one deck, four foundations, seven piles of four face up, built down in suit. Any
 * face-up group moves as in Yukon, a king fills an empty pile, and the stock goes to the waste
 * one card at a time, once through.
 */
class Australian extends FortyThieves {
	public Australian() {
		SetType(AUSTRALIAN);
		mDecks = 1;
		mPiles = 7;
		mDeal = new int[] {4, 4, 4, 4, 4, 4, 4};
		mMove = 1;
		mName = "AustralianSolitaire";
		mPretty = "Australian Solitaire";
	}

	@Override
	protected void SetPile(CardAnchor anchor) {
		super.SetPile(anchor);
		anchor.SetStartSeq(2);
		anchor.SetMoveSuit(1);
	}
}
