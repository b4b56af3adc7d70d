package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/******************************************************************************
File:        SeqSink.java
Description: Sequence Sink card anchor

	This anchor is just the opposite of a source.
	You may drop a card in its place.

******************************************************************************/

class SeqSink extends CardAnchor
{
	public void AddCard(Card card)
	{
		super.AddCard(card);
    	// Raises event 2 after every added card; SimpleSimon's EventProcess treats event 2 as a
    	// win check.
    	mRules.EventAlert(Rules.EVENT_STACK_ADD, this);
	}
	
	/**
	 * A single card can be dropped if there are no cards and it is an ace,
	 * or it is of the same suit and its value is one greater than the
	 * present top card
	 *
	 * The center of the first card is used to determine whether the
	 * card was dropped over this anchor.
	 */
	public boolean CanDropCard(MoveCard moveCard, int close)
    {
		Card card = moveCard.GetTopCard();

		// The centre of the moved card, not its corner, decides whether it is over this anchor.
		float x = card.GetX() + Card.getWidth() / 2;
		float y = card.GetY() + Card.getHeight() / 2;
		
		Card topCard = null;
		
		if (mCardCount > 0)
			topCard = mCard[mCardCount-1];

		// Only one card at a time, and only when it lands over this anchor.
		if (!IsOverCard(x,y,close) || moveCard.GetCount() != 1)
            return false;

		if (topCard == null && card.GetValue() == 1)
			return true;

		// Same suit and one higher; e.g. a 5 goes on a 4 of its suit.
		if (topCard != null && card.GetSuit() == topCard.GetSuit() && card.GetValue() == topCard.GetValue() + 1)
			return true;
		
		return false;
    }
	
	/**
	 * A single card can be dropped if there are no cards and it is an ace,
	 * or it is of the same suit and its value is one greater than the
	 * present top card
	 */
	public boolean DropSingleCard(Card card)
	{
		// Same value rules as CanDropCard but with no position check, as used when a card is
		// flung.
		Card topCard = null;

		if (mCardCount > 0)
			topCard = mCard[mCardCount-1];

		if (topCard == null && card.GetValue() == 1)
			return true;

		if (topCard != null && card.GetSuit() == topCard.GetSuit() && card.GetValue() == topCard.GetValue() + 1)
			return true;

		return false;
	}

	public void Draw(DrawMaster drawMaster, Canvas canvas)
	{
		mType = "A";

		if (mCardCount == 0)
			drawMaster.DrawEmptyAnchor(canvas, mX, mY, mDone, GetAnchorStart());
		else
		{
			for (int i = 0; i < mCardCount; i++)
			{
				if (i < mHiddenCount)
					drawMaster.DrawHiddenCard(canvas, mCard[i]);
				else
					drawMaster.DrawCard(canvas, mCard[i]);
			}
		}
	
	}
}
