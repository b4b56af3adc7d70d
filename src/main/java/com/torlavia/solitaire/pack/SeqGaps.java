package com.torlavia.solitaire.pack;

class SeqGaps extends CardAnchor
{   
	@Override
	public void AddCard( Card card )
	{
		super.AddCard( card );
		// Notifies the rules after every added card.
		mRules.EventAlert( Rules.EVENT_STACK_ADD, this );
	}
	
	@Override
	public boolean CanDropCard( MoveCard motion, int sensitivity )
	{		
		Card topCard;

		Card card = motion.GetTopCard();
		float x = card.GetX() + Card.getWidth() / 2;
		float y = card.GetY() + Card.getHeight() / 2;

		if( mCardCount > 0 )
		{
			topCard = mCard[ mCardCount - 1 ];
		}
		else
		{
			topCard = null;
		}
		
		// only a single card may be dropped, and only into an empty gap
		return (IsOverCard(x, y, sensitivity) && (motion.GetCount() == 1) && 
				(topCard == null) );
	}
	
	
	
}
