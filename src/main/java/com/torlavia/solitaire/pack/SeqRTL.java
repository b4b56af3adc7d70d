package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/******************************************************************************
File:        SeqRTL.java
Description: Sequence Right To Left card anchor

	This anchor implements a fan of cards that unfurls to the left.

******************************************************************************/

class SeqRTL extends SeqStack
{
	/**
	 * Horizontal step, in pixels, between face-down cards at the base of the fan.
	 */
	protected static final int HIDDEN_SPACING = 7;

	/**
	 * When the computed spacing of face-up cards falls below this, the face-down cards are
	 * collapsed to make room.
	 */
	protected static final int SMALL_SPACING = 7;

	int max;
	int hidden;
	int showing;
	int spaceLeft;
	int spacing;

	protected int mSpacing;
	protected boolean mHideHidden;
	protected int mMaxHeight;
	protected float mWidth;

	public SeqRTL()
	{
		max = mMaxHeight;
		hidden = mHiddenCount;
		showing = mCardCount - hidden;
		spaceLeft = max - hidden * HIDDEN_SPACING - Card.getHeight();
		spacing = spaceLeft / (showing - 1);

		mSpacing = GetMaxSpacing();
		mHideHidden = false;
		mMaxHeight -= Card.getHeight();
		mWidth = GetWidth();
	}

	/**
	 * Sets position for a single card, scaled for a fan that unfurls to the left
	 */
	protected void SetCardPosition(int idx)
	{
		int cardWidth = Card.getWidth();
		// Half the width left after three card widths, shared by all cards; e.g. width 480 and
		// card width 60 give (480 - 180) / 2 = 150, so 10 cards get 15 each.
		int width = (int) ((GetWidth() - cardWidth * 3) / 2f);
		int ispace = width / mCardCount;
		// cap the spacing at 1.4 times a third of the card width
		if (ispace > (cardWidth / 3 * 1.4)) {
			// Integer division runs before the multiply: a card width of 60 gives 20 * 1.4 = 28.
			ispace = (int) (cardWidth / 3 * 1.4);
		}

		// Face-down cards step right from mX, or all sit at mX when collapsed.
		if (idx < mHiddenCount) {
			if (mHideHidden)
				mCard[idx].SetPosition(mX, mY);
			else
				mCard[idx].SetPosition(mX + (idx * HIDDEN_SPACING), mY);
		} else {
			// Collapsed face-down cards take one step in total, otherwise one step each; face-up
			// cards then run left by ispace each, so the fan unfurls right to left.
			int i = mHideHidden ? HIDDEN_SPACING : (mHiddenCount * HIDDEN_SPACING);
			mCard[idx].SetPosition((mX - i) - ((idx - mHiddenCount) * ispace), mY);
		}
	}

	/**
	 * A card can be dropped or placed on the anchor if there are no
	 * cards and enough free spaces, or the value of the one being
	 * applied is one less than the present top card
	 */
	public boolean CanDropCard(MoveCard moveCard, int close)
	{
		Card topCard = null;
		Card card = moveCard.GetTopCard();

		if (mCardCount > 0)
			topCard = mCard[mCardCount-1];

		// An empty anchor takes a single card dropped with its centre over it, whatever its value.
		if (mCardCount == 0 && moveCard.GetCount() == 1 && IsOverCard(card.GetX() + Card.getWidth() / 2, card.GetY() + Card.getHeight() / 2, close))
			return true;

		// Otherwise an empty anchor takes a run only if there are at least as many free spaces as
		// cards being moved.
		if (topCard == null)
			return (mRules.CountFreeSpaces() >= moveCard.GetCount());

		// the card must be one less than the top card
		if ((card.GetValue() != topCard.GetValue() - 1))
			return false;

		return true;
	}

	/**
	 * Single cards are never dropped on this anchor
	 */
	public boolean DropSingleCard(Card card)
	{
		return false;
	}

	/**
	 * Returns the number of cards that can be moved from this stack.
	 * The number is limited by the number of free spaces and by the
	 * alternating, descending sequence at the top of the stack
	 */
	public int GetMovableCount()
    {
    	int retCount;
        
    	if (mCardCount < 2)
            retCount = mCardCount;
        else
        {
            retCount = 1;
            // One card can always move and each free space allows one more; 2 free spaces allow up
            // to 3 cards.
            int maxMoveCount = mRules.CountFreeSpaces() + 1;
    
            for (int i = mCardCount - 2; i >= 0 && retCount < maxMoveCount; i--)
            {
                    // Walks down from the top while suit parity alternates and values rise by one,
                    // stopping at the first break.
                    if ((mCard[i].GetSuit() & 1) != (mCard[i + 1].GetSuit() & 1) && mCard[i].GetValue() == mCard[i + 1].GetValue() + 1)
                            retCount++;
                    else
                            break;
            }
        }

        return retCount;
    }

    /**
     * Not supported for this object type
     */
    public Card[] GetCardStack()
    {
        return null;
    }

	/* (non-Javadoc)
	 * @see com.torlavia.solitaire.pack.SeqStack#GetMaxSpacing()
	 */
	protected int GetMaxSpacing()
	{
		return Card.getHeight() / 3;
	}

	/* (non-Javadoc)
	 * @see com.torlavia.solitaire.pack.SeqStack#ExpandStack(float, float)
	 */
	public boolean ExpandStack(float X, float Y)
	{
		// never expands
		return false;
	}

	public void SetHiddenCount(int count)
	{
		super.SetHiddenCount(count);
		CheckSizing();
		// Hidden count changes the layout, so cards are repositioned after resizing.
		SetPosition(mX,mY);
	}

	public void AddCard(Card card)
	{
		super.AddCard(card);
		CheckSizing();
	}

	public Card PopCard()
	{
		Card ret = super.PopCard();
		CheckSizing();
		return ret;
	}

	public void Draw(DrawMaster drawMaster, Canvas canvas)
	{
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

	private void CheckSizing()
	{
		// With fewer than two face-up cards there is nothing to divide, which also keeps showing -
		// 1 above zero below.
		if (mCardCount < 2 || mCardCount - mHiddenCount < 2) {
			mSpacing = GetMaxSpacing();
			mHideHidden = false;
			return;
		}

		int max = (int)mWidth;
		int hidden = mHiddenCount;
		int showing = mCardCount - hidden;
		int spaceLeft = max - hidden * HIDDEN_SPACING - Card.getWidth();
		// E.g. width 300, 2 face-down, card width 60, 5 showing: (300 - 14 - 60) / 4 = 56.
		int spacing = spaceLeft / (showing - 1);

		// Collapsing only happens with more than one face-down card; they then take a single
		// SMALL_SPACING step.
		if (spacing < SMALL_SPACING && hidden > 1)
		{
			mHideHidden = true;
			spaceLeft = max - SMALL_SPACING - Card.getWidth();
			spacing = spaceLeft / (showing - 1);
		}
		else
		{
			mHideHidden = false;
			if (spacing > GetMaxSpacing())
				spacing = GetMaxSpacing();
		}
		// Cards are only repositioned when the spacing actually changed.
		if (spacing != mSpacing) {
			mSpacing = spacing;
			SetPosition(mX, mY);
		}
	}

	/**
	 * Returns the X value of where a card should be added.
	 * @return X value of next card
	 */
	public float GetNewX()
	{
		return (mCardCount == 0) ? mX : mCard[mCardCount - 1].GetX() - mSpacing;
	}

}
