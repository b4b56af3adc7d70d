package com.torlavia.solitaire.pack;

import android.os.Bundle;

class Scorpion extends Rules
{   
	@Override
	public void Init(Bundle oldInstanceState)
	{		
		// Events stay ignored while anchors are built and cards restored or dealt; they are
		// switched back on only after the layout is complete.
		mIgnoreEvents = true;

		// set the type of game this is
		SetType( SCORPION );
		
		// This is a 52 card game
		// One stock anchor and seven tableau anchors
		mCardCount 			= 52;
		mCardAnchorCount 	= 8;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		// Index 0 is the stock; indices 1 to 7 are the tableau columns that Fling, deal and the
		// win test walk.
		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);

		for( int i=1 ; i<8; i++ )
		{
			mCardAnchor[ i ] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[ i ].SetHack( 1 );
			mCardAnchor[ i ].SetStartSeq(2);
			mCardAnchor[ i ].SetBuildSeq(4);
			mCardAnchor[ i ].SetMoveSeq(1);
			mCardAnchor[ i ].SetSuit(5);
			mCardAnchor[ i ].SetMoveSuit(1);
			mCardAnchor[ i ].SetWrap(false);
			mCardAnchor[ i ].SetBehavior(3);
			mCardAnchor[ i ].SetDisplay(3);
		}
		
		// if this activity is being re-created
		if( oldInstanceState != null &&
			oldInstanceState.getInt("cardAnchorCount") == 8 &&
			oldInstanceState.getInt("cardCount") == 52 )
		{
			// get game state from the save bundle
			int anchorCardCount[] = oldInstanceState.getIntArray("anchorCardCount");
			int anchorHiddenCount[] = oldInstanceState.getIntArray("anchorHiddenCount");
			int cardValue[] = oldInstanceState.getIntArray("value");
			int cardSuit[] = oldInstanceState.getIntArray("suit");
			
			// use that info to rebuild our game
			int cardNum = 0;
			Card tempCard;
			// Cards are read back in anchor order, so the value and suit arrays must list anchor
			// 0's cards first and hold at least the sum of anchorCardCount entries.
			for( int i=0; i<8; i++ )
			{
				for( int ii=0; ii<anchorCardCount[i]; ii++ )
				{
					tempCard = new Card(cardValue[cardNum], cardSuit[cardNum]);
					mCardAnchor[i].AddCard( tempCard );
					cardNum++;
				}
				
				//this time we set hidden count at the end
				//because its a hold over from before and
				//we only need to run once, rather than
				//AddCard (which would push count down)
				mCardAnchor[i].SetHiddenCount(anchorHiddenCount[i]);
			}
			
			
			mIgnoreEvents = false;
		}
		else
		{
			// first time running this game. Start a new one.
			mDeck = new Deck(1);

			// Seven cards to each of the seven columns uses 49 cards.
			for( int i=0 ; i<7; i++ )
			{
				for( int ii=0 ; ii<7; ii++ )
				{
					mCardAnchor[ i+1 ].AddCard( mDeck.PopCard() );
				}

				if( i < 5 )
					mCardAnchor[ i ].SetHiddenCount(3);
			}

			// This leaves 52 - 49 = 3 cards in the stock.
			while( !mDeck.Empty() )
			{
				mCardAnchor[ 0 ].AddCard( mDeck.PopCard() );
			}

			mIgnoreEvents = false;
			EventProcess( EVENT_STACK_ADD );
		}
	}

	/**
	 * Moves one stock card onto each of columns 1 to 3. The deal is pushed as one move, so one
	 * undo takes all three back. The stock needs at least three cards, and the first deal leaves
	 * exactly three.
	 */
	private void deal()
	{
		if( mCardAnchor[ 0 ].GetCount() > 0 )
		{
			for( int i=0; i<3; i++ )
			{
				mCardAnchor[ i+1 ].AddCard( mCardAnchor[ 0 ].PopCard() );
			}
			mMoveHistory.push( new Move(0, 1, 3, 1, true, false) );

			// The stock is marked done after one deal.
			mCardAnchor[ 0 ].SetDone(true);
		}
		
		mView.showUndo();
	}
	
	@Override
	public void checkWin()
	{
		// Counters start again at each column, which counts once all 13 of its cards are in place.
		int sCheck = 0;
		int vCheck = 0;
		int aCheck = 0;
	
		for( int i=0; i<7; i++ )
		{
			// Only a column of exactly 13 cards is examined. Card j is expected to have value 13 -
			// j, so index 0 holds 13 and index 12 holds 1.
			if(mCardAnchor[i+1].GetCount() == 13)
			{
				sCheck = 0;
				vCheck = 0;
				for( int j=0; j<13; j++)
				{
					if(mCardAnchor[i+1].mCard[j].GetValue() - (13-j) == 0)
						sCheck += 1;
					if(mCardAnchor[i+1].mCard[0].GetSuit() == mCardAnchor[i+1].mCard[j].GetSuit())
						vCheck += 1;
			
					if(sCheck == 13 && vCheck == 13)
					{
						aCheck += 1;		
						sCheck = 0;
						vCheck = 0;
					}
				}
			}
		}
		
		// A win is signalled only when aCheck is exactly 4.
		if(aCheck == 4)
			SignalWin();
			
	}
	
	@Override
	public void EventProcess( int event, CardAnchor anchor )
	{
		if( !mIgnoreEvents )
		{
			if (event==EVENT_DEAL)
			{
				// If the stock is already empty, a click only marks it done.
				if( mCardAnchor[ 0 ].GetCount() == 0 ){
					mCardAnchor[ 0 ].SetDone( true );
				} else {
					// click stock to deal
					deal();
					
					if( mCardAnchor[ 0 ].GetCount() == 0 )
						mCardAnchor[ 0 ].SetDone( true );
				}
			}
			else if( event == EVENT_STACK_ADD )
			{
				// This repeats the checkWin test, so a change to one must be made to the other.
				int sCheck = 0;
				int vCheck = 0;
				int aCheck = 0;
			
				for( int i=0; i<7; i++ )
				{
					if(mCardAnchor[i+1].GetCount() == 13)
					{
						sCheck = 0;
						vCheck = 0;
						for( int j=0; j<13; j++)
						{
							if(mCardAnchor[i+1].mCard[j].GetValue() - (13-j) == 0)
								sCheck += 1;
							if(mCardAnchor[i+1].mCard[0].GetSuit() == mCardAnchor[i+1].mCard[j].GetSuit())
								vCheck += 1;
					
							if(sCheck == 13 && vCheck == 13)
							{
								aCheck += 1;		
								sCheck = 0;
								vCheck = 0;
							}
						}
					}
				}
				
				if(aCheck == 4)
					SignalWin();
				
			} 
			else if( mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS ||
					(mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling) )
			{
				EventAlert( EVENT_SMART_MOVE );
			}
			else
			{
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}
	
	@Override
	public void EventProcess( int event, CardAnchor anchor, Card card )
	{
		// While events are ignored, the card goes straight back to the anchor it came from.
		if( mIgnoreEvents )
		{
			anchor.AddCard( card );
		}
		else if( event == EVENT_FLING )
		{
			// Set before the sink attempt and cleared again if no column accepts the card.
			mWasFling = true;
			
			// FLING means drop single card
			if( !TryToSinkCard( anchor, card ) )
			{
				anchor.AddCard( card );
				mWasFling = false;
			}
		}
		else
		{
			// we should never have any other event type
			// but if we do, just put the card back where it came from
			anchor.AddCard( card );
		}
	}
	
	@Override
	public void EventProcess( int event )
	{
		if( !mIgnoreEvents )
		{
			if( event == EVENT_SMART_MOVE )
			{
				mWasFling = false;
				mView.StopAnimating();
			}
		}
	}

	@Override
	public void Resize( int boardWidth, int boardHeight )
	{
		// spread the eight anchors evenly across the board
		int xSpacing = boardWidth - ( Card.getWidth() * 8 );
		xSpacing /= 9;

		// View will take care of adjusting to new board size
		// Rules is just setting relative positions now
		for( int i=0; i<8; i++ )
		{
			mCardAnchor[ i ].SetPosition( ( Card.getWidth() + xSpacing) * i + xSpacing, 20 );
			mCardAnchor[i].SetMaxHeight(boardHeight - 90);
		}

		mCardAnchor[0].SetPosition(xSpacing, 20);

		mCardAnchor[0].SetLeftEdge( 0 );
		mCardAnchor[7].SetRightEdge( boardWidth );

		for( int i=0; i<7; i++ )
		{
			mCardAnchor[ i+1 ].SetBottom( boardHeight );
		}
	}

	@Override
	public boolean Fling( MoveCard motion )
	{
		// Only a single card can be flung. Columns are tried from 1 to 7 and the first that
		// accepts the card wins.
		if( motion.GetCount() == 1 )
		{
			// get the sending anchor and card
			CardAnchor anchor = motion.GetAnchor();
			Card card = motion.DumpCards(false)[0];

			for( int i=0; i<7; i++ )
			{
				if( mCardAnchor[ i+1 ].DropSingleCard( card ) )
				{
					EventAlert( EVENT_FLING, anchor, card );
					return true;
				}
			}

			// if no tableau anchor takes it, put it back where it was and return
			anchor.AddCard( card );
		}
		else
		{
			// too long a stack to be a fling
			motion.Release();
		}

		return false;
	}

	private boolean TryToSinkCard( CardAnchor anchor, Card card )
	{
		for( int i=0; i<7; i++ )
		{
			if( mCardAnchor[ i+1 ].DropSingleCard( card ) )
			{
				// The move records whether the source anchor turned up a hidden card, so undo can
				// restore it.
				mMoveHistory.push( new Move(anchor.GetNumber(), i+1, 1, false, anchor.UnhideTopCard()) );
				mAnimateCard.MoveCard( card, mCardAnchor[ i+1 ] );
				return true;
			}
		}

		return false;
	}

	@Override
	public int GetRulesExtra()
	{
		return 0;
	}

	@Override
	public String GetGameTypeString()
	{
		return "Scorpion";
	}

	@Override
	public String GetPrettyGameTypeString()
	{
		return "Scorpion";
	}

	@Override
	public boolean HasScore()
	{
		return false;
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
		return 0;
	}
	
	@Override
	public void AddDealCount()
	{
		// The done flag is cleared only once the stock is empty.
		if( mCardAnchor[0].GetCount() == 0 )
			mCardAnchor[0].SetDone(false);
	}
}
