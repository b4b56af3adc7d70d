package com.torlavia.solitaire.pack;

/**
 * A fan of cards laid out card by card; a press picks up the run GetMovableCount allows.
 */
abstract class SeqStack extends CardAnchor {
	@Override
	protected abstract void SetCardPosition(int idx);

	public abstract int GetMovableCount();

	public abstract Card[] GetCardStack();

	protected abstract int GetMaxSpacing();

	public abstract boolean ExpandStack(float x, float y);

	@Override
	public Card GrabCard(float x, float y) {
		int count = GetMovableCount();
		return count > 0 && IsOverCard(x, y) ? mCard[mCardCount - count] : null;
	}
}
