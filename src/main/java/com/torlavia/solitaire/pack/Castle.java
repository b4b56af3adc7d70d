/*
 * Runs Castle solitaire, and with level 1 the Beleaguered Castle variant. It keeps twelve anchors:
 * four foundations and eight base piles. Init either restores the piles from a saved Bundle or
 * deals a fresh deck, with aces going to the foundations. Resize lays the anchors out in one of
 * two ways, chosen by belGaurd. The three EventProcess overloads share mIgnoreEvents and
 * mWasFling: a stack-add checks for a win or asks for a smart move, and a smart move sinks at most
 * one base card and so chains further stack-adds until nothing moves.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

// CastleSolitaire
// levels:
//    0 is the normal game
//    1 builds the base piles as a spread row (belGaurd)
class Castle extends Rules
{
    /**
     * Set only by the constructor and read by Init to pick the game type.
     */
    public int  mLevel = 0;
    /**
     * Chooses both the anchor type of the base piles in Init and the layout in Resize.
     */
    public boolean belGaurd = false;

    // -------------------------------------- public interface
    public Castle(int level)
    {
        // Any level other than 1 leaves the defaults, so level 0, level 2 or a negative level all
        // give the normal game.
        switch (level)
        { 
            case 1: mLevel = 1; belGaurd = true; break;
            default: break;
        }

     } 

    // ------------------------------------------ interface
    public void Init( Bundle map)
    {
        // Keeps AddCard calls made while filling the piles from firing game events; both branches
        // below clear it once the piles are complete.
        mIgnoreEvents = true;

        switch (mLevel)
        {
            case 0: SetType(CASTLE); break;
            case 1: SetType(BELEGUARD_CASTLE); break;
            default: break;
        }

        // anchors 0-3 are the foundations, 4-11 the base piles

        mCardCount = 52;
        // Array layout: 0-3 foundations, 4-7 the left or first base group, 8-11 the right or
        // second group.
        mCardAnchorCount = 12;
        mCardAnchor = new CardAnchor[mCardAnchorCount];

        // top 4
        for (int x=0;x<4;x++)
        {
            mCardAnchor[x] = CardAnchor.CreateAnchor(18, x, this);

            mCardAnchor[x].SetPickup(1);
        }

        // Base
        for (int x=0;x<4;x++)
        {
            // The normal game gives the two base groups different anchor types, while the spread
            // row uses one type for both.
            if(belGaurd == false)
            {
                mCardAnchor[x+4]               = CardAnchor.CreateAnchor( 12, x+4, this );
                mCardAnchor[x+8]                   = CardAnchor.CreateAnchor( 13, x+8, this );
            }
            else
            {
                mCardAnchor[x+4]  = CardAnchor.CreateAnchor( 8, x+4, this );
                mCardAnchor[x+8]  = CardAnchor.CreateAnchor( 8, x+8, this );
            }
            // Apart from the anchor type, the build settings of the two base groups are the same.
            mCardAnchor[x+4].SetStartSeq(1);
            mCardAnchor[x+4].SetBuildSeq(4);
            mCardAnchor[x+4].SetBuildSuit(1);
            mCardAnchor[x+4].SetSeq(4);
            mCardAnchor[x+4].SetWrap(false);
            mCardAnchor[x+4].SetBehavior(2);
            mCardAnchor[x+4].SetDisplay(3);

            mCardAnchor[x+8].SetStartSeq(1);
            mCardAnchor[x+8].SetBuildSeq(4);
            mCardAnchor[x+8].SetBuildSuit(1);
            mCardAnchor[x+8].SetSeq(4);
            mCardAnchor[x+8].SetWrap(false);
            mCardAnchor[x+8].SetBehavior(2);
            mCardAnchor[x+8].SetDisplay(3);
         }

        // Init
        if(map != null && map.getInt("cardAnchorCount") == 12 && map.getInt("cardCount") == 52)
        {
            int[] cardCount = map.getIntArray("anchorCardCount");
            int[] hiddenCount = map.getIntArray("anchorHiddenCount");
            int[] value = map.getIntArray("value");
            int[] suit = map.getIntArray("suit");

            // value and suit are flat arrays ordered anchor by anchor, so cardIdx just keeps
            // counting: with anchorCardCount starting {1, 0, 3, ...}, card 0 goes to anchor 0 and
            // cards 1-3 to anchor 2.
            int cardIdx = 0;
            for(int a = 0; a < 12; a++)
                for(int c = 0; c < cardCount[a]; c++)
                {
                    Card card = new Card(value[cardIdx], suit[cardIdx]);
                    mCardAnchor[a].AddCard(card);
                    cardIdx++;
                }
            // Hidden counts are applied only after every card is in place, so each count refers to
            // the finished pile.
            for(int a = 0; a < 12; a++)
                mCardAnchor[a].SetHiddenCount(hiddenCount[a]);

            // Unlike a fresh deal, a restore raises no stack-add event, so no win check or auto
            // move runs until the next move.
            mIgnoreEvents = false;
        }
        else
        {

            // Deal out cards: aces to the foundations, the rest up to 6 per base pile
            mDeck = new Deck(1);
            // Index of the next empty foundation; each ace dealt moves it on by one.
            int xp = 0;
            for(int c = 0; c < 52;c++)
            {
                Card card = mDeck.PopCard();

                // A non-ace goes to the first base pile, in order 4 to 11, that holds fewer than 6
                // cards. With four aces and 48 other cards, the eight piles of six are filled
                // exactly.
                if(card.GetValue() != 1)
                {
                    for(int a = 0;a < 8; a++)
                    {
                        if( mCardAnchor[a+4].GetCount() < 6)
                        {
                            mCardAnchor[a+4].AddCard(card);
                            break;
                        }
                    }
                }
                else
                {
                    mCardAnchor[xp].AddCard(card);
                    xp++;

                }
            }

            mIgnoreEvents = false;
            // Raising a stack-add right after the deal lets the win check and any auto move run on
            // the opening position.
            EventProcess(EVENT_STACK_ADD, null);
        }
    }

    // send carried score
    public void SetCarryOverScore(int score)
    {
    }

    // called when size changes
    public void Resize(int width, int height)
    {
        // x gap for card
        int xrem = Card.getWidth()/8;

        // draw area space for foundation
        int maxHeight = height - Card.getHeight();

        // base offset
        int baseX = (width/2) - (Card.getWidth()/2);
        // The vertical gap is a quarter of the height left over after four card heights; for
        // example, height 800 and card height 100 give (800 - 400) / 4 = 100.
        int baseY = (height - Card.getHeight()*4)/4;

        // Row step of one card height plus half a gap; with the numbers above it is 150, so the
        // foundations sit at y 100, 250, 400 and 550.
        int yGrow = Card.getHeight() + baseY/2; 

        for (int x=0;x<4;x++)
        {
            // The foundations form a single column centred on the screen.
            mCardAnchor[x].SetPosition(baseX, baseY+yGrow*x);

            if(belGaurd == false)
            {
                mCardAnchor[x+4].SetWidth(width);
                mCardAnchor[x+8].SetWidth(width);
                // The two base columns sit one and a quarter card widths either side of the
                // foundation column, on the same rows. For example, width 480 and card width 80
                // give baseX 200, a left column at 100 and a right column at 300.
                mCardAnchor[x+4].SetPosition( baseX-(Card.getWidth()/4) - (Card.getWidth()), baseY+ (Card.getHeight()+(baseY/2))*x);
                mCardAnchor[x+8].SetPosition( baseX+(Card.getWidth()/4) + (Card.getWidth()), baseY+ (Card.getHeight()+(baseY/2))*x);
            }
            else
            {
                // In the spread layout every pile is on the top row, and each step outward from
                // the centre adds a card width plus xrem, an eighth of a card width. Pile 4 sits
                // just left of the foundation column, and piles 5 to 7 run further left.
                mCardAnchor[x+4].SetPosition( baseX-(xrem*x) - ((Card.getWidth())*x)-(Card.getWidth()/4) - (Card.getWidth()), baseY);
                mCardAnchor[x+8].SetPosition( xrem*x+baseX + (Card.getWidth())*x+(Card.getWidth()/4) + (Card.getWidth()), baseY);

                // The bottom limit is set only for the spread row, whose piles hang down the
                // screen.
                mCardAnchor[x+4].SetBottom( height );
                mCardAnchor[x+8].SetBottom( height );
            }
        }

        for(int x=0;x<8;x++)
        {
            // Each base pile may grow to the screen height minus one card height.
            mCardAnchor[x+4].SetMaxHeight( maxHeight );
        }

        // Anchors 7 and 11 are the last pile of each group, and they are pinned to the left and
        // right screen edges.
        mCardAnchor[7].SetLeftEdge(0);
        mCardAnchor[11].SetRightEdge(width);
    } 

    // event
    public void EventProcess(int event, CardAnchor anchor)
    {
        // Ignored during setup, so a deal or restore cannot raise a win or start an auto move.
        if(mIgnoreEvents) return;

        // detect a possible win, or dead pile
        switch (event)
        {
            case EVENT_STACK_ADD:
                // A win needs all four foundations at 13 cards. Otherwise a smart move is
                // requested if auto-move is set to always, or if it is set to fling and the last
                // action was a fling; if neither applies, animation stops and the fling flag is
                // cleared.
                if( mCardAnchor[0].GetCount() == 13 && mCardAnchor[1].GetCount() == 13 && mCardAnchor[2].GetCount() == 13 && mCardAnchor[3].GetCount() == 13)
                    SignalWin();
                else
                if( mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling) )
                    EventAlert(EVENT_SMART_MOVE);
                else
                {
                mView.StopAnimating();
                    mWasFling = false;
                }

                break;
        }
    }

    // event that sends card    
    public void EventProcess(int event, CardAnchor anchor, Card card)
    {
        // While events are ignored, the card goes straight onto the given anchor with no rule
        // check.
        if(mIgnoreEvents)
        {
            anchor.AddCard(card); 
            return;
        }

        switch (event)
        {

            case EVENT_FLING:

                // Set before the sink attempt, so the stack-add check can tell that this move came
                // from a fling.
                mWasFling = true;

                // If no foundation takes the card, it goes back onto the anchor that was passed
                // in, and the fling flag is cleared.
                if(TryToSinkCard(anchor,card) == false)
                {
                    anchor.AddCard(card); 
                    mWasFling = false;
                }

            break;


            default:
                // Any other event just places the card on the anchor.
                anchor.AddCard(card); 
            break;
        }
    }


    public void EventProcess(int event)
    {
        if(mIgnoreEvents) return;

        // auto move cards from the base piles
        switch (event)
        {

            case EVENT_SMART_MOVE:

                // x is declared outside the loop because its final value tells whether anything
                // moved. The loop stops at the first base pile whose top card sinks, so x reaches
                // 8 only if every pile was empty or refused.
                int x=0;
                for(x = 0; x < 8; x++)
                    if(mCardAnchor[x+4].GetCount() > 0)
                        if(TryToSink( mCardAnchor[x+4]))
                            break;
                if (x == 8)
                {
                    mWasFling = false;
                    mView.StopAnimating();
                }
            break;
        }
    }

    public boolean Fling(MoveCard moveCards)
    {
        // Only a single card can be flung; a group of several cards is released and the method
        // returns false.
        if(moveCards.GetCount() == 1)
        {
            CardAnchor fromAnchor = moveCards.GetAnchor();
            Card[] card = moveCards.DumpCards(false);
            int x;

            for(x = 0; x < 4; x++)
            {
                // The first foundation that accepts the card wins. The card is then passed on
                // through event 3.
                if(mCardAnchor[x].DropSingleCard(card[0]))
                {
                    EventAlert(EVENT_FLING, fromAnchor,card[0]);
                    return true;
                }
            }

            // No foundation accepted the card, so it returns to the pile it came from.
            fromAnchor.AddCard(card[0]);
            return false;
        }
        else
            moveCards.Release();

        return false;
    }

    private boolean TryToSink( CardAnchor anchor)
    {
        // The top card is popped and, if no foundation takes it, put back, so a failed attempt
        // leaves the pile unchanged. The smart-move loop calls this only on non-empty piles.
        Card card = anchor.PopCard();

        boolean ret =  TryToSinkCard(anchor, card);
                    if(!ret) anchor.AddCard(card);
        return ret;
    }

    // look for home on fling or double click
    private boolean TryToSinkCard( CardAnchor anchor, Card card)
    {

        int x;

        for(x = 0; x < 4; x++)
        {
            // Foundations are tried in order 0 to 3, and the first one whose DropSingleCard
            // accepts the card receives it.
            if(mCardAnchor[x].DropSingleCard(card))
            {
                    // The move is recorded with its source anchor, the foundation index, a count
                    // of one and the result of UnhideTopCard, so undo can reverse it.
                    mMoveHistory.push(new Move(anchor.GetNumber(),x,1,false,anchor.UnhideTopCard()));
                mAnimateCard.MoveCard(card, mCardAnchor[x]);
                return true;
            }
        }

        return false;
    }

    public int GetRulesExtra()
    {
        // Castle keeps no deal counter, so this is always 0.
        return 0;
    }
    public String GetGameTypeString()
    {
        return "CastleSolitaire";
    }

    public String GetPrettyGameTypeString()
    {
        return "Castle Solitaire";
    }

    public boolean HasScore()
    {
        // Castle keeps no score, and HasString follows this, so no status string is shown either.
        return false;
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
        return 0;
    }

    /**
     * Castle has no redeal count to change, so this does nothing.
     */
    public void  AddDealCount()
    {
    }
}
