package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Baker's Dozen: anchors 0-3 are the foundations and 4-16 the thirteen piles of four face-up
 * cards, kings moved to the bottom of their piles. Piles build down regardless of suit, one card
 * moves at a time and an empty pile stays empty.
 */
class BakersDozen extends Rules
{
	public BakersDozen()
	{
		SetType(BAKERSDOZEN);
	}

	@Override
	public void Init(Bundle map)
	{
		// No events while the table is built
		mIgnoreEvents = true;
		mCardCount = 52;
		mCardAnchorCount = 17;
		mCardAnchor = new CardAnchor[mCardAnchorCount];

		// Foundations
		for (int i = 0; i < 4; i++)
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);

		// Piles: down in any suit, top card only, an empty pile takes nothing
		for (int i = 4; i < 17; i++)
		{
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(3);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetSuit(1);
			mCardAnchor[i].SetMoveSeq(5);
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
			// New deal: four cards a pile, its kings first so they lie at the bottom
			mDeck = new Deck(1);
			Card[] four = new Card[4];
			for (int i = 4; i < 17; i++)
			{
				for (int j = 0; j < 4; j++)
					four[j] = mDeck.PopCard();
				for (int j = 0; j < 4; j++)
					if (four[j].GetValue() == 13)
						mCardAnchor[i].AddCard(four[j]);
				for (int j = 0; j < 4; j++)
					if (four[j].GetValue() != 13)
						mCardAnchor[i].AddCard(four[j]);
			}
		}
		mIgnoreEvents = false;
	}

	@Override
	public void Resize(int width, int height)
	{
		// Thirteen columns: the foundations centred over the middle piles
		int gap = (width - Card.getWidth() * 13) / 14;
		int pileY = Card.getHeight() + 20;
		for (int i = 0; i < 4; i++)
			mCardAnchor[i].SetPosition(gap + (Card.getWidth() + gap) * (i + 4) + (Card.getWidth() + gap) / 2, 10);
		for (int i = 0; i < 13; i++)
		{
			mCardAnchor[i + 4].SetPosition(gap + (Card.getWidth() + gap) * i, pileY);
			mCardAnchor[i + 4].SetMaxHeight(height - pileY - 60);
			mCardAnchor[i + 4].SetBottom(height);
		}

		// Stretch the outer piles to the screen edges against round-off
		mCardAnchor[4].SetLeftEdge(0);
		mCardAnchor[16].SetRightEdge(width);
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

		// Sink one top card of a pile; the animation brings us back for the next
		for (int i = 4; i < 17; i++)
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
		return "BakersDozen";
	}

	@Override
	public String GetPrettyGameTypeString()
	{
		return "Baker's Dozen";
	}
}
