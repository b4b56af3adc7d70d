/*
 * Draws the stack as a single face-down top card, and draws nothing when the stack is empty.
 */
package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

// Deal from stack once
class DealFromOnce extends DealFrom
{
    public void  Draw(DrawMaster drawMaster, Canvas c) 
    {

      if(! ((mCardCount == 0) && (mRules.GetType() == Rules.SCORPION)))
          if(mCardCount != 0)
              drawMaster.DrawHiddenCard(c, mCard[mCardCount-1] );
    }
    

}
