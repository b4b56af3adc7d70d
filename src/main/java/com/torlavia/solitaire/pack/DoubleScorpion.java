package com.torlavia.solitaire.pack;

import android.os.Bundle;

class DoubleScorpion extends Rules {
	
	/**
	 * Two-deck Scorpion: 104 cards dealt onto 10 build piles,
	 * the first five piles with 4 hidden cards each.
	 */
	@Override
	public void Init(Bundle savedGame) {
		// Events stay off while cards are dealt or restored, so each AddCard lands directly on its
		// pile with no win check or auto-move.
		mIgnoreEvents = true;
		SetType(DOUBLE_SCORPION);
		
		mCardCount = 104;
		mCardAnchorCount = 10;
		
		int i;
		
		mCardAnchor = new CardAnchor [mCardAnchorCount];
		
		for (i=0; i<10; ++i) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(2);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetMoveSeq(1);
			mCardAnchor[i].SetSuit(5);
			mCardAnchor[i].SetMoveSuit(1);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetBehavior(3);
			mCardAnchor[i].SetDisplay(3);
		}
		
		// A saved game is only restored if it has exactly 10 anchors and 104 cards; anything else
		// gets a new deal.
		if (savedGame == null || savedGame.getInt("cardAnchorCount") != 10 ||
				savedGame.getInt("cardCount") != 104) {
			
			// Create a new game.
			mDeck = new Deck(2);    // 2 decks
			
			// Deal 10 cards to each pile, the first five piles with 4 hidden.
			for (i = 0; i < 10; ++i) {
				// 10 piles of 10 cards take 100 cards; the loop below deals the remaining 4, for
				// 104.
				for (int j = 0; j < 10; ++j) {
					mCardAnchor[i].AddCard(mDeck.PopCard());
				}
				if (i < 5)
					mCardAnchor[i].SetHiddenCount(4);
			}
			
			//  Deal the last 4 onto the first four piles
			for (i = 0; i < 4; ++i) {
				mCardAnchor[i].AddCard(mDeck.PopCard());
			}
			
			mIgnoreEvents = false;
			// This must come after mIgnoreEvents is cleared, or the event is dropped.
			EventProcess(EVENT_STACK_ADD);    // To get an auto move on start.
		}
		else {
			// Restore the saved game.
			int [] count = savedGame.getIntArray("anchorCardCount");
			int [] hidden = savedGame.getIntArray("anchorHiddenCount");
			int [] value = savedGame.getIntArray("value");
			int [] suit = savedGame.getIntArray("suit");
			// k walks the flat value and suit arrays in anchor order, so they must hold the sum of
			// all count entries.
			int k = 0;
			
			for (i = 0; i < 10; ++i) {
				for (int j = 0; j < count[i]; ++j) {
					Card c = new Card(value[k], suit[k]);
					mCardAnchor[i].AddCard(c);
					++k;
				}
				mCardAnchor[i].SetHiddenCount(hidden[i]);
			}
			// The restore path sends no start-up event, so nothing auto-moves.
			mIgnoreEvents = false;
		}
	}
	
	@Override
	public void checkWin() {
		int sCheck = 0; 	// cards in descending position counter.
		int vCheck = 0;		// same suit counter.
		int aCheck = 0;		// completed anchor counter.

		for (int c = 0; c < 10; ++c) {
			// Two decks make 104 / 13 = 8 runs, so a win needs 8 of these piles.
			if (mCardAnchor[c].GetCount() == 13) {	// only piles of exactly 13 cards
				sCheck = 0;
				vCheck = 0;

				for (int i = 0; i < 13; ++i){

					// card value matches its place in a King-to-Ace run
					if (mCardAnchor[c].mCard[i].GetValue()-(13-i) == 0) {
						// Index i must hold value 13 - i: King (13) at index 0 down to Ace (1) at
						// index 12.
						++sCheck;
					}


					//  is the same suit as the first card in our pile.
					if (mCardAnchor[c].mCard[0].GetSuit() == (mCardAnchor[c].mCard[i].GetSuit()) ){
						++vCheck;
					}

					if (sCheck == 13 && vCheck == 13) {
						++aCheck;
						sCheck = 0;
						vCheck = 0;
					}
				}
			}
		}
		if (aCheck==8) {        // 2 decks means 8 completed runs = win.
			SignalWin();
		}
	}
	
	
	@Override
	public void EventProcess(int event, CardAnchor caller) {
		if (!mIgnoreEvents) {
			// Event 2 only checks for a win here; it never starts an auto-move.
			if (event == EVENT_STACK_ADD) {
				int sCheck = 0;      // cards in descending position counter.
				int vCheck = 0;      // same suit counter.
				int aCheck = 0;      // completed anchor counter.

				for (int c = 0; c < 10; ++c) {
					if (mCardAnchor[c].GetCount() == 13) {    // only piles of exactly 13 cards
						sCheck = 0;
						vCheck = 0;

						for (int i = 0; i < 13; ++i) {

							// card value matches its place in a King-to-Ace run
							if (mCardAnchor[c].mCard[i].GetValue()-(13-i) == 0) {
								++sCheck;
							}


							//  is the same suit as the first card in our pile.
							if (mCardAnchor[c].mCard[0].GetSuit() == (mCardAnchor[c].mCard[i].GetSuit())){
								++vCheck;
							}

							if (sCheck == 13 && vCheck == 13) {
								++aCheck;
								sCheck = 0;
								vCheck = 0;
							}
						}
					}
				}
				if (aCheck==8) {        // 2 decks means 8 completed runs = win.
					SignalWin();
				}
			}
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
		// While events are off, a dropped card goes straight onto the target.
		if (mIgnoreEvents) {
			w.AddCard(c);
			return;
		}
		
		if (event == EVENT_FLING)	{
			mWasFling = true;
			// If no pile takes the flung card, it goes back to its source and the fling flag is
			// cleared so FLING auto-move does not continue.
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
			mWasFling = false;		// to prevent endless auto dump before first flip over.
			mView.StopAnimating();
		}
	}

	
	@Override
	public void Resize(int w, int h) {
		// The spare width is split into 11 gaps, one at each edge and one between each pair of
		// piles. With w = 480 and card width 40: (480 - 400) / 11 = 7, and pile 1 sits at x = 14 +
		// 40 = 54.
		int m = w - (Card.getWidth() * 10);	// margin surplus
		m = m / 11;	
		for (int i=0; i<10; ++i) {
			mCardAnchor[i].SetPosition(m * (i+1) + (Card.getWidth() * i), 20);
			mCardAnchor[i].SetMaxHeight(h-90);
		}
		mCardAnchor[0].SetPosition(m, 20);
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[9].SetRightEdge(w);

		for (int i=0; i<10; ++i) mCardAnchor[i].SetBottom(h);
	}
	
	@Override
	public boolean Fling(MoveCard c) {
		
		// Only single cards can be flung; a multi-card move is released instead.
		if (c.GetCount() == 1) {
			CardAnchor caller = c.GetAnchor();
			Card crd = c.DumpCards(false)[0];
			
			for (int i=0; i<10; ++i) {
				if (mCardAnchor[i].DropSingleCard(crd)) {			// Dump card to first available
					EventAlert(EVENT_FLING, caller, crd);
					return true;
				}
			}
			// No pile accepted the card, so it goes back where it came from.
			caller.AddCard(crd);
		}
		else {
			c.Release();
		}
		return false;
	}
	

	
	private boolean TryToSinkCard(CardAnchor source, Card c) { // Try to sink card
		for (int i=0; i<10; ++i) {
			// Piles are tried in index order, so the lowest-numbered pile that accepts wins.
			if (mCardAnchor[i].DropSingleCard(c)) {			// Dump card to first available
				
				// Put move on the undo stack.
				mMoveHistory.push(new Move(source.GetNumber(), i, 1, false, source.UnhideTopCard()));
				
				// Animate the card to the target anchor.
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
		return "Scorpion";
	}
	
	@Override
	public String GetPrettyGameTypeString() {
		return "Scorpion";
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
		// Only clear the done flag once the first pile is empty.
		if (mCardAnchor[0].GetCount() == 0)
			mCardAnchor[0].SetDone(false);
	}	
	
}
