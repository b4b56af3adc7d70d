package com.torlavia.solitaire.pack;

/**
 * A fan of cards laid out card by card; a press picks up the run GetMovableCount allows.
 * Cards dropped on the fan raise EVENT_STACK_ADD once (AddCards), as on GenericAnchor.
 */
abstract class SeqStack extends CardAnchor {
	@Override
	protected abstract void SetCardPosition(int idx);

	public abstract int GetMovableCount();

	public abstract Card[] GetCardStack();

	protected abstract int GetMaxSpacing();

	public abstract boolean ExpandStack(float x, float y);

	// cards dropped here raise the event once; a card dealt, undone or put back raises none
	@Override
	public void AddCards(Card[] cards) {
		super.AddCards(cards);
		mRules.EventAlert(Rules.EVENT_STACK_ADD, this);
	}

	@Override
	public Card GrabCard(float x, float y) {
		int count = GetMovableCount();
		return count > 0 && IsOverCard(x, y) ? mCard[mCardCount - count] : null;
	}
}
