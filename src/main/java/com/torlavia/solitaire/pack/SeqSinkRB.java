package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/******************************************************************************
File:        SeqSinkRB.java
Description: Sequence Sink card anchor with alternating suits

	This anchor is just the opposite of a source.
	You may drop a card in its place.

******************************************************************************/

class SeqSinkRB extends CardAnchor
{
	public void AddCard(Card card)
	{
		super.AddCard(card);
    	// Raises event 2 after every added card; SimpleSimon's EventProcess treats event 2 as a
    	// win check.
    	mRules.EventAlert(Rules.EVENT_STACK_ADD, this);
	}
	
	/**
	 * A single card can be dropped if there is a top card, the value of the
	 * one being applied is one greater than the present top card, and the
	 * suit parity of the two cards differs
	 *
	 * The center of the first card is used to determine whether the
	 * card was dropped over this anchor.
	 */
	public boolean CanDropCard(MoveCard moveCard, int close)
    {
		Card card = moveCard.GetTopCard();

		float x = card.GetX() + Card.getWidth() / 2;
		float y = card.GetY() + Card.getHeight() / 2;
		
		Card topCard = null;
		
		if (mCardCount > 0)
			topCard = mCard[mCardCount-1];

		// A drop needs an existing top card. Suits 0 and 2 form one group and 1 and 3 the other;
		// the two cards must come from different groups.
		if (IsOverCard(x,y,close) && moveCard.GetCount() == 1 && topCard != null &&
				card.GetValue() == topCard.GetValue() + 1 && (((card.GetSuit() == 0 || card.GetSuit() == 2) && (topCard.GetSuit() == 1 || topCard.GetSuit() == 3)) ||
						(card.GetSuit() == 1 || card.GetSuit() == 3) && (topCard.GetSuit() == 0 || topCard.GetSuit() == 2)))
			return true;
		
		return false;
    }
	

	

	/**
	 * A single card can be dropped if there are no cards and it is an ace,
	 * or its value is one greater than the present top card and the suit
	 * parity of the two cards differs
	 */
	public boolean DropSingleCard(Card card)
	{
		Card topCard = null;

		if (mCardCount > 0)
			topCard = mCard[mCardCount-1];

		
		if (topCard != null){
			// Rejects unless the card is one higher and from the other suit group (0/2 against
			// 1/3).
			if( card.GetValue() != topCard.GetValue() + 1 || ( !( (card.GetSuit() == 0 || card.GetSuit() == 2)  && (topCard.GetSuit() == 1 || topCard.GetSuit() == 3) ) 
					&& !((card.GetSuit() == 1 || card.GetSuit() == 3 ) && (topCard.GetSuit() == 0 || topCard.GetSuit() == 2) ) )){
						return false;
			}
		}else if ( card.GetValue() != 1 ){
			return false;
		}
		return true;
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
