/*
 * Acts as the golf target pile. Each added card raises a stack-add event to the rules, the pile
 * draws its top card or an empty marker, and no card can be picked up from it.
 */
package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

// golf deal to
class DealToGolf extends DealTo
{
    public void  AddCard(Card card) 
    {
        super.AddCard(card);

        mRules.EventAlert(Rules.EVENT_STACK_ADD, this);
    }

     public void  Draw(DrawMaster drawMaster, Canvas c) 
     {
         if(mCardCount == 0)
            drawMaster.DrawEmptyAnchor(c, mX, mY, mDone, "*" );
         else
            drawMaster.DrawCard(c, mCard[mCardCount-1] );
     }

     // accepts a card one above or below the top card, kings and aces wrap
     public boolean DropSingleCard(Card card)
     {
         if(card == null) return false;

         Card topCard = null;
         if(mCardCount > 0)
            topCard = mCard[mCardCount-1];

         // An empty pile accepts nothing, so a drop must land on an existing card.
         if(topCard == null)
             return false;

         // The card must be exactly one rank from the top card, with king and ace counting as
         // adjacent: on a top of 13, a 1 or a 12 is accepted, while on a top of 5, a 7 is refused.
         if( !( Math.abs(card.GetValue()-topCard.GetValue()) == 1 || ((topCard.GetValue() == 13) && (card.GetValue() == 1)) || ((card.GetValue() == 13) && (topCard.GetValue() == 1)) ))
             return false;

         return true;
     }

     public Card GrabCard(float x, float y)
     {
         // Always null, so no card can be taken back off this pile.
         return null;
     }


}
