package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Freecell: anchors 0-3 are the foundations, 4-7 the free cells and 8-15 the eight piles. All 52
 * cards are dealt face up to the piles (7,7,7,7,6,6,6,6). Piles build down in alternate colours;
 * a run moves as far as the empty cells and empty piles allow (CountFreeSpaces).
 */
class Freecell extends Rules
{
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
		mCardAnchorCount = 16;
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

		// Piles: down in alternate colours, runs limited by free space, any card on an empty pile
		for (int i = 8; i < 16; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(1);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetSuit(2);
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
			// New deal: round the eight piles, so the first four get 7 cards and the rest 6
			mDeck = new Deck(1);
			for (int c = 0; c < 52; c++)
				mCardAnchor[8 + (c % 8)].AddCard(mDeck.PopCard());
		}
		mIgnoreEvents = false;
	}

	@Override
	public void Resize(int width, int height)
	{
		// Eight columns: the cells over the first four piles, the foundations over the last four
		int gap = (width - Card.getWidth() * 8) / 9;
		int pileY = Card.getHeight() + 20;
		for (int i = 0; i < 4; i++)
		{
			mCardAnchor[i + 4].SetPosition(gap + (Card.getWidth() + gap) * i, 10);
			mCardAnchor[i].SetPosition(gap + (Card.getWidth() + gap) * (i + 4), 10);
		}
		for (int i = 0; i < 8; i++)
		{
			mCardAnchor[i + 8].SetPosition(gap + (Card.getWidth() + gap) * i, pileY);
			mCardAnchor[i + 8].SetMaxHeight(height - pileY - 60);
			mCardAnchor[i + 8].SetBottom(height);
		}

		// Stretch the outer anchors to the screen edges against round-off
		mCardAnchor[4].SetLeftEdge(0);
		mCardAnchor[3].SetRightEdge(width);
		mCardAnchor[8].SetLeftEdge(0);
		mCardAnchor[15].SetRightEdge(width);
	}

	// Empty free cells plus empty piles
	@Override
	public int CountFreeSpaces()
	{
		int free = 0;
		for (int i = 4; i < 16; i++)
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
		for (int i = 4; i < 16; i++)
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
		return "Freecell";
	}

	@Override
	public String GetPrettyGameTypeString()
	{
		return "Freecell";
	}
}
