package com.torlavia.solitaire.pack;

import android.os.Bundle;

/******************************************************************************
File:        SimpleSimon.java
Description: Simple Simon rules
 *
	All the cards are dealt to the table into 10 card anchors.
	The first 3 card anchors hold 8 cards each, the last 7 card
	anchors hold 7,6,5,4,3,2,1 cards.

	The game is won once 4 card anchors each hold a complete
	descending sequence of 13 cards of a single suit.

******************************************************************************/

class SimpleSimon extends Rules
{
	public SimpleSimon()
	{
	}
	
	public void Init(Bundle map)
	{
		// Events stay ignored while cards are dealt or restored, so each AddCard neither checks
		// for a win nor triggers auto moves.
		mIgnoreEvents = true;

		SetType(SIMPLE_SIMON);

		mCardCount = 52;

		// create all sequential card anchors
		
		mCardAnchorCount = 10;

		mCardAnchor = new CardAnchor[mCardAnchorCount];
		
		int i,j,k,y;

		// all 10 card anchors are fanned right to left
		
		for (i=0; i<10; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
	
			mCardAnchor[i].SetStartSeq(1);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetMoveSeq(3);
			mCardAnchor[i].SetSuit(1);
			mCardAnchor[i].SetMoveSuit(5);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetBehavior(3);
			mCardAnchor[i].SetDisplay(3);
		}

		// A saved layout is restored only when it has exactly 10 anchors and 52 cards; otherwise a
		// new game is dealt.
		if (map != null && map.getInt("cardAnchorCount") == 10 && map.getInt("cardCount") == 52)
		{
			// restore cards from map and add them to each anchor

			int[] anchorCardCounts = map.getIntArray("anchorCardCount");
			int[] valueMap = map.getIntArray("value");
			int[] suitMap = map.getIntArray("suit");

			// Saved cards are stored flat, anchor after anchor, in the order they were added.
			int cardIndex = 0;
			
			for (i=0; i<10; i++)
			{
				for (j=0; j<anchorCardCounts[i]; j++)
				{
					Card card = new Card(valueMap[cardIndex], suitMap[cardIndex]);
					cardIndex++;

					if (card != null)
						mCardAnchor[i].AddCard(card);
				}
			}

			mIgnoreEvents = false;
		}
		else
		{
			// deal out a game automatically

			mDeck = new Deck(1);
			
			// 8 cards to each of the first three anchors, 24 in all.
			for (i=0; i<3; i++)
			{
				for (j=0; j<8; j++)
					mCardAnchor[i].AddCard(mDeck.PopCard());
			}
			
			// deal the remaining 28 cards to card anchors 4-10
	
			k = 3;
			
			// Anchor i+3 gets 7-i cards: 7+6+...+1 = 28, so all 52 cards are dealt.
			for (i=0; i<7; i++)
			{
				for (y=7-i; y>0; y--)
					mCardAnchor[i+k].AddCard(mDeck.PopCard());
			}

			mIgnoreEvents = false;

			EventProcess(EVENT_STACK_ADD);
		}
	}

	/*
	 * Signals a win once 4 card anchors hold 13 cards each,
	 * descending from king to ace in a single suit.
	 */
	public void checkWin() {
		int sCheck = 0, vCheck=0, aCheck=0;
		for(int i=0;i<mCardAnchorCount;i++) {
			if ( mCardAnchor[i].GetCount() == 13){
				sCheck = 0;
				vCheck = 0;
				for( int j = 0; j < 13;j++){
					// Position j must hold value 13-j, so the king sits at index 0.
					if((mCardAnchor[i].mCard[j].GetValue() - (13 - j)) == 0 ){
						sCheck++;
					}
					if ( mCardAnchor[i].mCard[0].GetSuit() == mCardAnchor[i].mCard[j].GetSuit() ){
						vCheck++;
					}
					if (sCheck == 13 && vCheck == 13) {
						aCheck++;
						sCheck = 0;
						vCheck = 0;
					}
				}
			}
		}
		// Only exactly four qualifying anchors signal the win.
		if (aCheck == 4) {
			SignalWin();
		}
	}
	public void EventProcess(int event, CardAnchor anchor)
	{
		if (!mIgnoreEvents)
		{
			// Event 2 runs the win check; anything else either raises event 4 (auto move always
			// on, or on for flings after a fling) or stops animation.
			if (event == EVENT_STACK_ADD)
				checkWin();
			else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS ||
					(mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
				EventAlert(EVENT_SMART_MOVE);
			else
			{
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}

	public void EventProcess(int event, CardAnchor anchor, Card card)
	{
		// While events are ignored, cards go straight to the anchor.
		if (mIgnoreEvents)
			anchor.AddCard(card);
		else if (event == EVENT_FLING)
		{
			mWasFling = true;

			// A flung card is offered to the anchors first; if none takes it, it returns to its
			// source and the fling flag clears.
			if (!TryToSinkCard(anchor, card))
			{
				anchor.AddCard(card);
				mWasFling = false;
			}
		}
		else
			anchor.AddCard(card);
	}

	public void EventProcess(int event)
	{
		if (!mIgnoreEvents)
		{
			if (event == EVENT_SMART_MOVE)
			{
				mWasFling = false;
				mView.StopAnimating();
			}
		}
	}
	
	/**
	 * Lays out the 10 card anchors across the given width
	 */
	public void Resize(int max_x, int max_y)
	{
		int l = 0, free = 0, height = 0;
		float x1, y1, y2 = 20;  // don't scale this gap.
		
		// Width left after ten cards is split into 11 equal gaps, one before each anchor and one
		// after the last; 800 wide with card width 70 gives 100 / 11 = 9.
		int gap = (max_x - Card.getWidth() * 10);
		
		y1 = y2;
		
		height = max_y - 100 - 20;
		
		free = 10;
		l = 1;
		
		gap /= (free + l);

		for (int i=0; i<10; i++)
		{
			x1 = gap + i * (Card.getWidth() + gap);
			mCardAnchor[i].SetPosition(x1, y1);
			mCardAnchor[i].SetMaxHeight(height);
		}
		
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[mCardAnchorCount - 1].SetRightEdge(max_x);

		for (int i=0; i<10; i++)
			mCardAnchor[i].SetBottom(height);
	}

	/**
	 * Fling a card.  If the stack has more than 1 card, the throw will fail.
	 * The process is:
	 * -- first peel off the top card (or handle a failure case)
	 * -- then try to find an anchor that accepts it
	 * -- lastly, put it back
	 */
	public boolean Fling(MoveCard moveCard)
	{
		Card[] cards = null;
		
		// Only a single card can be flung; anything else is released.
		if (moveCard.GetCount() != 1)
		{
			// was not only 1 card, success not possible
			moveCard.Release();
			return false;
		}
		else
		{
			CardAnchor anchor = moveCard.GetAnchor();
			
			cards = moveCard.DumpCards(false);

			Card card = cards[0];
			
			// look for an anchor the card can be dropped on
			
			for (int i=0; i<10; i++)
			{
				// The first accepting anchor in index order wins.
				if (mCardAnchor[i].DropSingleCard(card))
				{
					// Event 3 is handled by the fling branch of EventProcess, which finds the
					// target again through TryToSinkCard.
					EventAlert(EVENT_FLING, anchor, card);
					return true;
				}
			}

			// was not able to move anywhere, put the card back
			
			anchor.AddCard(card);
		}

		return false;
	}

	/**
	 * Used by alert to attempt to sink a card once dropped or flung
	 */
	private boolean TryToSinkCard(CardAnchor anchor, Card card)
	{
		for (int i=0; i<10; i++)
		{
			if (mCardAnchor[i].DropSingleCard(card))
			{
				// move was successful, record it
				
				mMoveHistory.push(new Move(anchor.GetNumber(), i, 1, false, anchor.UnhideTopCard()));
				mAnimateCard.MoveCard(card, mCardAnchor[i]);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the extra rules information
	 * @return Extra info
	 */
	public int GetRulesExtra()
	{
		return 0;
	}

	/**
	 * Returns the game name
	 * @return Game name
	 */
	public String GetGameTypeString()
	{
		return "Simple Simon";
	}

	public String GetPrettyGameTypeString()
	{
		return "Simple Simon";
	}

	/**
	 * Returns the status information
	 * No scoring for this game
	 * @return Empty status line
	 */
	public String GetString()
	{
		return "";
	}

	/**
	 * Returns the current score
	 * No scoring for this game
	 * @return 0
	 */
	public int GetScore()
	{
		return 0;
	}

	/**
	 * No scoring for this game.
	 * @return False
	 */
	public boolean HasScore()
	{
		return false;
	}

	public boolean HasString()
	{
		// No score, so no status line either.
		return HasScore();
	}

	// doesn't track the number of deals
	public void AddDealCount() {}
}
