package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Covers three variants chosen in the constructor. All share one 52-card deck, four goal anchors
 * at indices 0 to 3 and seven seed anchors at indices 4 to 10.
 */
class Yukon extends Rules{ //Yukon, Russian, Alaska

	//This variable will be true if this is a Russian Yukon or Alaska
	public boolean russian=false; //Changes the suit rule of the seed anchors
	public boolean alaska=false; //Changes the build rule of the seed anchors

	/**
	 * subset_of_rules 0 is Yukon, 1 Russian and 2 Alaska. Alaska sets both flags because it keeps
	 * the Russian suit rule and adds its own build rule. Init reads the flags, so they must be
	 * final before Init runs.
	 */
	public Yukon(int subset_of_rules) {
		super();

		switch(subset_of_rules) {
//Normal Yukon
		case 0: SetType(YUKON);
			break;

//Russian Yukon
		case 1: russian=true; SetType(RUSSIAN);
			break;

//Alaska
		case 2: SetType(ALASKA);
			russian=true;
			alaska=true;
			break;
		}
	}
	@Override public void Init(Bundle save_game) { //Set up our starting cards
		// Anchor callbacks fired while cards are added are dropped, so setup cannot trigger a win
		// check or an auto move.
		mIgnoreEvents=true; //We will ignore all events until we are done creating cards
		mCardCount=52; //Yukon always has 52 cards
		mCardAnchorCount=11; //Four for the goal, 7 for the seeds
		
//1. Create the goal anchors
		
		mCardAnchor=new CardAnchor[mCardAnchorCount];
		for (int anchor=0; anchor<4; anchor++) {
			mCardAnchor[anchor]=CardAnchor.CreateAnchor(1, anchor, this);
		}
		
//2. Create the seed anchors and set their rules
		
		for (int anchor=0; anchor<7; anchor++) {
			// Seed anchors sit at indices 4 to 10. Every later loop relies on this +4 offset.
			mCardAnchor[anchor+4]=CardAnchor.CreateAnchor(8, anchor+4, this);
			mCardAnchor[anchor+4].SetStartSeq(2);
			if (alaska) {
				mCardAnchor[anchor+4].SetBuildSeq(2); //Alaska uses its own build rule
			} else {
				mCardAnchor[anchor+4].SetBuildSeq(4);
			}
			if (russian) {mCardAnchor[anchor+4].SetSuit(5);} else {mCardAnchor[anchor+4].SetSuit(2);} //Russian and Alaska use a different suit rule
			mCardAnchor[anchor+4].SetMoveSeq(1);
			mCardAnchor[anchor+4].SetMoveSuit(1);
			mCardAnchor[anchor+4].SetWrap(false); //Do not wrap around, Kings can NOT be added to Aces
			mCardAnchor[anchor+4].SetBehavior(3);
			mCardAnchor[anchor+4].SetDisplay(3);
		}
		
//3. Check to see if we were passed a saved game
		
		if (save_game!=null && save_game.getInt("cardAnchorCount")==11 && save_game.getInt("cardCount")==52) { //Looks like we were, initialize it out
			int anchor_card_count[]=save_game.getIntArray("anchorCardCount");
			int anchor_hidden_count[]=save_game.getIntArray("anchorHiddenCount");
			int saved_card_value[]=save_game.getIntArray("value");
			int saved_card_suit[]=save_game.getIntArray("suit");
			// The saved value and suit arrays are read in anchor order, so their length must equal
			// the sum of anchorCardCount.
			int current_card=0; //This will track which card we are on
			for (int anchor=0; anchor<11; anchor++) { //For each anchor
				for (int count=0; count<anchor_card_count[anchor]; count++) { //Create the specified number of cards for that anchor
					Card new_card=new Card(saved_card_value[current_card],saved_card_suit[current_card]);
					mCardAnchor[anchor].AddCard(new_card);
					current_card++;
				}
				mCardAnchor[anchor].SetHiddenCount(anchor_hidden_count[anchor]);
			}
			
			// Unlike a fresh deal, restoring does not call EventProcess(EVENT_STACK_ADD), so no auto
			// move runs on load.
			mIgnoreEvents=false; //We are done and may begin to accept events
		} else { //If there is no saved game, we deal a new game
		  
//4. Create a new instance of the deck class
		  
			mDeck=new Deck(1);
		  
//5. Place the cards on the board
	  
			mCardAnchor[4].AddCard(mDeck.PopCard()); //Place a single card on anchor 4
	  
			// Anchor 4 gets 1 card and anchors 5 to 10 get 6 to 11 cards, so 1+6+7+8+9+10+11 uses
			// all 52.
			for(int anchor=1; anchor<7; anchor++) { //Now place anchor+5 cards on each of the other seed anchors
				for (int card=0; card<=anchor+4; card++) {
					mCardAnchor[anchor+4].AddCard(mDeck.PopCard());
				}
				// The hidden count equals the loop index, which leaves five cards face up on each
				// of anchors 5 to 10. For example, 6 cards with 1 hidden, or 11 with 6 hidden.
				mCardAnchor[anchor+4].SetHiddenCount(anchor); //Set the appropriate cards face-down, note that anchor #4 is starting at 0 face down, the next at 1
			}      
			mIgnoreEvents=false; //We are done and may begin to accept events
			// Runs the normal post-drop check once, so an auto move can start on the opening
			// layout.
			EventProcess(EVENT_STACK_ADD, null);
		}
		
	}
	@Override public void Resize(int width, int height) { //The anchors have been resized, now you might want to adjust some extra stuff
		// Seven seed columns need eight gaps. Example: width 480 and card width 60 give
		// (480-420)/8 = 7.
		int gap_width=(width-(Card.getWidth()*7))/8;
		int seed_max_height=height-Card.getHeight()-10-70; //Leave the Card.getHeight() height for the goal pile, then 70 to include that pile and gap
		for (int anchor=0; anchor<4; anchor++) { //Set the goal anchors
			// With the same numbers the goal anchors land at x = 113, 180, 247 and 314.
			mCardAnchor[anchor].SetPosition((width/2)-((Card.getWidth()*2)+gap_width)+((Card.getWidth()+gap_width)*anchor),10);
		}	
		for (int anchor=0; anchor<7; anchor++) { //Set the seed anchors
			// Seed x is gap + (card width + gap) * index, giving 7, 74 and so on up to 409 in the
			// example. Seeds start 10 px below the goal row.
			mCardAnchor[anchor+4].SetPosition((Card.getWidth()+gap_width)*anchor+gap_width,Card.getHeight()+20);
			mCardAnchor[anchor+4].SetMaxHeight(seed_max_height);
		}
		
//These next lines will account for round-off error that occures from integer division
		
		mCardAnchor[0].SetLeftEdge(0); //Stretch 0 and 3 to the edges of the screen to account for round-off errors
		mCardAnchor[3].SetRightEdge(width);
		mCardAnchor[4].SetLeftEdge(0); //Stretch 4 and 10 to the edges of the screen to account for round-off errors
		mCardAnchor[10].SetRightEdge(width);
		
		for( int anchor=0; anchor<7; anchor++) {
			mCardAnchor[anchor+4].SetBottom(height);
		}
		
	}
	@Override public void EventProcess(int event, CardAnchor anchor) { //A card has been dropped onto an anchor

		if (mIgnoreEvents) return; //If we are ignoring events just return
		if (event == EVENT_STACK_ADD) { //If it is a card has been placed on an anchor
			// A win needs all 52 cards on the goals, 13 on each goal anchor.
			if (mCardAnchor[0].GetCount()==13 && mCardAnchor[1].GetCount()==13 && mCardAnchor[2].GetCount()==13 && mCardAnchor[3].GetCount()==13) { //If all of the goal anchors are full
				SignalWin();
			} else if (mAutoMoveLevel==SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel==SolitairePrefs.AutoMove.FLING && mWasFling)) {
				//Check for whether any cards may be sunk, the EventAlert will allow all the other touches to process
				//Then send the event. If nothing has been touched when this comes back to EventProcess
				//it will automatically trigger another auto move attempt without any other user interaction.
				EventAlert(EVENT_SMART_MOVE); //Trigger the auto move attempt
			} else {
				// With auto move not active, the fling flag is cleared so a later drop does not
				// start an auto move.
				mView.StopAnimating();
				mWasFling=false;
			}	
		}
	}
	@Override public void EventProcess(int event, CardAnchor anchor, Card card) {
		//The animation is complete, place the card onto the anchor	
		if (mIgnoreEvents) anchor.AddCard(card); //If we are ignoring events, we still must allow the Card to be added back
		else if (event == EVENT_FLING) {
			// Event 3 comes only from a successful Fling. The flag lets the following event 2
			// start a FLING-level auto move, and it is cleared again if the card cannot be sunk.
			mWasFling=true;
			if (TryToSinkCard(anchor, card) == false) {
				anchor.AddCard(card); //Add it back to the original pile
				mWasFling=false;
			}		
		} else { //Just place the card
			anchor.AddCard(card);
		}
	}
	@Override public void EventProcess(int event) { //We are calling event process internally in this Rule,
		//on the auto move event we want to try to sink the top cards of anchors 4 to 10
		//We only need to call it once because if we moved any anchor, the Animator
		//will call this again when the anchor begins to animate or at the end of the animation
		
		if (mIgnoreEvents || event!=EVENT_SMART_MOVE) return;
		// Only the first seed whose top card can be sunk is moved. The animation re-enters here
		// for the next one.
		int anchor=0;
		do { //For all anchors 0 to 6 inclusive
			if (mCardAnchor[anchor+4].GetCount() > 0) { //To ensure we do not leave a bogus transparent card
				if (TryToSink(mCardAnchor[anchor+4])) return; //The TryToSink function will trigger the sinking animation for the item in question
			}
			anchor++;
		} while (anchor < 7);
		
		if (anchor == 7) {
			// Reaching here means no seed top card could be sunk, so the auto-move chain ends.
			mWasFling=false;
			mView.StopAnimating(); //We have tried to sink every seed card individually and found no more to sink
		}
	}
	
	//Was the fling successful, if it was let them know
	@Override public boolean Fling(MoveCard moving) {
		
		// Only single cards can be flung to a goal. Longer moves are released, and the fling
		// fails.
		if (moving.GetCount() == 1) {
			CardAnchor from_anchor=moving.GetAnchor(); //If this fling is successful, let the EventProcess know who to return the card to
			Card card_flung=moving.DumpCards(false)[0]; //This will only return a single card
			for (int anchor=0; anchor<4; anchor++) {
				if (mCardAnchor[anchor].DropSingleCard(card_flung)) { //If it successfully moves to the goal anchor
					EventAlert(EVENT_FLING,from_anchor,card_flung); //An event intended to be sent from an anchor after a successful Fling
					return true;
				}
			}
			// No goal accepted the card, so it goes back to the anchor it came from.
			from_anchor.AddCard(card_flung); //Return it if they didn't fling successfully
		} else {
			moving.Release(); //This is here to make sure we call release on this MoveCard object
		}
		//If we have made it here, the Fling was not successful
		return false;
	}
//End Public Methods
	
//Private Worker Methods
	
	//TryToSink(CardAnchor anchor) will return true and sink the top card of the anchor if possible
	
	private boolean TryToSink(CardAnchor anchor) {
		// Callers must check first that the anchor is not empty. The card is put back if no goal
		// takes it.
		Card top_card=anchor.PopCard(); //Pop the card off the pile but keep a reference
		boolean was_sunk=TryToSinkCard(anchor, top_card);
		if( was_sunk==false ) {
			anchor.AddCard(top_card); //Place the card back in its original anchor
		}
		return was_sunk;
	}
	private boolean TryToSinkCard(CardAnchor anchor, Card foundation_card) {
			//We will attempt to find a legal goal anchor to move the card to.
			for (int goal_anchor=0; goal_anchor<4; goal_anchor++) { //There are 4 foundations in these games
				// Goals are tried from 0 to 3, and the first one that accepts the card wins.
				if (mCardAnchor[goal_anchor].DropSingleCard(foundation_card)) {
					//Record the move so it can be undone
					mMoveHistory.push(new Move(anchor.GetNumber(), goal_anchor, 1, false, anchor.UnhideTopCard()));
					// The undo entry pushed just before stores the source anchor number, the goal,
					// a count of 1 and the result of UnhideTopCard on the source.
					mAnimateCard.MoveCard(foundation_card, mCardAnchor[goal_anchor]);
					return true; //We found a legal anchor to move to
				}
			}
		//If we get here, we have not found a legal place to move the card
		return false;
	}	
	@Override public int GetRulesExtra() { return 0; }
	@Override public void AddDealCount() {
		return; //Yukon never adds more cards
	}
	
	//Yukon games have neither score nor string
	@Override public boolean HasScore() {
		return false;
	}
	@Override public boolean HasString() {
		// Tied to HasScore so that both stay false together.
		return HasScore(); //Just pass the HasScore function
	}
	@Override public String GetString() {
		return "";
	}
	@Override public int GetScore() {
		return 0;
	}
	@Override public void SetCarryOverScore(int score) {
		return; //Yukon does not carry score between games
	}

	@Override public String GetGameTypeString() {
		return "YukonSolitaire";
	}
	@Override public String GetPrettyGameTypeString() {
		return "Yukon Solitaire";
	}

}
