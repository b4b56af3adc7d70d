package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Sea Towers (Seahaven Towers): anchors 0-3 are the foundations, 4-7 the cells and 8-17 the ten
 * piles of five face-up cards; the two cards left over go to the middle cells. Piles build down in
 * suit; a run moves as far as the empty cells allow (CountFreeSpaces); only a king fills an empty
 * pile.
 */
class SeaTowers extends Rules
{
	// level 0 is the only level
	public SeaTowers(int level)
	{
		mLevel = level;
		SetType(SEATOWERS);
	}

	@Override
	public void Init(Bundle map)
	{
		// No events while the table is built
		mIgnoreEvents = true;
		mCardCount = 52;
		mCardAnchorCount = 18;
		mCardAnchor = new CardAnchor[mCardAnchorCount];

		// Foundations
		for (int i = 0; i < 4; i++)
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);

		// Free cells: any single card when empty, nothing on top
		for (int i = 4; i < 8; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(1);
			mCardAnchor[i].SetBuildSeq(5);
			mCardAnchor[i].SetMoveSeq(5);
			mCardAnchor[i].SetDisplay(1);
		}

		// Piles: down in suit, runs limited by free cells, only a king on an empty pile
		for (int i = 8; i < 18; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(2);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetSuit(5);
			mCardAnchor[i].SetMoveSeq(6);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetDisplay(3);
		}

		if (map != null && map.getInt("cardAnchorCount") == mCardAnchorCount && map.getInt("cardCount") == mCardCount)
		{
			// Restore: cards are saved flat in anchor order
			int[] cardCount = map.getIntArray("anchorCardCount");
			int[] hiddenCount = map.getIntArray("anchorHiddenCount");
			int[] value = map.getIntArray("value");
			int[] suit = map.getIntArray("suit");
			int cardIdx = 0;
			for (int i = 0; i < mCardAnchorCount; i++)
			{
				for (int j = 0; j < cardCount[i]; j++)
				{
					mCardAnchor[i].AddCard(new Card(value[cardIdx], suit[cardIdx]));
					cardIdx++;
				}
				mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
			}
		}
		else
		{
			// New deal: five cards to each of the ten piles, the last two to the middle cells
			mDeck = new Deck(1);
			for (int c = 0; c < 50; c++)
				mCardAnchor[8 + (c % 10)].AddCard(mDeck.PopCard());
			mCardAnchor[5].AddCard(mDeck.PopCard());
			mCardAnchor[6].AddCard(mDeck.PopCard());
		}
		mIgnoreEvents = false;
	}

	@Override
	public void Resize(int width, int height)
	{
		// Ten columns: two foundations at each end of the top row, the cells over the middle four
		int gap = (width - Card.getWidth() * 10) / 11;
		int pileY = Card.getHeight() + 20;
		for (int i = 0; i < 4; i++)
		{
			mCardAnchor[i].SetPosition(gap + (Card.getWidth() + gap) * (i < 2 ? i : i + 6), 10);
			mCardAnchor[i + 4].SetPosition(gap + (Card.getWidth() + gap) * (i + 3), 10);
		}
		for (int i = 0; i < 10; i++)
		{
			mCardAnchor[i + 8].SetPosition(gap + (Card.getWidth() + gap) * i, pileY);
			mCardAnchor[i + 8].SetMaxHeight(height - pileY - 60);
			mCardAnchor[i + 8].SetBottom(height);
		}

		// Stretch the outer anchors to the screen edges against round-off
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[3].SetRightEdge(width);
		mCardAnchor[8].SetLeftEdge(0);
		mCardAnchor[17].SetRightEdge(width);
	}

	// Empty cells only: an empty pile takes nothing but a king
	@Override
	public int CountFreeSpaces()
	{
		int free = 0;
		for (int i = 4; i < 8; i++)
			if (mCardAnchor[i].GetCount() == 0)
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
		for (int i = 4; i < 18; i++)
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
		return "SeaTowers";
	}

	@Override
	public String GetPrettyGameTypeString()
	{
		return "Sea Towers";
	}
}
