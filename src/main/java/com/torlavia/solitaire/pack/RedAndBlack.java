/*
 * Runs a 104-card game over 18 anchors: anchor 0 holds the undealt stock, 1 takes cards dealt one
 * at a time, 2–9 are eight piles that must each reach 13 cards to win, and 10–17 are the playing
 * piles. Init either rebuilds a saved layout from a Bundle or deals fresh, and after that user
 * actions arrive as events. A card added to piles 2–9 can, when auto-move is on, start a
 * smart-move scan that sinks the top cards of piles 10–17 one per event. Scoring runs only when
 * the saved deals-left value is not -1.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

class RedAndBlack extends NormalSolitaire {

    /**
     * Also saved as "rulesExtra". Every fresh deal sets it to -1, which means no score is kept and
     * GetScore returns 0.
     */
    private int mDealsLeft;
    private boolean mDealThree;
    /**
     * The part of the score not derived from the current piles, so a restored score survives the
     * rebuild in Init.
     */
    private int mCarryOverScore;
    /**
     * At 0, value-1 cards go straight to piles 2–9 while dealing; at 1 they stay in the deal.
     */
    private int mLevel=0;

    public RedAndBlack(int level) {
        super(level);
        mLevel = level;
	    // CreateRules calls SetType again with the requested type right after construction.
	    if (mLevel == 0)
		    SetType(REDANDBLACK);
	    if (mLevel == 1)
		    SetType(REDANDBLACK_HARD);
    }

    @Override
    public void Init(Bundle map)
    {
	    // While set, the event handlers drop events or only place the card, so building the layout
	    // triggers no rules; both branches below clear it at the end.
	    mIgnoreEvents = true;

        mCardCount = 104;
        mCardAnchorCount = 18;
        mCardAnchor = new CardAnchor[mCardAnchorCount];
        // initialize anchors
        mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
        mCardAnchor[1] = CardAnchor.CreateAnchor(4, 1, this);
	    mCardAnchor[1].SetShowing(1);
        // Piles 2–9 start empty. During the deal, only value-1 cards at level 0 land here.
        for(int i=0; i<8; i++)
            mCardAnchor[i+2] = CardAnchor.CreateAnchor(17, i+2, this);
        for(int i=0; i<8; i++)
        {
            // These are the playing piles; a fresh deal puts one card on each.
            mCardAnchor[i+10] = CardAnchor.CreateAnchor(8, i+10, this);
            mCardAnchor[i+10].SetStartSeq(1);
            mCardAnchor[i+10].SetBuildSeq(4);
            mCardAnchor[i+10].SetMoveSeq(3);
            mCardAnchor[i+10].SetSuit(2);
            mCardAnchor[i+10].SetWrap(false);
            mCardAnchor[i+10].SetBehavior(1);
            mCardAnchor[i+10].SetDisplay(3);
        }

	    // Only a save with the same anchor and card counts is restored; any other map, or null,
	    // falls through to a fresh deal.
	    if(map != null && map.getInt("cardAnchorCount") == 18 && map.getInt("cardCount") == 104)
	    {
		    int[] anchorCardCount = map.getIntArray("anchorCardCount");
		    int[] anchorHiddenCount = map.getIntArray("anchorHiddenCount");
		    int[] aValue = map.getIntArray("value");
		    int[] aSuit = map.getIntArray("suit");

		    // Cards are stored flat in anchor order, so cardNum walks the value and suit arrays
		    // across all 18 anchors.
		    int cardNum = 0;
		    mDealsLeft = map.getInt("rulesExtra");

		    for(int i=0; i<18; i++)
		    {
			    for(int j=0; j<anchorCardCount[i]; j++)
			    {
				    Card cur = new Card(aValue[cardNum], aSuit[cardNum]);
				    mCardAnchor[i].AddCard(cur);
				    cardNum++;
			    }
			    mCardAnchor[i].SetHiddenCount(anchorHiddenCount[i]);
		    }
		    if(mDealsLeft != -1)
		    {
			    mCarryOverScore = 0;
			    // At this point GetScore still sees mCarryOverScore as 0, so it yields -10 plus 5
			    // per card on piles 2–9. Subtracting that from the saved score makes later
			    // GetScore calls return the saved value. Example: a saved 30 with 4 such cards
			    // gives 30 - (-10+20) = 20, and GetScore then returns 20 - 10 + 20 = 30.
			    mCarryOverScore = map.getInt("score") - GetScore();
		    }

		    mIgnoreEvents = false;
	    }
        else
        {
	        // new deal
	        mDeck = new Deck(2);
	        int xp = 2;
	        Card card;
	        for(int i=0; i<8; i++)
	        {
		        card = mDeck.PopCard();
		        // At level 0, a value-1 card goes to the next of piles 2, 3, and so on. Stepping i
		        // back makes each of the eight playing piles still get one other card.
		        if (card.GetValue() == 1 && mLevel==0)
		        {
			        mCardAnchor[xp].AddCard(card);
			        xp++;
			        i--;
			        continue;
		        }
		        mCardAnchor[i+10].AddCard(card);
	        }
	        // Put the rest on the dealer anchor
	        while(!mDeck.Empty())
	        {
		        card = mDeck.PopCard();
		        if (card != null) {
			        if (card.GetValue() == 1 && mLevel==0)
			        {
				        mCardAnchor[xp].AddCard(card);
				        xp++;
				        continue;
			        }
			        // Every other card becomes the stock, which is later dealt one card at a time
			        // onto anchor 1.
			        mCardAnchor[0].AddCard(card);
		        }
	        }

	        // Fresh deals are unscored.
	        mDealsLeft=-1;

		    mIgnoreEvents = false;
        }
    }
	
	@Override
	public void SetCarryOverScore(int score) {
		mCarryOverScore = score;
	}
    
    @Override
    public void Resize(final int xEdge, final int yEdge)
    {

	    // The layout uses 11 card widths, and the leftover width is split into 12 gaps. Example: a
	    // width of 1200 with 100-wide cards leaves 100, so xExtra = 100/12 = 8.
	    int played = 11*Card.getWidth();
	    int xExtra = xEdge-played;

	    // Playing piles may grow down to the bottom edge minus one card height and an 80-unit
	    // margin.
	    int maxStackHeight = yEdge - (Card.getHeight() + 80);

	    xExtra /= 12;
	    for(int i=0; i<8; i++)
	    {
		    // Playing piles start two card widths in and are one card plus one gap apart. Their
		    // top sits at card height plus 20 plus three quarters of a card, each part in integer
		    // division.
		    mCardAnchor[i+10].SetPosition(Card.getWidth()*2+(Card.getWidth() + xExtra) * i, Card.getHeight()+20+(Card.getHeight()/2 + Card.getHeight()/4));
		    mCardAnchor[i+10].SetMaxHeight(maxStackHeight);
	    }
	    // Position piles
	    mCardAnchor[0].SetPosition(xExtra + Card.getWidth()/2 + (Card.getWidth() + xExtra)*(0), 10 + Card.getHeight()/2);
	    mCardAnchor[1].SetPosition(xExtra + Card.getWidth()/2 + (Card.getWidth() + xExtra)*(1), 10 + Card.getHeight()/2);
	    for(int i=7; i>=0; i--)
	    {
		    // Piles 2–9 fill the top row from right to left: pile 2 sits at 10 steps of
		    // card-plus-gap and pile 9 at 3 steps, right of anchors 0 and 1.
		    mCardAnchor[i+2].SetPosition((10-i)*(Card.getWidth() + xExtra), 10 + Card.getHeight()/2);
	    }

	    // setup card edges
	    mCardAnchor[0].SetLeftEdge(0);
	    mCardAnchor[2].SetRightEdge(xEdge);
	    mCardAnchor[10].SetLeftEdge(0);
	    mCardAnchor[17].SetRightEdge(xEdge);
	    for(int i=0; i<8; i++)
		    mCardAnchor[i+10].SetBottom(yEdge);
    }
	
	@Override
	public void EventProcess(int event, final CardAnchor anchor)
	{
		if (mIgnoreEvents) return;
		if (event == EVENT_DEAL)
		{
			// Deal one card at a time
			if (mCardAnchor[0].GetCount() == 0)
			{
				// An empty stock is marked done and nothing is dealt. In scored games AddDealCount
				// clears the flag.
				mCardAnchor[0].SetDone(true);
				return;
			}
			mCardAnchor[1].AddCard(mCardAnchor[0].PopCard());
			if (mCardAnchor[0].GetCount() == 0)
				mCardAnchor[0].SetDone(true);
			// Recorded in the shared move history as a one-card move from anchor 0 to anchor 1.
			mMoveHistory.push(new Move(0, 1, 1, true, false));
			return;
		}
		
		if (event == EVENT_STACK_ADD)
		{
			// A win needs 13 cards on each of piles 2–9, which is all 104 cards.
			if (mCardAnchor[2].GetCount() == 13 && 
				mCardAnchor[3].GetCount() == 13 && 
				mCardAnchor[4].GetCount() == 13 && 
				mCardAnchor[5].GetCount() == 13 &&
				mCardAnchor[6].GetCount() == 13 && 
				mCardAnchor[7].GetCount() == 13 &&
				mCardAnchor[8].GetCount() == 13 && 
				mCardAnchor[9].GetCount() == 13)
			{
				SignalWin();
			}
			else 
			{
				// Auto-move goes on by posting a smart move when set to ALWAYS, or to FLING while
				// the last card came by fling. Otherwise animation stops and the fling flag is
				// cleared.
				if(mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
					EventAlert(EVENT_SMART_MOVE);
				else
				{
					mView.StopAnimating();
					mWasFling = false;
				}
			}
		}
	}
	
	@Override
	public void EventProcess(int event, final CardAnchor anchor, final Card card)
	{
		if (mIgnoreEvents)
		{
			// While the layout is being built, cards are placed with no rule checks.
			anchor.AddCard(card);
			return;
		}
		
		if (event == EVENT_FLING)
		{
			mWasFling = true;
			// If no pile 2–9 accepts the card, it goes back on its anchor and the fling chain
			// ends.
			if(!TryToSinkCard(anchor, card))
			{
				anchor.AddCard(card);
				mWasFling = false;
			}
		}
		else
			anchor.AddCard(card);
	}
	
	@Override
	public void EventProcess(int event)
	{
		if (mIgnoreEvents)
			return;
		
		if (event == EVENT_SMART_MOVE)
		{
			int i;
			// Sinks at most one card per event: from the first playing pile whose top card some
			// pile 2–9 accepts.
			for(i=0; i<8; i++)
				if(mCardAnchor[i+10].GetCount() > 0)
					if(TryToSink(mCardAnchor[i+10]))
						break;
			// i reaches 8 only when no pile could sink a card, which ends the auto-move chain.
			if(i==8)
			{
				mWasFling = false;
				mView.StopAnimating();
			}
		}
	}
	
	@Override
	public boolean Fling(MoveCard moveCard)
	{
		// Only a single card can be flung; larger moves are released.
		if(moveCard.GetCount() == 1)
		{
			boolean moved = false;
			CardAnchor start = moveCard.GetAnchor();
			Card tryCard = moveCard.DumpCards(false)[0];
			for(int i=0; i<8; i++)
			{
				moved = mCardAnchor[i+2].DropSingleCard(tryCard);
				if(moved)
				{
					EventAlert(EVENT_FLING, start, tryCard);
					return true;
				}
			}
			// No pile accepts the card, so it returns to the anchor it came from.
			start.AddCard(tryCard);
		}
		else
			moveCard.Release();
		return false;
	}
	
	private boolean TryToSink(CardAnchor start)
	{
		// The card is popped before the attempt and pushed back on failure, which leaves the pile
		// unchanged.
		Card card = start.PopCard();
		boolean ret = TryToSinkCard(start, card);
		if(!ret)
			start.AddCard(card);
		return ret;
	}
	
	private boolean TryToSinkCard(CardAnchor start, Card card)
	{
		boolean moved = false;
		for(int i=0; i<8; i++)
		{
			moved = mCardAnchor[i+2].DropSingleCard(card);
				if(moved)
				{
					// The entry holds source, target, a count of 1 and the result of UnhideTopCard
					// on the source.
					mMoveHistory.push(new Move(start.GetNumber(), i+2, 1, false,start.UnhideTopCard()));
					mAnimateCard.MoveCard(card, mCardAnchor[i+2]);
					return true;
				}
			}
		return false;
	}

	@Override
	public int GetRulesExtra()
	{
		// Saved as "rulesExtra" and read back in Init.
		return mDealsLeft;
	}

	@Override	
	public String GetPrettyGameTypeString()
	{
		if(mDealsLeft == -1)
		{
			if(mDealThree)
				return "Solitaire Dealing Three Cards";
			else
				return "Solitaire Dealing One Card";
		}
		else
		if(mDealThree)
			return "Vegas Solitaire Dealing Three Cards";
		else
			return "Vegas Solitaire Dealing One Card";
	}
	
	@Override
	public boolean HasScore()
	{
		return false;
	}
	
	@Override
	public String GetGameTypeString()
	{
		if(mDealsLeft == -1)
		{
			if(mDealThree)
				return "SolitaireNormalDeal3";
			else
				return "SolitaireNormalDeal1";
		}
		else
		if(mDealThree)
			return "SolitaireVegasDeal3";
		else
			return "SolitaireVegasDeal1";
	}
	
	@Override
	public boolean HasString()
	{
		return HasScore();
	}
	
	@Override
	public String GetString()
	{
		return "";
	}

	@Override	
	public int GetScore()
	{
		int ret = 0;
		// The score is the carry-over minus 10, plus 5 per card on piles 2–9.
		if(mDealsLeft != -1)
		{
			ret = mCarryOverScore - 10;
			for(int k=0; k<8; k++)
				ret = ret + mCardAnchor[k+2].GetCount()*5;
		}
		return ret;
	}
	
	@Override
	public void AddDealCount()
	{
		if(mDealsLeft != -1)
		{
			// Deals are counted only in scored games. Clearing done lets anchor 0 deal again.
			mDealsLeft++;
			mCardAnchor[0].SetDone(false);
		}
	}
}
