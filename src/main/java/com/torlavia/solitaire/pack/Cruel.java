/*
 * Runs Cruel solitaire on sixteen anchors: four foundations that start with the aces, and twelve
 * piles of four cards. Init either restores the piles, the deal counter and the carried score from
 * a Bundle, or deals a fresh deck. deal() gathers every pile back into mDeck and hands out four
 * cards per pile, subject to mDealsLeft. The event overloads share mIgnoreEvents and mWasFling, as
 * in Castle: a stack-add checks for a win or requests a smart move, and each smart move sinks at
 * most one pile card. The score exists only when mDealsLeft is not -1, and it is worked out from
 * mCarryOverScore and the pile counts.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

// Cruel 4 aces
class Cruel extends NormalSolitaire
{
    // -------------------------------------- protected vars
    private int     mCarryOverScore;
    private boolean mDealThree;
    /**
     * -1 means redeals are unlimited; any other value is the number of redeals left. Init restores
     * it from the rulesExtra entry, and GetRulesExtra returns it.
     */
    private int     mDealsLeft;

    // -------------------------------------- public interface
    public Cruel(int level)
    {
        // Only level 0 sets the type and the unlimited counter here; Init resets the counter to -1
        // in every case.
        super(level);

        switch (level)
        {
            case 0: mDealsLeft = -1; SetType(CRUEL); break;
            default: break;
        }

    }

     public void Init( Bundle map)
    {
        mIgnoreEvents = true;

        mDealsLeft = -1;

        // - top 4 aces
        // - bottom 12 piles of 4

        mCardCount = 52;
        mCardAnchorCount = 16;
        mCardAnchor = new CardAnchor[mCardAnchorCount];

// top 4
        for (int x=0;x<4;x++)
        {
            mCardAnchor[x] = CardAnchor.CreateAnchor(1, x, this);
            mCardAnchor[x].SetPickup(1);
        }


        // Base
        for (int x=0;x<12;x++)
        {
            // Anchors 4-15 are the twelve piles, and they all share the same build settings.
            mCardAnchor[x+4] = CardAnchor.CreateAnchor(8, x+4, this);

            mCardAnchor[x+4].SetStartSeq(3);
            mCardAnchor[x+4].SetBuildSeq(4);
            mCardAnchor[x+4].SetMoveSeq(3);
            mCardAnchor[x+4].SetSuit(5);
            mCardAnchor[x+4].SetWrap(false);
            mCardAnchor[x+4].SetBehavior(3);
            mCardAnchor[x+4].SetDisplay(3);
            mCardAnchor[x+4].SetDone(true);
        }

        // The deal button is shown for both a restored and a fresh game.
        mView.showDealBtn(true);

        // Init
        if(map != null && map.getInt("cardAnchorCount") == 16 && map.getInt("cardCount") == 52)
        {
            int[] cardCount = map.getIntArray("anchorCardCount");
            int[] hiddenCount = map.getIntArray("anchorHiddenCount");
            int[] value = map.getIntArray("value");
            int[] suit = map.getIntArray("suit");

            int cardIdx = 0;

            mDealsLeft = map.getInt("rulesExtra");
            // deal() pushes cards into mDeck, so a restored game needs an empty deck object even
            // though all the cards are already on the table.
            mDeck = new Deck(0);    // empty, for the redeals

            for(int a = 0; a < 16; a++)
                for(int c = 0; c < cardCount[a]; c++)
                {
                    Card card = new Card(value[cardIdx], suit[cardIdx]);
                    mCardAnchor[a].AddCard(card);
                    cardIdx++;
                }
            for(int a = 0; a < 16; a++)
                mCardAnchor[a].SetHiddenCount(hiddenCount[a]);

            // mCarryOverScore is first zeroed and then set to the saved score minus what GetScore
            // gives with a zero carry, so GetScore later returns the saved score. For example, a
            // saved score of 50 with 8 cards in anchors 2-9 gives GetScore 30 and a carry of 20,
            // and the result is 20 - 10 + 40 = 50.
            if(mDealsLeft != -1)
            {
                mCarryOverScore =0;
                mCarryOverScore = map.getInt("score") - GetScore();
            }

            mIgnoreEvents = false;
        }
        else
        {
            // Deal out cards ==========================================================
            int xp = 0;
            mDeck = new Deck(1);

            // 4 to 4 to 4
            for(int y = 0; y < 12; y++)
            {
                // Each pile must end up with four non-aces: when an ace is drawn it goes to the
                // next foundation and c is stepped back, so the pile still gets four cards.
                for(int c = 0; c < 4;c++)
                {
                    Card card = mDeck.PopCard();
                    if(card.GetValue() == 1)
                    {
                        mCardAnchor[xp].AddCard(card);
                        xp++;
                        c--;
                    }
                    else
                        mCardAnchor[y+4].AddCard(card);
                }
            }

            // put in aces
            int xz=4;
            // Any aces left in the deck once all twelve piles are full go to the next empty
            // foundations.
            while(mDeck.Empty() == false)
            {
                Card card = mDeck.PopCard();

                if(card.GetValue() == 1)
                {
                    mCardAnchor[xp].AddCard(card);
                    xp++;
                }
                else
                {
                    mCardAnchor[xz].AddCard(card);
                    mMoveHistory.push(new Move(0,xz,1,true,false));
                    xz++;
                }
            }

            mIgnoreEvents = false;
        }

    }


// send carried score
    public void SetCarryOverScore(int score)
    {
        // Replaces the carried score used by GetScore.
        mCarryOverScore = score;
    }

    public void deal() 
    {
        // x + 3 runs from 15 down to 4, so every pile is emptied into mDeck. mDeck must already
        // exist, and both Init branches create it.
        for(int x = 12; x > 0; x--)
        {
            while(mCardAnchor[x+3].GetCount() > 0)
                mDeck.PushCard(mCardAnchor[x+3].PopCard());
        }

        // Cards are handed out four per pile from pile 4 onward until the deck runs dry, so later
        // piles can be left short or empty. For example, 30 cards fill piles 4-10, give pile 11
        // two cards and leave piles 12-15 empty.
        for(int x = 0; x < 12; x++)
            for(int j=0; j < 4; j++)
                if(mDeck.Empty() == false)
                    mCardAnchor[x+4].AddCard(mDeck.PopCard());

        // a redeal cannot be undone
        mMoveHistory.clear();
    }

// called when size changes
    public void Resize(int width, int height) 
    {

        // The horizontal gap treats the width as seven card columns with seven gaps; for example,
        // width 720 and card width 80 give (720 - 560) / 7 = 22.
        int xsplit = width - (Card.getWidth()*7);
        xsplit /= 7;

        for (int x=0;x<4;x++)
        {
            // The foundations take columns 1-4 of that grid. With the numbers above, the first
            // column starts at 22 + 40 = 62 and each step is 102, so the foundations sit at x 164,
            // 266, 368 and 470.
            mCardAnchor[x].SetPosition( (xsplit+Card.getWidth()/2) + ( (x+1)*(Card.getWidth() + xsplit)),
                                            10 + Card.getHeight()/6 );

            mCardAnchor[x].SetMaxHeight(Card.getHeight());
        }

        for(int x = 0; x < 6; x++)
        {
            // Piles 4-9 take columns 0-5 of the second row, one card height plus 30 below the top.
            mCardAnchor[x+4].SetPosition( (xsplit+Card.getWidth()/2) + ( x*(Card.getWidth() + (xsplit))),
                                        30 + (Card.getHeight()) + Card.getHeight()/6 );

            mCardAnchor[x+4].SetMaxHeight(Card.getHeight());
        }

        int row = xsplit/2;
        for(int x = 0; x < 6; x++)
        {
            // Piles 10-15 form the third row, which gets an extra half gap of vertical space.
            mCardAnchor[x+10].SetPosition( (xsplit+Card.getWidth()/2) + ( x*(Card.getWidth() + (xsplit))),
                                                30 + (Card.getHeight()*2) + row + Card.getHeight()/6 );

            mCardAnchor[x+10].SetMaxHeight(Card.getHeight());
        }

        // The first anchor of each row is pinned to the left screen edge and the last anchor to
        // the right edge.
        mCardAnchor[0].SetLeftEdge(0);
        mCardAnchor[4].SetLeftEdge(0);
        mCardAnchor[10].SetLeftEdge(0);

        mCardAnchor[3].SetRightEdge(width);
        mCardAnchor[9].SetRightEdge(width);
        mCardAnchor[15].SetRightEdge(width);

        // Only the bottom row is limited by the screen height.
        for(int x = 0; x < 6; x++)
            mCardAnchor[x+10].SetBottom( height );
    }

    // event that starts animation
    public void EventProcess(int event, CardAnchor anchor)
    {
        if(mIgnoreEvents) return;

        switch (event)
        {
            case EVENT_DEAL:
                // With -1 every deal is allowed; otherwise a deal happens only while the counter
                // is above zero and uses one up, so at 0 the request is ignored.
                if(mDealsLeft == -1)
                    deal();
                else
                    if(mDealsLeft > 0)
                    {
                        deal();
                        mDealsLeft--;
                    }

                break;

            case EVENT_STACK_ADD:
                // A win needs all four foundations at 13 cards. Otherwise animation stops, and a
                // smart move is requested when auto-move allows it, either always or after a
                // fling.
                if( mCardAnchor[0].GetCount() == 13 && mCardAnchor[1].GetCount() == 13 && mCardAnchor[2].GetCount() == 13 && mCardAnchor[3].GetCount() == 13)
                    SignalWin();
                else
                    if( mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling) )
                    {
                        mView.StopAnimating();

                        EventAlert(EVENT_SMART_MOVE);
                    }
                    else
                    {
                        mView.StopAnimating();
                        mWasFling = false;
                        SetIgnoreEvents(true);
                    }

                break;
        }
    }

    // event that sends card    
    public void EventProcess(int event, CardAnchor anchor, Card card)
    {
        // While events are ignored, the card is placed on the anchor with no rule check.
        if(mIgnoreEvents)
        {
            anchor.AddCard(card); 
            return;
        }

        switch (event)
        {
            case EVENT_FLING:

                // Marks the move as a fling before the sink attempt; the mark is cleared again if
                // no foundation accepts the card.
                mWasFling = true;

                if(TryToSinkCard(anchor,card) == false)
                {
                    anchor.AddCard(card);
                    mWasFling = false;
                }

            break;


            default: 
                anchor.AddCard(card);
            break; 
        }
    }
    
    
    public void EventProcess(int event)
    {
        if(mIgnoreEvents) return;

        // auto move cards from the twelve piles
        switch (event)
        {
            case EVENT_SMART_MOVE:

                int x=0;
                // At most one card moves per event. x reaches 16 only when nothing moved.
                for(x = 4; x < 16; x++)
                    if(mCardAnchor[x].GetCount() > 0)
                        if(TryToSink( mCardAnchor[x]))
                            break;
                // No pile could sink a card, so the auto-move chain ends here.
                if (x == 16)
                {
                    mWasFling = false;
                    mView.StopAnimating();
                }
                break;
        }
    }
    
    public boolean Fling(MoveCard moveCards)
    {
        // Only single cards can be flung; larger groups are released and refused.
        if(moveCards.GetCount() == 1)
        {
            CardAnchor fromAnchor = moveCards.GetAnchor();
            Card[] card = moveCards.DumpCards(false);
            int x;

            for(x = 0;x < 4; x++)
            {
                if(mCardAnchor[x].DropSingleCard(card[0]))
                {
                    EventAlert(EVENT_FLING, fromAnchor,card[0]);
                    return true;
                }
            }

            // Every foundation refused the card, so it goes back to its source pile.
            fromAnchor.AddCard(card[0]);
            return false;
        }
        else
            moveCards.Release();
        return false;
    }

    private boolean TryToSink(CardAnchor anchor)
    {
        // A card that no foundation takes goes back on top, leaving the pile as it was.
        Card card = anchor.PopCard();

        boolean ret = TryToSinkCard(anchor, card);

        if(!ret) anchor.AddCard(card);
        return ret;
    }

    // look for home on fling or double click
    private boolean TryToSinkCard(CardAnchor anchor, Card card)
    {
        int x;
        for(x = 0;x < 4; x++)
        {
            if(mCardAnchor[x].DropSingleCard(card))
            {
                // The move is recorded with the source anchor, the foundation index, a count of
                // one and the UnhideTopCard result, so undo can reverse it.
                mMoveHistory.push(new Move(anchor.GetNumber(),x,1,false,anchor.UnhideTopCard()));
                mAnimateCard.MoveCard(card, mCardAnchor[x]);
                return true;
            }
        }

        return false;
    }
    
    public int GetRulesExtra()
    {
        return mDealsLeft;
    }

    public String GetPrettyGameTypeString()
    {
        // The displayed name depends on two things: whether redeals are unlimited, and mDealThree.
        if(mDealsLeft == -1)
        {
            if (mDealThree == true)
                return "Solitaire Dealing Three Cards";
            else
                return "Solitaire Dealing One Card";
        }
        else
        {
                if (mDealThree == true)
                    return "Vegas Solitaire Dealing Three Cards";
                else
                    return "Vegas Solitaire Dealing One Card";
        }
    }

    public boolean HasScore()
    {
        // Returns false even when GetScore would give a value, so no score or status string is
        // shown.
        return false;
    }

    public String GetGameTypeString()
    {
        if(mDealsLeft == -1)
        {
            if (mDealThree == true)
                return "SolitaireNormalDeal3";
            else
                return "SolitaireNormalDeal1";
        }
        else
        {
            if (mDealThree == true)
                return "SolitaireVegasDeal3";
            else
                return "SolitaireVegasDeal1";
        }
    }

    public boolean HasString()
    {
        return HasScore();
    }

    public String GetString()
    {
        return "";
    }

    public int GetScore()
    {
        int score = 0;

        // With unlimited deals the score is always 0. Otherwise it is the carry, minus 10, plus 5
        // for each card in anchors 2-9; for example, a carry of 0 and 6 such cards give -10 + 30 =
        // 20.
        if(mDealsLeft != -1)
        {

            score = mCarryOverScore;

            int extra = 5;

            score -= 10;

            for(int a = 0; a < 8; a++)
                score += mCardAnchor[a+2].GetCount()*extra;
        }

        return score;
    }

    public void  AddDealCount()
    {
        // Only a counted game gains a deal back, and anchor 0 is then marked not done.
        if(mDealsLeft != -1)
        {
            mDealsLeft++;
            mCardAnchor[0].SetDone(false);
        }
    }
}
