package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Golf solitaire. Anchor 0 is the stock, 1 the waste (the golf pile) and 2 to 8 the seven
 * columns of five. A column's top card goes onto the waste when it is one rank above or below the
 * waste's top card, king and ace joined; the columns cleared win. Black Hole plays by the same
 * rules with its hole as the golf pile.
 */
class GolfSolitaire extends Rules {
	// The golf pile; the table piles follow it up to the last anchor. A stock lies under it.
	protected int mSink = 1;

	/**
	 * Level 1 (easy) deals every column card face up, level 2 (normal) the two lowest of each
	 * column face down, level 3 (hard) all but the top card face down.
	 */
	public GolfSolitaire(int level) {
		mLevel = level;
		mCardAnchorCount = 9;
		SetType(GOLF_SOLITAIRE_EASY + level - 1);
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true; // avoid actions until deal is officially done
		mCardCount = 52;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		if (mSink == 1)
			mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		mCardAnchor[mSink] = CardAnchor.CreateAnchor(9, mSink, this);
		for (int i = mSink + 1; i < mCardAnchorCount; i++) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetPickup(1);
			mCardAnchor[i].SetDropoff(1);
			mCardAnchor[i].SetDisplay(3);
		}

		if (!RestoreCards(map)) {
			mDeck = new Deck(1);
			Deal();
		}
		mIgnoreEvents = false;
	}

	// Five cards to each column (35), the other 17 to the stock. Hidden: 0, 2 or 4.
	protected void Deal() {
		for (int i = 2; i < 9; i++) {
			for (int j = 0; j < 5; j++)
				mCardAnchor[i].AddCard(mDeck.PopCard());
			mCardAnchor[i].SetHiddenCount((mLevel - 1) * 2);
		}
		while (!mDeck.Empty())
			mCardAnchor[0].AddCard(mDeck.PopCard());
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth();
		int gap = (width - w * 7) / 8;
		// The stock and the waste sit side by side under the middle of the columns, as in
		// Tri-Peaks.
		int rowY = height / 2 + Card.getHeight();
		for (int i = 0; i < 7; i++) {
			mCardAnchor[i + 2].SetPosition(gap + (w + gap) * i, 10);
			mCardAnchor[i + 2].SetMaxHeight(rowY - 30);
		}
		mCardAnchor[0].SetPosition(width / 2 - w - gap, rowY);
		mCardAnchor[1].SetPosition(width / 2 + gap, rowY);
		mCardAnchor[2].SetLeftEdge(0);
		mCardAnchor[8].SetRightEdge(width);
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (mIgnoreEvents)
			return;
		if (event == EVENT_DEAL) {
			// Turns one stock card onto the waste; the stock goes through once.
			if (mCardAnchor[0].GetCount() > 0) {
				mCardAnchor[1].AddCard(mCardAnchor[0].PopCard());
				mMoveHistory.push(new Move(0, 1, 1, true, false));
			}
			mCardAnchor[0].SetDone(mCardAnchor[0].GetCount() == 0);
		} else if (event == EVENT_STACK_ADD) {
			int i = mSink + 1;
			while (i < mCardAnchorCount && mCardAnchor[i].GetCount() == 0)
				i++;
			if (i == mCardAnchorCount)
				SignalWin();
			else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS
					|| (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling))
				EventAlert(EVENT_SMART_MOVE);
			else {
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		if (mIgnoreEvents || event != EVENT_FLING) {
			anchor.AddCard(card);
			return;
		}
		mWasFling = true;
		if (mCardAnchor[mSink].DropSingleCard(card)) {
			mMoveHistory.push(new Move(anchor.GetNumber(), mSink, 1, false, anchor.UnhideTopCard()));
			mAnimateCard.MoveCard(card, mCardAnchor[mSink]);
		} else {
			anchor.AddCard(card);
			mWasFling = false;
		}
	}

	/**
	 * Which card goes onto the golf pile is the player's choice, so auto-move only ends.
	 */
	@Override
	public void EventProcess(int event) {
		if (!mIgnoreEvents && event == EVENT_SMART_MOVE) {
			mWasFling = false;
			mView.StopAnimating();
		}
	}

	/**
	 * Sends a flung table card to the golf pile when that takes it; otherwise it goes back.
	 */
	@Override
	public boolean Fling(MoveCard moveCard) {
		if (moveCard.GetCount() == 1) {
			CardAnchor anchor = moveCard.GetAnchor();
			Card card = moveCard.DumpCards(false)[0];
			if (mCardAnchor[mSink].DropSingleCard(card)) {
				EventAlert(EVENT_FLING, anchor, card);
				return true;
			}
			anchor.AddCard(card);
		} else
			moveCard.Release();
		return false;
	}

	// Undo brought a dealt card back to the stock.
	@Override
	public void AddDealCount() {
		mCardAnchor[0].SetDone(false);
	}

	@Override
	public String GetGameTypeString() {
		return "GolfSolitaire";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return "Golf Solitaire";
	}
}
