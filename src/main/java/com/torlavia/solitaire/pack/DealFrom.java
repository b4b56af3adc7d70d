package com.torlavia.solitaire.pack;

/**
 * The stock: its cards are not picked up; a tap on it asks the rules to deal.
 */
class DealFrom extends CardAnchor {
	@Override
	public Card GrabCard(float x, float y) {
		return null;
	}

	@Override
	public boolean TapCard(float x, float y) {
		if (!IsOverCard(x, y)) return false;
		mRules.EventAlert(Rules.EVENT_DEAL, this);
		return true;
	}
}
