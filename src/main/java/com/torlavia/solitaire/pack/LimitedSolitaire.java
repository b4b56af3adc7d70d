package com.torlavia.solitaire.pack;

import android.os.Bundle;

/********************************************************************************
 *	Class for Vegas style Solitaire rules
*********************************************************************************/
class LimitedSolitaire extends NormalSolitaire {
	private int mDealsLeft;																//Number of deals left
	private boolean mDealThree;
	private int mCarryOverScore;														//Set in Vegas game when return to deal.
	private int mLevel = 0;
	/*------------------------------------------*/
	public LimitedSolitaire(int level) {
		super(level);
		mLevel = level;
	}

    /**
     * Builds 22 anchors: 0 is the deal pile, 1 takes dealt cards, 2-9 are the eight drop piles and
     * 10-21 the twelve work piles. Events stay ignored until the cards are placed, and both
     * branches below clear the flag.
     */
    public void Init(Bundle map) {
    	mIgnoreEvents = true;
    	if(mLevel == 0) { // Dealing 3 cards
    		SetType(LIMITED);
    	}
    	
    	mDealsLeft = 1;
    	mCardCount = 104;
    	mCardAnchorCount = 22;
		mCardAnchor = new CardAnchor[mCardAnchorCount];						//Declare CardAnchor group
		
		mCardAnchor[0] = CardAnchor.CreateAnchor (3, 0, this);
		mCardAnchor[1] = CardAnchor.CreateAnchor (4, 1, this);
		mCardAnchor[1].SetShowing(1);
		
		for(int i=0; i<8; i++) {								//Eight drop piles
			mCardAnchor[i+2] = CardAnchor.CreateAnchor(18, i+2, this);
		}
		
		for (int i=0; i<12; i++){	//Twelve drag piles
			mCardAnchor[i+10] = CardAnchor.CreateAnchor (8, i+10, this);
			
			mCardAnchor[i+10].SetStartSeq (1);

			mCardAnchor[i+10].SetBuildSeq (4);
			mCardAnchor[i+10].SetMoveSeq  (3);
			
			if(mLevel == 0) {
				mCardAnchor[i+10].SetSuit(5);
			}
			
			mCardAnchor[i+10].SetWrap(false);								//Table anchors don't wrap
			mCardAnchor[i+10].SetBehavior(2);
			mCardAnchor[i+10].SetDisplay(3);
		}
		
		// A save is restored only when its layout matches this one (22 anchors, 104 cards); any
		// other save is dropped and a fresh deal is made.
		if ((map != null) && (map.getInt("cardAnchorCount") == mCardAnchorCount) && map.getInt("cardCount") == mCardCount) {//Restore game from previous save
			int[] cardCount = map.getIntArray("anchorCardCount");
			int[] hiddenCount = map.getIntArray("anchorHiddenCount");
			int[] value = map.getIntArray("value");
			int[] suit = map.getIntArray("suit");
			// Values and suits are flat arrays in anchor order, so value_i keeps running across
			// anchors. With counts {3, 2, ...}, cards 0-2 go to anchor 0 and cards 3-4 to anchor
			// 1.
			int value_i=0;
			mDealsLeft = map.getInt("rulesExtra");
			
			for (int i=0; i<mCardAnchorCount; i++) {
				for (int j=0; j<cardCount[i]; j++) {//load the cards
					Card card = new Card (value[value_i], suit[value_i]);
					mCardAnchor[i].AddCard (card);//add card to the anchor
					value_i++;
				}
				mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
			}
			
			if (mDealsLeft != -1) {//Vegas scoring
				// Zeroed first because GetScore reads the carry-over.
				mCarryOverScore = 0;
				// Makes the next GetScore return the saved score. Saved 20 with 4 cards on the
				// drop piles: GetScore gives -10 + 20 = 10, so the carry-over is 10, and later 10
				// - 10 + 20 = 20.
				mCarryOverScore = map.getInt("score") - GetScore();
			}
			mIgnoreEvents = false;
		}
		
		else {		
			// Three cards per work pile, or five at level 1, all face up. That is 36 dealt and 68
			// left on the deal pile, or 60 and 44.
			int cardCount = 3;
			int hiddenCount = 0;
			if(mLevel == 1) { // Dealing 5 cards
				cardCount = 5;
				hiddenCount = 0;
			}
			
			mDeck = new Deck (2);//generate 104 cards
			
			for (int i=0; i<12; i++) {//distribute to 12 work piles
				for(int j=0; j < cardCount; j++) {
					Card tempCard = mDeck.PopCard ();
					mCardAnchor[i+10].AddCard (tempCard);
				}
				mCardAnchor[i+10].SetHiddenCount(hiddenCount);
			}
			
			while (!mDeck.Empty()) {//push rest to the deal pile
				mCardAnchor[0].AddCard (mDeck.PopCard ());
			}
			
			// -1 marks a non-Vegas game, which scores 0 and picks the plain type strings.
			mDealsLeft=-1;
			mIgnoreEvents = false;
		}
    }
    
	public void SetCarryOverScore (int carryOverScore) {
		mCarryOverScore = carryOverScore;
	}
    
	public void Resize (int width, int height) {
		int gapAcross = width - (Card.getWidth()*Card.getCardAcross()) + 1;
		int dragHeight = height - ((Card.getHeight() * 2) + 120);
		
		// Spreads the spare width over getCardAcross() + 1 gaps.
		gapAcross /= (Card.getCardAcross() + 1);//like last card missing
		
		mCardAnchor[0].SetPosition ((Card.getWidth() + gapAcross) * 0 + Card.getWidth(), Card.getHeight() / 2 + 20);
		mCardAnchor[1].SetPosition ((Card.getWidth() + gapAcross) * 1 + Card.getWidth(), Card.getHeight() / 2 + 20);

		for(int i=2; i<10; i++) { // 8 drop piles
			mCardAnchor[i].SetPosition((Card.getWidth() + gapAcross) * i + Card.getWidth() * 2, Card.getHeight() / 2 + 20);
			mCardAnchor[i].SetMaxHeight(dragHeight);
		}

		// Now do the drag stacks
		for (int i=0; i<12; i++) {//set position of all 12 drag piles
			mCardAnchor[i + 10].SetPosition ((Card.getWidth() + gapAcross) * i + gapAcross, Card.getHeight()*2+20);
			mCardAnchor[i + 10].SetMaxHeight(dragHeight);
		}

		// Now set the card boundaries
		mCardAnchor[0].SetLeftEdge (0);
		mCardAnchor[9].SetRightEdge (width);
		mCardAnchor[10].SetLeftEdge (0);
		mCardAnchor[21].SetRightEdge (width);

		for(int i=0; i<12; i++) {
			mCardAnchor[i + 10].SetBottom(height);//define boundary of each line
		}
	}

	public void EventProcess (int eventNum, CardAnchor anchor) {
		if (mIgnoreEvents) {
			// do nothing
		}
		else if(eventNum == EVENT_DEAL){// WHEN THE DECK is clicked
			// Clicking an empty deal pile only marks it done; no cards are turned back.
			if(mCardAnchor[0].GetCount() == 0) {
				mCardAnchor[0].SetDone(true);
			}
			else {
				mCardAnchor[1].AddCard (mCardAnchor[0].PopCard());//add one card from deal to drop pile

				if(mCardAnchor[0].GetCount() == 0) {																			//if deck size 0, flag deal pile done for undo purpose
					mCardAnchor[0].SetDone(true);
				}
				mMoveHistory.push(new Move(0, 1, 1, true, false));
			}
		}
		else if (eventNum == EVENT_STACK_ADD) {
			// All eight drop piles at 13 cards means all 104 cards are home.
			if(mCardAnchor[2].GetCount() == 13 && //Check for Win						
					mCardAnchor[3].GetCount() == 13 &&							
					mCardAnchor[4].GetCount() == 13 &&							
					mCardAnchor[5].GetCount() == 13 &&							
					mCardAnchor[6].GetCount() == 13 &&
					mCardAnchor[7].GetCount() == 13 && 
					mCardAnchor[8].GetCount() == 13 && 
					mCardAnchor[9].GetCount() == 13) {								
				SignalWin();
			}
			else if(mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling == true)){
				EventAlert(EVENT_SMART_MOVE);
			}
			else {
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}

	public void EventProcess (int eventNum, CardAnchor anchor, Card card) {
		if (mIgnoreEvents) {
			anchor.AddCard (card);//when ignoreevent is true return the card to its original position
		}
		else if (eventNum == EVENT_FLING) {
			mWasFling = true;
			if(!TryToSinkCard(anchor, card)) {
				anchor.AddCard (card);//return the card into its original position
				mWasFling = false;
			}
			
		} else {
			anchor.AddCard (card);//return the card into its original position
		}
	}
	
	public void EventProcess (int eventNum) {
		if (!mIgnoreEvents) {
			if (eventNum == EVENT_SMART_MOVE) {
				// Sinks at most one card per event, from the first work pile whose top card fits.
				// When none fits, i ends at 12 and animation stops.
				int i=0;
				for(; i<12; i++) {
					if ((mCardAnchor[i+10].GetCount() > 0) && (TryToSink(mCardAnchor[i+10]))) {
						 break;
					}
				}
				if(i==12) {
					mWasFling = false;
					 mView.StopAnimating();
				}
			}
		}
	}

	/**
	 * Only single cards are flung. The dumped card is put back on its anchor when no drop pile
	 * takes it.
	 */
	public boolean Fling (MoveCard moveCard){//called when fling for moving cards
	
		boolean baseDropped = false;
		
		if (moveCard.GetCount() == 1) {
			int j;
			CardAnchor moveFrom = moveCard.GetAnchor();
			Card temp[] = moveCard.DumpCards(false);
			
			baseDropped = false;
			
			Card card = temp[0];//take the first element of the array
			for(j=0; j<8; j++) {
				if(mCardAnchor[j+2].DropSingleCard(card)) {
					EventAlert(EVENT_FLING, moveFrom, card);
					baseDropped = true;
					break;				//there is a pile to drop on
				}
			}			
			
			if(!baseDropped) {
				moveFrom.AddCard (card);
			}
		} else {
			moveCard.Release ();
		}
		return baseDropped;
	}
	
	private boolean TryToSink(CardAnchor anchor) {
		// The top card is put back on failure, so the anchor is unchanged when this returns false.
		Card card = anchor.PopCard();
		boolean ret = TryToSinkCard(anchor, card);
		if(!ret) {
			anchor.AddCard(card);
		}
		return ret;
	}
	
	private boolean TryToSinkCard(CardAnchor anchor, Card card) {
		for(int j=0; j<8; j++) {
			if (mCardAnchor[j+2].DropSingleCard (card)) { //there is a pile to drop on
				// History records the source anchor number and the drop pile index.
				mMoveHistory.push(new Move(anchor.GetNumber(), j+2, 1, false, false));
				mAnimateCard.MoveCard(card, mCardAnchor[j + 2]);
				return true;
			}
		}
		return false;
	}
	
	public int GetRulesExtra() {
		return mDealsLeft;
	}

															
	public String GetPrettyGameTypeString() {
		if(mDealsLeft == -1)
			return (mDealThree) ? "Solitaire Dealing Three Cards" : "Solitaire Dealing One Card";
		else
			return (mDealThree) ? "Vegas Solitaire Dealing Three Cards" : "Vegas Solitaire Dealing One Card";
	}
	public boolean HasScore() {return false;}
	public String GetGameTypeString() {
		if(mDealsLeft == -1)
			return (mDealThree) ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		else
			return (mDealThree) ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
	}
	public boolean HasString() {return HasScore();}
	public String GetString() {
		return "";
	}
	
	/**
	 * Always 0 in a non-Vegas game. In Vegas: carry-over - 10 + 5 per card on the drop piles;
	 * carry 0 with 7 cards gives -10 + 35 = 25.
	 */
	public int GetScore() {
		int score = 0;
		if(mDealsLeft != -1) {
			score = mCarryOverScore - 10;
			for(int i=0; i<8; i++) {
				score += 5 * mCardAnchor[i+2].GetCount();
			}
		}
	
		return score;
	}
	
	public void AddDealCount() {
		// Has no effect in a non-Vegas game. Otherwise it reopens the deal pile.
		if (mDealsLeft != -1)
		{
			mDealsLeft++;													//Add one to the number of deals left
			mCardAnchor[0].SetDone (false);
		}
	}
}
