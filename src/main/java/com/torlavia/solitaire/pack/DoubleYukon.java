/*
 * Runs a two-deck Yukon-style game with 8 foundation anchors (0-7) and 10 tableau piles (8-17);
 * the constructor's game number sets the russian and alaska flags, which Init then reads to pick
 * build and suit rules, so the constructor must run first. Init deals a new layout or rebuilds one
 * from a saved Bundle, holding mIgnoreEvents true so card adds during setup trigger nothing. After
 * a stack add, the game either signals a win or may raise a smart move. A smart move sinks tableau
 * top cards onto foundations, and a single-card fling sends its card to the first foundation that
 * accepts it.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

class DoubleYukon extends Rules {
	
	public boolean russian = false;
	public boolean alaska = false;

	
	public DoubleYukon(int game )
	{
		switch (game)
		{
			case 0:
				SetType(DOUBLEYUKON);
				break;
			case 1:
				// Game 1 sets only russian; game 2 sets both flags, so alaska also gets russian's
				// suit rule in Init.
				russian = true;
				SetType(DOUBLERUSSIAN);
				break;
			case 2:
				alaska = true;
				russian = true;
				SetType(DOUBLEALASKA);
				break;
			default:
				break;
		}
	}
	
	
	@Override
	public void Init(Bundle savedGame) {
		mIgnoreEvents = true;
		
		mCardCount = 104;
		mCardAnchorCount = 18;
		int i;
		

		mCardAnchor = new CardAnchor [mCardAnchorCount];	// 18 card anchors 0-17
		
		for (i=0; i<8; ++i) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);
		}                                // top 8 are the foundations

		for (i=0; i<10; ++i) {				// next 10 are regular piles
			mCardAnchor[i+8] = CardAnchor.CreateAnchor(8, i+8, this);
			mCardAnchor[i+8].SetStartSeq(2);

			if (alaska)
			{
				mCardAnchor[i+8].SetBuildSeq(2);
			}
			else
				mCardAnchor[i+8].SetBuildSeq(4);

			if (russian)
			{
				mCardAnchor[i+8].SetSuit(5);
			}
			else
				mCardAnchor[i+8].SetSuit(2);
			
			mCardAnchor[i+8].SetMoveSeq(1);
			mCardAnchor[i+8].SetMoveSuit(1);
			mCardAnchor[i+8].SetWrap(false);                    // No wrapping
			mCardAnchor[i+8].SetBehavior(3);
			mCardAnchor[i+8].SetDisplay(3);
		}
		
		// A saved game is used only if its anchor and card counts match this layout; otherwise a
		// new deal is made.
		if (savedGame == null || savedGame.getInt("cardAnchorCount") != 18 ||
				savedGame.getInt("cardCount") != 104) {
			
			// Create a new game
			mDeck = new Deck(2);    // get 2 Decks
			
			// First pile gets 5 cards
			for (i = 0; i < 5; ++i) {
				mCardAnchor[8].AddCard(mDeck.PopCard());
			}
			//  Remaining 9 piles get 7 to 15 cards, 4 hidden each
			for (i = 0; i < 9; ++i) {
				// Pile i+9 gets i+7 cards, so piles 9-17 get 7 through 15; those 99 cards plus the
				// first pile's 5 use all 104.
				for (int j = 0; j < i+7; ++j) {
					mCardAnchor[i+9].AddCard(mDeck.PopCard());
				}
				mCardAnchor[i+9].SetHiddenCount(4);
			}
			
			mIgnoreEvents = false;
			EventProcess(EVENT_STACK_ADD, null);    // To get an auto move on start.
 
		}
		else {
			// Restore the saved game.
			int [] count = savedGame.getIntArray("anchorCardCount");
			int [] hidden = savedGame.getIntArray("anchorHiddenCount");
			int [] value = savedGame.getIntArray("value");
			int [] suit = savedGame.getIntArray("suit");
			// k walks the flat value and suit arrays across all 18 anchors in order, taking
			// count[i] cards for anchor i.
			int k = 0;
			
			for (i = 0; i < 18; ++i) {
				for (int j = 0; j < count[i]; ++j) {
					Card c = new Card(value[k], suit[k]);
					mCardAnchor[i].AddCard(c);
					++k;
				}
				mCardAnchor[i].SetHiddenCount(hidden[i]);
			}
			mIgnoreEvents = false;
		}
	}
	
	@Override
	public void SetCarryOverScore(int s) {
		// No score here.
	}
	
	@Override
	public void Resize(int w, int h)
	{
		int m = w - (Card.getWidth() * 10);	// margin surplus
		// m is the gap in the 11 spaces around 10 card columns; with w=1000 and card width 80,
		// m=18, tableau pile 0 sits at x=18 and pile 9 at 98*9+18=900.
		m = m / 11;

		// s is the height left below the foundation row, used as the tableau piles' maximum
		// height.
		int s = h - (Card.getHeight()+80);
		int i;
		for (i=0; i<8; ++i) {
			// The foundation row starts one card width plus one gap in from the left; with the
			// numbers above, foundation 0 sits at x=98.
			mCardAnchor[i].SetPosition((Card.getWidth() * 1)+(m*(1+i))+(i*Card.getWidth()), 10);
		}
		
		for (i=0; i<10; ++i) {
			mCardAnchor[i+8].SetPosition((float)(Card.getWidth() + m)*i + m, Card.getHeight() + 20);
			mCardAnchor[i+8].SetMaxHeight(s);
		}
		
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[7].SetRightEdge(w);
		mCardAnchor[8].SetLeftEdge(0);
		mCardAnchor[17].SetRightEdge(w);

		for (i=0; i<10; ++i) mCardAnchor[i+8].SetBottom(h);
	}
	
	@Override
	public void EventProcess(int event, CardAnchor caller) {
		if (!mIgnoreEvents && event == EVENT_STACK_ADD) {
			if (mCardAnchor[0].GetCount() == 13 && mCardAnchor[1].GetCount() == 13  // all 8 foundations full
					&& mCardAnchor[2].GetCount() == 13 && mCardAnchor[3].GetCount() == 13
					&& mCardAnchor[4].GetCount() == 13 && mCardAnchor[5].GetCount() == 13
					&& mCardAnchor[6].GetCount() == 13 && mCardAnchor[7].GetCount() == 13)
				SignalWin();
			else if(mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS ||
							(mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
				EventAlert(EVENT_SMART_MOVE);
			else {
				mView.StopAnimating();
				mWasFling = false;

			}
		}
	}
	
	@Override
	public void EventProcess(int event, CardAnchor w, Card c) {
		if (mIgnoreEvents) {
			w.AddCard(c);
			return;
		}
		
		if (event == EVENT_FLING)	{ // Try to sink the card if we can
			// mWasFling stays set only if the card sinks, so the following stack add can continue
			// auto moves under the FLING setting.
			mWasFling = true;
			if (!TryToSinkCard (w, c)) {
				w.AddCard(c);
				mWasFling = false;
			}
		}
		else
			w.AddCard(c);
	}
	
	
	@Override
	public void EventProcess(int event) {

		if (!mIgnoreEvents && event == EVENT_SMART_MOVE) {
			//  Try to sink any free cards until we cannot find a spot
			//  that is available anymore.
			
			int i;
			
			for (i=0; i<10; ++i) {
				if (mCardAnchor[i+8].GetCount() > 0) {
					// This returns after the first card that sinks, so each smart-move event moves
					// at most one card.
					if (TryToSink(mCardAnchor[i+8]))
						return;
				}
			}
			
			// Reached only when no tableau top card could sink; clearing mWasFling stops
			// FLING-level auto moves from repeating.
			if (i == 10) {
				mWasFling = false;// to prevent endless auto dump before first flip over.
				mView.StopAnimating();
			}
		}
	}

	
	@Override
	public boolean Fling(MoveCard c) {
		
		if (c.GetCount() == 1) {
			CardAnchor caller = c.GetAnchor();
			// Only a single-card move is tried; its card is taken off the move and put back on its
			// anchor if no foundation accepts it.
			Card crd = c.DumpCards(false)[0];
			
			for (int i=0; i<8; ++i) {
				if (mCardAnchor[i].DropSingleCard(crd)) {			// Dump card to first available
					EventAlert(EVENT_FLING, caller, crd);
					return true;
				}
			}
			caller.AddCard(crd);
		}
		else {
			c.Release();
		}
		return false;
	}
	
	private boolean TryToSink(CardAnchor a) { // try to sink top card
		// The caller checks that the pile is not empty before this pops its top card.
		Card c = a.PopCard();
		
		boolean ret = TryToSinkCard (a, c);
		if (!ret)
			a.AddCard(c);
		
		return ret;
	}
	
	private boolean TryToSinkCard(CardAnchor a, Card c) { // iterate all 8 anchors
		for (int i=0; i<8; ++i) {
			if (mCardAnchor[i].DropSingleCard(c)) {			// Dump card to first available
				
				// Put move on the undo stack
				mMoveHistory.push(new Move(a.GetNumber(), i, 1, false, a.UnhideTopCard()));
				
				// Animate the card to the target anchor
				mAnimateCard.MoveCard (c, mCardAnchor[i]);
				return true;
			}
		}
		return false;
	}	
	
	@Override
	public int GetRulesExtra() {
		return 0;
	}
	@Override
	public String GetGameTypeString() {
		return "YukonSolitaire";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return "Yukon Solitaire";
	}
	
	@Override
	public boolean HasScore() {
		return false;
	}
	
	@Override
	public boolean HasString() {
		return HasScore();
	}
	
	@Override
	public String GetString() {
		return "";
	}
	
	@Override
	public int GetScore() {
		return 0;
	}

	@Override
	public void AddDealCount() {
	}	
	
}
