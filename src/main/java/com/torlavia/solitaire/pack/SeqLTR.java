/*
 * Lays out a pile left to right: hidden cards overlap by a fixed step and face-up cards follow at
 * a step derived from the anchor width and card count. AddCard, PopCard and SetHiddenCount each
 * call CheckSizing, which recomputes mSpacing and whether hidden cards collapse into one step,
 * repositioning the pile when the spacing changes. Single-card drops, stack expansion and
 * GetCardStack are turned off.
 */
package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

class SeqLTR extends SeqStack
{
	protected static final int HIDDEN_SPACING = 7;
	protected static final int SMALL_SPACING = 7;

	protected float mWidth;
	protected int mSpacing;
	protected boolean mHideHidden;
	protected int mMaxHeight;
	
	// these are used for debug only
	int max;
	int hidden;
	int showing;
	int spaceLeft;
	int spacing;
	
	public SeqLTR()
	{
		super();
		
		// these are used for debug only
		max = mMaxHeight;
		hidden = mHiddenCount;
		showing = mCardCount - hidden;
		spaceLeft = max - (hidden * HIDDEN_SPACING) - Card.getHeight();;
		spacing = spaceLeft / (showing - 1);
		
		mSpacing = GetMaxSpacing();
		mHideHidden = false;
		mMaxHeight -= Card.getHeight();	// I don't know why this is necessary
		mWidth = GetWidth();
	}
	
	@Override
	protected void SetCardPosition( int idx )
	{
        int mc = Card.getWidth();
        
        // Example: anchor width 600 and card width 60 give width 210; with 10 cards ispace is 21,
        // under the cap of 20 * 1.4 = 28.
        int width=(int)((GetWidth() - (mc *3))/2.0F);
        
        // spacing between face-up cards, capped relative to the card width
        int ispace = width/mCardCount;
        if(ispace> ((mc/3) *1.4))
	        {
        		ispace = (int) ((mc/3) *1.4);
        	}
        
		if( idx < mHiddenCount )
		{
			if( mHideHidden )
				mCard[ idx ].SetPosition( mX, mY );
			else
				{
					mCard[ idx ].SetPosition( mX + (idx * HIDDEN_SPACING), mY );
				}
		}
		else
		{
			// Face-up cards start after all hidden steps, or after a single step when hidden cards
			// are collapsed.
			int i = mHiddenCount * HIDDEN_SPACING;
			if( mHideHidden ) i = HIDDEN_SPACING;
			mCard[ idx ].SetPosition( mX + i + ((idx-mHiddenCount) * ispace), mY );
		}
	}

	@Override
	public boolean DropSingleCard( Card card )
	{
		return false;
	}

	@Override
	public boolean CanDropCard( MoveCard motion, int sensitivity )
	{
		Card topCard;

		Card card = motion.GetTopCard();

		if( mCardCount > 0 )
		{
			topCard = mCard[ mCardCount - 1 ];
		}
		else
		{
			topCard = null;
		}
		// Accepts a drop onto an empty pile when one card is over it or when free spaces are at
		// least the moved count; onto a non-empty pile when the moved card's value is one below
		// the top card's, with no position check.
		return !( !((mCardCount == 0) && ( motion.GetCount() == 1 ) && 
				(IsOverCard( card.GetX() + Card.getWidth() / 2, card.GetY() + Card.getHeight() / 2, sensitivity ))) &&
				
				(topCard == null ? mRules.CountFreeSpaces() < motion.GetCount()
						: card.GetValue() != (topCard.GetValue() -1) ) );
	}

	@Override
	public int GetMovableCount()
	{
		int retCount;
		if( mCardCount < 2 )
		{
			retCount = mCardCount;
		}
		else
		{
			retCount = 1;
			Card testCard;
			int maxMoveCount = mRules.CountFreeSpaces();
			maxMoveCount++;

			// Walks down from the top while each lower card differs in suit parity and is one
			// higher; the count stops at free spaces plus one, so with no free spaces at most one
			// card moves.
			for( int i=mCardCount-2; i>=0 && retCount < maxMoveCount; --i, retCount++ )
			{
				testCard = mCard[ i ];
				if( ((testCard.GetSuit() & 1) != (mCard[ i+1 ].GetSuit() & 1)) &&
					(testCard.GetValue() == mCard[ i+1 ].GetValue() + 1) )
				{
					// it's good
				}
				else
				{
					break;
				}
			}
		}
		
		return retCount;
	}
	
	@Override
	public Card[] GetCardStack()
	{
		return null;
	}
	
	@Override
	protected int GetMaxSpacing()
	{
		return ( Card.getHeight() / 3 );
	}

	@Override
	public boolean ExpandStack( float x, float y )
	{
		return false;
	}
	
	/**
	 * A new hidden count shifts every face-up card, so the whole pile is repositioned.
	 */
	@Override
	public void SetHiddenCount(int count)
	{
		super.SetHiddenCount( count );
		CheckSizing();
		SetPosition( mX, mY );
	}

	@Override
	public void AddCard( Card card )
	{
		super.AddCard( card );
		CheckSizing();
	}

	@Override
	public Card PopCard()
	{
		Card ret = super.PopCard();
		CheckSizing();
		return ret;
	}

	@Override
	public void Draw( DrawMaster drawMaster, Canvas canvas )
	{
		if( mCardCount == 0 )
		{
			drawMaster.DrawEmptyAnchor( canvas, mX, mY, mDone, GetAnchorStart());
		}
		else
		{
			for( int i=0; i<mCardCount; i++ )
			{
				if( i < mHiddenCount )
					drawMaster.DrawHiddenCard( canvas, mCard[ i ] );
				else
					drawMaster.DrawCard( canvas, mCard[ i ] );
			}
		}
	}
	
	private void CheckSizing()
	{
		// Fewer than two cards, or fewer than two face-up, would leave no gap to divide, so the
		// largest spacing is used.
		if( mCardCount < 2 || (mCardCount - mHiddenCount) < 2 )
		{
			mSpacing = GetMaxSpacing();
			mHideHidden = false;
		}
		else
		{
			int max = (int)( mWidth );
			int hidden = mHiddenCount;
			int showing = mCardCount - hidden;
			// Example: width 300, card width 60, 3 hidden and 5 showing give (300 - 21 - 60) / 4 =
			// 54, then capped at a third of the card height.
			int spaceLeft = max - (hidden * HIDDEN_SPACING) - Card.getWidth();
			int spacing = spaceLeft / (showing - 1);
			// When face-up spacing would drop under the small step and more than one card is
			// hidden, hidden cards collapse into one step to free room.
			if( spacing < SMALL_SPACING && hidden > 1 )
			{
				// not enough room! Set hidden to small spacing.
				mHideHidden = true;
				spaceLeft = max - SMALL_SPACING - Card.getWidth();
				spacing = spaceLeft / (showing - 1);
			}
			else
			{
				mHideHidden = false;
				if( spacing > GetMaxSpacing() )
					spacing = GetMaxSpacing();
			}
			
			// if spacing changed, reset stack positions
			if( spacing != mSpacing )
			{
				mSpacing = spacing;
				SetPosition( mX, mY );
			}
		}
	}
	
	public float GetNewX ()
	{
		// X where the next card would sit: the anchor's own x when empty, otherwise the top card's
		// x plus mSpacing.
		return mCardCount == 0 ? mX : mCard[ mCardCount - 1 ].GetX() + mSpacing;
	}
}
