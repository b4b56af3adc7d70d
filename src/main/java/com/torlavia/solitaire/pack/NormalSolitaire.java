package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Klondike, dealing one or three cards. Anchor 0 is the stock, 1 the waste, then four foundations
 * per deck, then the table piles. DoubleSolitaire changes only the deck and pile counts;
 * FortyThieves and its kin replace the deal, the layout and the stock; LimitedSolitaire,
 * RedAndBlack and Cruel override the whole game and use only the constructor.
 */
class NormalSolitaire extends Rules {
	protected int mDraw;		// cards turned from the stock to the waste at a time
	protected int mDecks = 1;	// four foundations per deck
	protected int mPiles = 7;	// table piles of 1 to mPiles cards

	/**
	 * Level 0 deals one card at a time (type 1), level 1 three (type 11). Nothing here touches
	 * the view or the anchors, which do not exist yet.
	 */
	public NormalSolitaire(int level) {
		mDraw = (level == 0) ? 1 : 3;
		SetType(level == 0 ? SOLITAIRE : SOLITAIRE_DEAL3);
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true;
		int sinks = mDecks * 4;
		int first = 2 + sinks;	// the first table pile
		mCardCount = 52 * mDecks;
		mCardAnchorCount = first + mPiles;
		mCardAnchor = new CardAnchor[mCardAnchorCount];

		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		mCardAnchor[1] = CardAnchor.CreateAnchor(4, 1, this);
		mCardAnchor[1].SetShowing(mDraw);
		for (int i = 2; i < first; i++)
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);
		// Down in alternate colours, a king (or the run it heads) on an empty pile, face-up runs move
		for (int i = first; i < mCardAnchorCount; i++) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetStartSeq(2);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetSuit(2);
			mCardAnchor[i].SetMoveSeq(3);
			mCardAnchor[i].SetWrap(false);
			mCardAnchor[i].SetBehavior(3);
			mCardAnchor[i].SetDisplay(3);
		}

		if (!RestoreCards(map)) {
			mDeck = new Deck(mDecks);
			// Pile i gets i + 1 cards, all but the top one face down
			for (int i = 0; i < mPiles; i++) {
				for (int j = 0; j <= i; j++)
					mCardAnchor[first + i].AddCard(mDeck.PopCard());
				mCardAnchor[first + i].SetHiddenCount(i);
			}
			// The rest (24, or 59 with two decks) is the stock
			while (!mDeck.Empty())
				mCardAnchor[0].AddCard(mDeck.PopCard());
		}
		mIgnoreEvents = false;
	}

	/**
	 * Top row: stock, waste, a free column for the fanned waste, then the foundations. The table
	 * piles share the width below it.
	 */
	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth();
		int first = 2 + mDecks * 4;
		int across = first + 1;
		int gap = (width - w * across) / (across + 1);
		mCardAnchor[0].SetPosition(gap, 10);
		mCardAnchor[1].SetPosition(gap * 2 + w, 10);
		for (int i = 2; i < first; i++)
			mCardAnchor[i].SetPosition(gap + (w + gap) * (i + 1), 10);

		gap = (width - w * mPiles) / (mPiles + 1);
		for (int i = 0; i < mPiles; i++) {
			mCardAnchor[first + i].SetPosition(gap + (w + gap) * i, Card.getHeight() + 20);
			mCardAnchor[first + i].SetMaxHeight(height - Card.getHeight() - 80);
			mCardAnchor[first + i].SetBottom(height);
		}

		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[first - 1].SetRightEdge(width);
		mCardAnchor[first].SetLeftEdge(0);
		mCardAnchor[mCardAnchorCount - 1].SetRightEdge(width);
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (mIgnoreEvents) return;
		if (event == EVENT_DEAL) {
			DealCards();
		} else if (event == EVENT_STACK_ADD) {
			int home = 0;
			for (int i = 2; i < 2 + mDecks * 4; i++)
				home += mCardAnchor[i].GetCount();
			if (home == mCardCount) {
				SignalWin();
			} else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS
					|| (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling)) {
				EventAlert(EVENT_SMART_MOVE);
			} else {
				mView.StopAnimating();
				mWasFling = false;
			}
		}
	}

	/**
	 * Turns one or three cards from the stock to the waste; an empty stock takes the waste back.
	 * Both are one inverted Move, so Undo restores the exact order.
	 */
	protected void DealCards() {
		CardAnchor stock = mCardAnchor[0], waste = mCardAnchor[1];
		if (stock.GetCount() > 0) {
			int n = Math.min(mDraw, stock.GetCount());
			for (int i = 0; i < n; i++)
				waste.AddCard(stock.PopCard());
			mMoveHistory.push(new Move(0, 1, n, true, false));
			mView.playSound(mDraw == 1 ? 10 : 11);
			// The waste raises no event, so auto-move is started here
			if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS)
				EventAlert(EVENT_SMART_MOVE);
		} else if (waste.GetCount() > 0) {
			int n = waste.GetCount();
			while (waste.GetCount() > 0)
				stock.AddCard(waste.PopCard());
			mMoveHistory.push(new Move(1, 0, n, true, false));
			mView.playSound(12);
		}
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		if (mIgnoreEvents) {
			anchor.AddCard(card);
		} else if (event == EVENT_FLING) {
			mWasFling = true;
			if (!TryToSinkCard(anchor, card)) {
				anchor.AddCard(card);
				mWasFling = false;
			}
		} else {
			anchor.AddCard(card);
		}
	}

	/**
	 * Auto-move: sinks the first top card of the waste or a table pile that a foundation takes;
	 * the card's arrival brings the next try.
	 */
	@Override
	public void EventProcess(int event) {
		if (mIgnoreEvents || event != EVENT_SMART_MOVE) return;
		if (mCardAnchor[1].GetCount() > 0 && TryToSink(mCardAnchor[1])) return;
		for (int i = 2 + mDecks * 4; i < mCardAnchorCount; i++)
			if (mCardAnchor[i].GetCount() > 0 && TryToSink(mCardAnchor[i])) return;
		mWasFling = false;
		mView.StopAnimating();
	}

	// Only a single card is flung, to the first foundation that takes it
	@Override
	public boolean Fling(MoveCard moveCard) {
		if (moveCard.GetCount() != 1) {
			moveCard.Release();
			return false;
		}
		CardAnchor from = moveCard.GetAnchor();
		Card card = moveCard.DumpCards(false)[0];
		for (int i = 2; i < 2 + mDecks * 4; i++) {
			if (mCardAnchor[i].DropSingleCard(card)) {
				EventAlert(EVENT_FLING, from, card);
				return true;
			}
		}
		from.AddCard(card);
		return false;
	}

	private boolean TryToSink(CardAnchor anchor) {
		Card card = anchor.PopCard();
		boolean sunk = TryToSinkCard(anchor, card);
		if (!sunk) anchor.AddCard(card);
		return sunk;
	}

	private boolean TryToSinkCard(CardAnchor anchor, Card card) {
		for (int i = 2; i < 2 + mDecks * 4; i++) {
			if (mCardAnchor[i].DropSingleCard(card)) {
				mMoveHistory.push(new Move(anchor.GetNumber(), i, 1, false, anchor.UnhideTopCard()));
				mAnimateCard.MoveCard(card, mCardAnchor[i]);
				return true;
			}
		}
		return false;
	}

	@Override
	public String GetGameTypeString() {
		return mDraw == 1 ? "SolitaireNormalDeal1" : "SolitaireNormalDeal3";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return mDraw == 1 ? "Solitaire Dealing One Card" : "Solitaire Dealing Three Cards";
	}
}
