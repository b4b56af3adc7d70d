package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Pyramid solitaire. Anchor 0 is the stock, 1 the waste, 2 to 29 the pyramid (row r, place i at
 * 2 + r * (r + 1) / 2 + i, one card each) and 30 the discard pile, off screen. An uncovered card
 * or the waste's top card is dragged onto an uncovered card so that the two add up to 13 (14 on
 * levels 2 and 3) and both are discarded; a king alone is flung away on levels 0 and 1. The
 * pyramid cleared wins.
 */
class Pyramid extends Rules {
	private static final int[] TYPES = {PYRAMID_EASY, PYRAMID, PYRAMID_14, PYRAMID_14_EASY};
	private static final int DISCARD = 30;
	private int mSum;
	private int mDealsLeft;

	/**
	 * Levels 0 and 3 (easy) turn the waste back into the stock twice; levels 1 and 2 go through
	 * the stock once. Levels 2 and 3 pair to 14.
	 */
	public Pyramid(int level) {
		mLevel = level;
		mSum = level < 2 ? 13 : 14;
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true; // avoid actions until deal is officially done
		SetType(TYPES[mLevel]);
		mCardCount = 52;
		mCardAnchorCount = 31;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		mCardAnchor[1] = CardAnchor.CreateAnchor(4, 1, this);
		mCardAnchor[1].SetShowing(1);
		// A pyramid pile gives and takes a card only while it is uncovered (doGaps); it takes a
		// dragged card that pairs with its own, and nothing once empty.
		for (int i = 2; i < DISCARD; i++) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(3);
			mCardAnchor[i].SetBuildSeq(mSum == 13 ? 7 : 8);
			mCardAnchor[i].SetPickup(2);
			mCardAnchor[i].SetDropoff(2);
		}
		mCardAnchor[DISCARD] = CardAnchor.CreateAnchor(4, DISCARD, this);

		if (RestoreCards(map)) {
			// rulesExtra holds the turns of the waste left.
			mDealsLeft = map.getInt("rulesExtra");
		} else {
			mDeck = new Deck(1);
			// One card to each of the 28 pyramid piles, the other 24 to the stock.
			for (int i = 2; i < DISCARD; i++)
				mCardAnchor[i].AddCard(mDeck.PopCard());
			while (!mDeck.Empty())
				mCardAnchor[0].AddCard(mDeck.PopCard());
			mDealsLeft = mLevel == 0 || mLevel == 3 ? 2 : 0;
		}
		mIgnoreEvents = false;
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth(), step = w + w / 8;
		// Row r is centred and starts half a card height below row r - 1, so each card is
		// covered by the two below it.
		for (int r = 0, n = 2; r < 7; r++) {
			for (int i = 0; i <= r; i++, n++)
				mCardAnchor[n].SetPosition(width / 2 - w / 2 - r * step / 2 + i * step,
						10 + r * Card.getHeight() / 2);
		}
		mCardAnchor[0].SetPosition(w / 8, 10);
		mCardAnchor[1].SetPosition(w / 8 + step, 10);
		mCardAnchor[DISCARD].SetPosition(-w - 10, 0);
		mCardAnchor[0].SetLeftEdge(0);
	}

	/**
	 * The pile a free card lies on, else -1: the waste's card is free, a pyramid card when both
	 * piles below it are empty (the bottom row always). Asked by the pyramid piles (pickup 2) for
	 * their top card before it is picked up or paired with.
	 */
	@Override
	public int doGaps(Card card) {
		int n = card.getmAnchor(), p = n - 2, r = 0;
		while ((r + 1) * (r + 2) / 2 <= p)
			r++;
		// The piles below pile p are p + r + 1 and p + r + 2.
		return n == 1 || r == 6 || (mCardAnchor[p + r + 3].GetCount() == 0
				&& mCardAnchor[p + r + 4].GetCount() == 0) ? n : -1;
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (mIgnoreEvents)
			return;
		CardAnchor stock = mCardAnchor[0], waste = mCardAnchor[1];
		if (event == EVENT_DEAL) {
			if (stock.GetCount() > 0) {
				waste.AddCard(stock.PopCard());
				mMoveHistory.push(new Move(0, 1, 1, true, false));
			} else if (GetRulesExtra() > 0 && waste.GetCount() > 0) {
				// Turn the waste back; while this move is in the history it spends a turn.
				mMoveHistory.push(new Move(1, 0, waste.GetCount(), true, false));
				while (waste.GetCount() > 0)
					stock.AddCard(waste.PopCard());
			}
			stock.SetDone(stock.GetCount() == 0 && GetRulesExtra() == 0);
		} else if (event == EVENT_STACK_ADD && anchor.GetCount() == 2) {
			// A pair was dropped on a pyramid card: both go to the discard pile in order.
			mMoveHistory.push(new Move(anchor.GetNumber(), DISCARD, 2, false, false));
			Card top = anchor.PopCard();
			mCardAnchor[DISCARD].AddCard(anchor.PopCard());
			mCardAnchor[DISCARD].AddCard(top);
			Removed();
		}
	}

	// After cards left the table: the win test, else auto-move as the setting says.
	private void Removed() {
		int i = 2;
		while (i < DISCARD && mCardAnchor[i].GetCount() == 0)
			i++;
		if (i == DISCARD)
			SignalWin();
		else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS
				|| (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
			EventAlert(EVENT_SMART_MOVE);
		else {
			mView.StopAnimating();
			mWasFling = false;
		}
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		if (mIgnoreEvents || event != EVENT_FLING) {
			anchor.AddCard(card);
			return;
		}
		mWasFling = true;
		Discard(anchor, card);
	}

	// A king leaves alone (sum 13 only): the move is recorded and the card flies to the discard.
	private void Discard(CardAnchor anchor, Card card) {
		mMoveHistory.push(new Move(anchor.GetNumber(), DISCARD, 1, false, false));
		mAnimateCard.MoveCard(card, mCardAnchor[DISCARD]);
		Removed();
	}

	/**
	 * Auto-move discards one free king, the waste's or an uncovered one.
	 */
	@Override
	public void EventProcess(int event) {
		if (mIgnoreEvents || event != EVENT_SMART_MOVE)
			return;
		for (int i = 1; i < DISCARD && mSum == 13; i++) {
			CardAnchor anchor = mCardAnchor[i];
			Card top = anchor.GetCount() > 0 ? anchor.GetCards()[anchor.GetCount() - 1] : null;
			if (top != null && top.GetValue() == 13 && doGaps(top) == i) {
				Discard(anchor, anchor.PopCard());
				return;
			}
		}
		mWasFling = false;
		mView.StopAnimating();
	}

	/**
	 * A flung king is discarded (only free cards can be picked up); anything else goes back.
	 */
	@Override
	public boolean Fling(MoveCard moveCard) {
		if (moveCard.GetCount() == 1 && mSum == 13 && moveCard.GetTopCard().GetValue() == 13) {
			EventAlert(EVENT_FLING, moveCard.GetAnchor(), moveCard.DumpCards(false)[0]);
			return true;
		}
		moveCard.Release();
		return false;
	}

	// The turns left: mDealsLeft less the turn-backs (waste to stock) still in the history.
	@Override
	public int GetRulesExtra() {
		int left = mDealsLeft;
		for (Move move : mMoveHistory)
			if (move.GetFrom() == 1 && move.GetToBegin() == 0)
				left--;
		return left;
	}

	// Undo calls this when a card dealt off the stock came back.
	@Override
	public void AddDealCount() {
		mCardAnchor[0].SetDone(false);
	}

	@Override
	public String GetGameTypeString() {
		return mSum == 13 ? "PyramidSolitaire" : "Pyramid14Solitaire";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return mSum == 13 ? "Pyramid Solitaire" : "Pyramid 14 Solitaire";
	}
}
