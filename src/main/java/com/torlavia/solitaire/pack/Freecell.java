package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Freecell, and the base of its kin (Baker's Dozen, Sea Towers, Canister). Anchors 0-3 are the
 * foundations, then mCells free cells, then mPiles piles. Freecell: four cells and eight piles;
 * all 52 cards are dealt face up to the piles (7,7,7,7,6,6,6,6). Piles build down in alternate
 * colours; a run moves as far as the empty cells and empty piles allow (CountFreeSpaces). The
 * subclasses set the fields below in their constructors, before Init reads them.
 */
class Freecell extends Rules
{
	protected int mCells = 4;										// Free cells
	protected int mPiles = 8;										// Piles
	protected int mStart = 1;										// What an empty pile takes
	protected int mSuit = 2;										// Build suit of the piles
	protected int mMove = 6;										// What may be picked up from a pile
	// Top row place of each foundation and cell, in half columns (0 the first pile's column)
	protected int[] mTop = {8, 10, 12, 14, 0, 2, 4, 6};
	protected String mName = "Freecell";
	protected String mPretty = "Freecell";

	public Freecell()
	{
		SetType(FREECELL);
	}

	@Override
	public void Init(Bundle map)
	{
		// No events while the table is built
		mIgnoreEvents = true;
		mCardCount = 52;
		mCardAnchorCount = 4 + mCells + mPiles;
		mCardAnchor = new CardAnchor[mCardAnchorCount];

		// Foundations
		for (int i = 0; i < 4; i++)
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);

		// Free cells: any single card when empty, nothing on top
		for (int i = 4; i < 4 + mCells; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(1);
			mCardAnchor[i].SetBuildSeq(5);
			mCardAnchor[i].SetMoveSeq(5);
			mCardAnchor[i].SetDisplay(1);
		}

		// Piles: down by mSuit, mStart on an empty pile, mMove picks up
		for (int i = 4 + mCells; i < mCardAnchorCount; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(mStart);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetSuit(mSuit);
			mCardAnchor[i].SetMoveSeq(mMove);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetDisplay(3);
		}

		if (!RestoreCards(map))
		{
			mDeck = new Deck(1);
			Deal();
		}
		mIgnoreEvents = false;
	}

	// A new deal from mDeck: round the piles (eight piles: the first four get 7 cards, the rest 6)
	protected void Deal()
	{
		for (int c = 0; c < 52; c++)
			mCardAnchor[4 + mCells + (c % mPiles)].AddCard(mDeck.PopCard());
	}

	@Override
	public void Resize(int width, int height)
	{
		// mPiles columns: the foundations and cells on top where mTop puts them, the piles below
		int gap = (width - Card.getWidth() * mPiles) / (mPiles + 1);
		int pileY = Card.getHeight() + 20;
		for (int i = 0; i < 4 + mCells; i++)
		{
			mCardAnchor[i].SetPosition(gap + (Card.getWidth() + gap) * mTop[i] / 2, 10);
			// Stretch the outer anchors to the screen edges against round-off
			if (mTop[i] == 0)
				mCardAnchor[i].SetLeftEdge(0);
			if (mTop[i] == 2 * mPiles - 2)
				mCardAnchor[i].SetRightEdge(width);
		}
		for (int i = 4 + mCells; i < mCardAnchorCount; i++)
		{
			mCardAnchor[i].SetPosition(gap + (Card.getWidth() + gap) * (i - 4 - mCells), pileY);
			mCardAnchor[i].SetMaxHeight(height - pileY - 60);
			mCardAnchor[i].SetBottom(height);
		}
		mCardAnchor[4 + mCells].SetLeftEdge(0);
		mCardAnchor[mCardAnchorCount - 1].SetRightEdge(width);
	}

	// Empty free cells, plus empty piles where any card fills one; only runs by move code 6 ask
	@Override
	public int CountFreeSpaces()
	{
		if (mMove != 6)
			return 0;
		int free = 0;
		for (int i = 4; i < mCardAnchorCount; i++)
			if (mCardAnchor[i].GetCount() == 0 && (i < 4 + mCells || mStart == 1))
				free++;
		return free;
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor)
	{
		if (mIgnoreEvents || event != EVENT_STACK_ADD) return;

		// Won when every foundation holds its 13 cards
		if (mCardAnchor[0].GetCount() == 13 && mCardAnchor[1].GetCount() == 13 &&
			mCardAnchor[2].GetCount() == 13 && mCardAnchor[3].GetCount() == 13)
			SignalWin();
		else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
			EventAlert(EVENT_SMART_MOVE);
		else
		{
			mView.StopAnimating();
			mWasFling = false;
		}
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card)
	{
		if (mIgnoreEvents)
		{
			anchor.AddCard(card);
			return;
		}
		if (event == EVENT_FLING)
		{
			mWasFling = true;
			if (!TryToSinkCard(anchor, card))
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
		if (mIgnoreEvents || event != EVENT_SMART_MOVE) return;

		// Sink one top card of a cell or pile; the animation brings us back for the next
		for (int i = 4; i < mCardAnchorCount; i++)
			if (mCardAnchor[i].GetCount() > 0 && TryToSink(mCardAnchor[i]))
				return;

		mWasFling = false;
		mView.StopAnimating();
	}

	@Override
	public boolean Fling(MoveCard moveCard)
	{
		// Only a single card can be flung home
		if (moveCard.GetCount() != 1)
		{
			moveCard.Release();
			return false;
		}
		CardAnchor from = moveCard.GetAnchor();
		Card card = moveCard.DumpCards(false)[0];
		for (int i = 0; i < 4; i++)
		{
			if (mCardAnchor[i].DropSingleCard(card))
			{
				EventAlert(EVENT_FLING, from, card);
				return true;
			}
		}
		from.AddCard(card);
		return false;
	}

	private boolean TryToSink(CardAnchor anchor)
	{
		// The card goes back if no foundation takes it
		Card card = anchor.PopCard();
		boolean sunk = TryToSinkCard(anchor, card);
		if (!sunk)
			anchor.AddCard(card);
		return sunk;
	}

	private boolean TryToSinkCard(CardAnchor anchor, Card card)
	{
		for (int i = 0; i < 4; i++)
		{
			if (mCardAnchor[i].DropSingleCard(card))
			{
				mMoveHistory.push(new Move(anchor.GetNumber(), i, 1, false, anchor.UnhideTopCard()));
				mAnimateCard.MoveCard(card, mCardAnchor[i]);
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
		return mName;
	}

	@Override
	public String GetPrettyGameTypeString()
	{
		return mPretty;
	}
}
