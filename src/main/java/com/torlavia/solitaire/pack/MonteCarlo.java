/*
 * Sets up and runs a 52-card layout: anchor 0 is the stock, anchor 1 a single extra anchor, and
 * anchors 2 to 26 a five-by-five grid of piles. Init either restores cards from a Bundle or deals
 * fresh, with mIgnoreEvents raised so no game event fires meanwhile. A deal event fills empty grid
 * piles from the stock. A stack-add event checks for a win and may raise a smart move, which sinks
 * grid top cards one at a time through TryToSink and TryToSinkCard; flings use the same sinking
 * path.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

class MonteCarlo extends Rules
{
	public int mLevel = 0;
	public MonteCarlo(int level)
	{
		mLevel = level;
	}

	public void Init(Bundle map)
	{
		mIgnoreEvents = true;
		if(mLevel == 0) SetType(MONTECARLO);
		if(mLevel == 1) SetType(MONTECARLO_HARD);
		mCardCount = 52;
		mCardAnchorCount = 27;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
	
		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		mCardAnchor[1] = CardAnchor.CreateAnchor(1, 1, this);
		mCardAnchor[1].SetBehavior(1);
		int i;
		for( i = 0; i < 25; i++)
		{
			mCardAnchor[i + 2] = CardAnchor.CreateAnchor(8, i + 2, this);
			mCardAnchor[i + 2].SetStartSeq(1);
			mCardAnchor[i + 2].SetWrap(false);
			mCardAnchor[i + 2].SetSeq(5);
			mCardAnchor[i + 2].SetDropoff(2);
			mCardAnchor[i + 2].SetDisplay(3);
		}

		// Restores only when both saved counts match this layout; otherwise it falls through to a
		// fresh deal.
		if(map != null && map.getInt("cardAnchorCount") == 27 && map.getInt("cardCount") == 52)
		{
				int [] anchorCardCount = map.getIntArray("anchorCardCount");
				int [] value = map.getIntArray("value");
				int [] suit = map.getIntArray("suit");
				int a, v;
				// The saved value and suit arrays are flat, read in anchor order, with
				// anchorCardCount[a] cards each; counts starting {24, 0, 1, ...} give the first 24
				// entries to the stock.
				v = 0;
				for(a = 0; a < 27; a++)
				{
					for(i = 0; i < anchorCardCount[a]; i++)
					{
						Card card = new Card(value[v], suit[v]);
						mCardAnchor[a].AddCard(card);
						v++;
					}
				}
				mIgnoreEvents = false;
				return;
		}

		mDeck = new Deck(1);
		// p counts down, so the first card dealt lands on anchor 26 and the 25th on anchor 2; the
		// remaining 27 go to the stock.
		int p=26;
		Card card;
		for(i = 0; i < 5; i++)
			for(int j = 0; j < 5; j++)
			{
				card = mDeck.PopCard();
				mCardAnchor[p].AddCard(card);
				p--;
			}
		while( ! mDeck.Empty() )
		{
			card = mDeck.PopCard();
			mCardAnchor[0].AddCard(card);
		}
		mIgnoreEvents = false;
	}


	public void SetCarryOverScore(int score){}
	public void Resize( int width, int height )
	{
		int xrem = Card.getWidth() / 10;
		int startX = width - width / 4;
		int startY = (height - Card.getHeight() * 4) / 4 - 20;
		// Stock and anchor 1 share x = startX + one card width, with the stock two rows lower than
		// anchor 1.
		mCardAnchor[0].SetPosition(startX + Card.getWidth() * 3 - Card.getWidth() * 2, startY + Card.getHeight() * 2 +
				Card.getHeight() / 10 * 2 + Card.getHeight());
		mCardAnchor[1].SetPosition(startX + Card.getWidth() * 3 - Card.getWidth() * 2, startY + Card.getHeight() * 1 +
				Card.getHeight() / 10 * 1);
		int postx, posty;
		int p = 26;
		for(int i = 0; i < 5; i++)
			for(int j = 5; j > 0; j--)
			{
				// Column j=5 is leftmost; with width 80, xrem 8 and startX 600, j=5 gives x=60 and
				// j=1 gives x=412.
				postx = startX - xrem * j - Card.getWidth() * j - (Card.getWidth() / 4) - Card.getWidth();
				posty = startY + Card.getHeight() * i + Card.getHeight() / 8 * i;
				// Because p falls from 26 row by row, anchor 26 sits top-left and anchor 2
				// bottom-right.
				mCardAnchor[p].SetPosition(postx, posty);
				p--;
		}

	}

	public void EventProcess(int event, CardAnchor anchor )
	{
		if( mIgnoreEvents ) return;
		if(event == EVENT_DEAL)
		{
			if( mCardAnchor[0].GetCount() == 0 ) return;
			// Scans from 26 down, so the top-left empty piles refill first, each fill recorded as
			// a move from the stock.
			for(int i = 26; i > 1; i--)
			{
				// only act on an empty pile: the stock's next card fills it
				if( mCardAnchor[i].GetCount() != 0 || mCardAnchor[0].GetCount() == 0 ) continue;
				mCardAnchor[i].AddCard(mCardAnchor[0].PopCard());
				mMoveHistory.push(new Move(0, i, 1, true, false));
			}
		}
		else if(event == EVENT_STACK_ADD)
		{
			if( mCardAnchor[2].GetCount() == 13 &&
					mCardAnchor[3].GetCount() == 13 &&
					mCardAnchor[4].GetCount() == 13 &&
					mCardAnchor[5].GetCount() == 13 )
			{
				SignalWin();
				return;
			}

			// Unless auto-move is ALWAYS, or FLING just after a fling, the chain of automatic
			// moves ends here.
			if(  mAutoMoveLevel != SolitairePrefs.AutoMove.ALWAYS &&
					(mAutoMoveLevel != SolitairePrefs.AutoMove.FLING || !mWasFling) )
			{
				mView.StopAnimating();
				mWasFling = false;
				return;
			}

			EventAlert(EVENT_SMART_MOVE);
		}
		return;
	}


	public void EventProcess(int event, CardAnchor anchor, Card card)
	{
		if( mIgnoreEvents )
		{
			anchor.AddCard(card);
			return;
		}
		if(event == EVENT_FLING)
		{
			// Set before sinking so the following stack-add event keeps the fling chain going.
			mWasFling = true;
			if( ! TryToSinkCard(anchor, card) )
			{
				anchor.AddCard(card);
				mWasFling = false;
			}
		}
		else
			anchor.AddCard(card);

		return;
	}


	public void EventProcess(int event)
	{
		if( mIgnoreEvents ) return;
		if(event == EVENT_SMART_MOVE)
		{
			int i;

			for(i = 0; i < 25; i++)
				if( mCardAnchor[i + 2].GetCount() > 0 )
					if( TryToSink(mCardAnchor[2 + i])) break;

			// i reaches 25 only if no pile's top card could sink.
			if( i == 25 )// we went through all the piles and could't do anything so stop animating
			{
				mWasFling = false;
				mView.StopAnimating();
			}
		}
	}

	public boolean Fling(MoveCard moveCard)
	{
		// Only single-card moves can be flung.
		if( moveCard.GetCount() != 1 )
		{
			moveCard.Release();
			return false;
		}
		CardAnchor anchor = moveCard.GetAnchor();
		Card[] cards = moveCard.DumpCards(false);
		Card card = cards[0];

		for(int i = 0; i < 25; i++)
		{
			if( mCardAnchor[2 + i].DropSingleCard(card) )
			{
				EventAlert(EVENT_FLING, anchor, card);
				return true;
			}
		}
		// No pile accepted the card, so it returns to where it came from.
		anchor.AddCard(card);
		return false;
	}

	private boolean TryToSink(CardAnchor anchor)
	{
		// The card is put back on failure, leaving the anchor unchanged.
		Card card = anchor.PopCard();
		boolean ret = TryToSinkCard(anchor, card);
		if( ! ret ) anchor.AddCard(card);

		return ret;
	}
	private boolean TryToSinkCard(CardAnchor anchor, Card card )
	{
		// The first grid pile in index order that accepts the card wins.
		for(int i = 0; i < 25; i++)
		{
			if( mCardAnchor[2 + i].DropSingleCard(card) )
			{
				mMoveHistory.push(new Move(anchor.GetNumber(), 2+i, 1, false, anchor.UnhideTopCard()));
				mAnimateCard.MoveCard(card, mCardAnchor[2 + i]);
				return true;
			}
		}
		return false;
	}

	public int GetRulesExtra(){ return(0); }

	public String GetGameTypeString()
	{
		return("CastleSolitaire");
	}

	public String GetPrettyGameTypeString()
	{
		return("Castle Solitaire");
	}

	public boolean HasScore()
	{
		return(false);
	}
	public boolean HasString()
	{
		// HasScore is false, so no status string is shown.
		return( HasScore() );
	}
	public String GetString()
	{
		return("");
	}
	public int GetScore(){ return(0); }
	public void AddDealCount(){}
}
