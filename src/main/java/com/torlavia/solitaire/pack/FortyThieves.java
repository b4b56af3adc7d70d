package com.torlavia.solitaire.pack;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Forty Thieves, and the base of its kin (Indian, Australian, Carpet). Anchor 0 is the stock,
 * 1 the waste, 2 to mFound + 1 the foundations and the work piles follow. The subclasses set the
 * fields below in their constructors, before Init reads them.
 */
class FortyThieves extends Rules {
	protected int mDecks = 2;											//Decks in play
	protected int mFound = 8;											//Foundations
	protected int mPiles = 10;											//Work piles
	protected int[] mDeal = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4};				//Cards dealt to each work pile
	protected int mHidden = 0;											//Face-down cards at the foot of each pile
	protected int mSuit = 5;											//Build suit of the work piles
	protected int mMove = 5;											//What may be picked up from a work pile
	protected int mRedeals = 0;											//Times the waste may be turned back
	protected String mName = "FortyThieves";
	protected String mPretty = "Forty Thieves";

	// Turn-backs left when the game was dealt or restored. Each turn-back made since is kept in
	// mTurns and counts only while its Move is still on the history, so an undo gives it back.
	private int mDealsLeft;
	private ArrayList<Move> mTurns = new ArrayList<Move>();

	public FortyThieves() {
		SetType(FORTYTHIEVES);
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true;
		mCardCount = 52 * mDecks;
		mCardAnchorCount = 2 + mFound + mPiles;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		mTurns.clear();

		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);			//Stock
		mCardAnchor[1] = CardAnchor.CreateAnchor(4, 1, this);			//Waste
		mCardAnchor[1].SetShowing(1);
		for (int i = 2; i < mFound + 2; i++)							//Foundations
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);
		for (int i = mFound + 2; i < mCardAnchorCount; i++) {			//Work piles
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			SetPile(mCardAnchor[i]);
		}

		if (map != null && map.getInt("cardAnchorCount") == mCardAnchorCount && map.getInt("cardCount") == mCardCount) {
			int[] cardCount = map.getIntArray("anchorCardCount");
			int[] hiddenCount = map.getIntArray("anchorHiddenCount");
			int[] value = map.getIntArray("value");
			int[] suit = map.getIntArray("suit");
			// Cards are stored flat in anchor order.
			int cardIdx = 0;
			for (int i = 0; i < mCardAnchorCount; i++) {
				for (int j = 0; j < cardCount[i]; j++) {
					mCardAnchor[i].AddCard(new Card(value[cardIdx], suit[cardIdx]));
					cardIdx++;
				}
				mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
			}
			mDealsLeft = map.getInt("rulesExtra");
		} else {
			mDeck = new Deck(mDecks);
			mDealsLeft = mRedeals;
			Deal();
		}
		mCardAnchor[0].SetDone(mCardAnchor[0].GetCount() == 0 && mDealsLeft == 0);
		mIgnoreEvents = false;
	}

	/**
	 * The codes of one work pile: any card fills a gap, build down by mSuit, no wrap.
	 */
	protected void SetPile(CardAnchor anchor) {
		anchor.SetStartSeq(1);
		anchor.SetBuildSeq(4);
		anchor.SetSuit(mSuit);
		anchor.SetMoveSeq(mMove);
		anchor.SetWrap(false);
		anchor.SetBehavior(3);
		anchor.SetDisplay(3);
	}

	/**
	 * A new deal from mDeck: mDeal[i] cards to work pile i, mHidden of them face down, the rest
	 * to the stock.
	 */
	protected void Deal() {
		for (int i = 0; i < mPiles; i++) {
			CardAnchor pile = mCardAnchor[mFound + 2 + i];
			for (int j = 0; j < mDeal[i]; j++)
				pile.AddCard(mDeck.PopCard());
			pile.SetHiddenCount(mHidden);
		}
		while (!mDeck.Empty())
			mCardAnchor[0].AddCard(mDeck.PopCard());
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth(), h = Card.getHeight();
		// Stock and waste on the left of the top row, the foundations on its right, the work
		// piles below. With 10 piles and 8 foundations both rows are 10 cards wide.
		int cols = Math.max(mPiles, mFound + 2);
		int gap = (width - w * cols) / (cols + 1);

		mCardAnchor[0].SetPosition(gap, 10);
		mCardAnchor[1].SetPosition(gap + (w + gap), 10);
		for (int i = 0; i < mFound; i++)
			mCardAnchor[i + 2].SetPosition(gap + (w + gap) * (cols - mFound + i), 10);
		for (int i = 0; i < mPiles; i++) {
			CardAnchor pile = mCardAnchor[mFound + 2 + i];
			pile.SetPosition(gap + (w + gap) * i, h + 20);
			pile.SetMaxHeight(height - h - 80);
			pile.SetBottom(height);
		}

		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[mFound + 1].SetRightEdge(width);
		mCardAnchor[mFound + 2].SetLeftEdge(0);
		mCardAnchor[mCardAnchorCount - 1].SetRightEdge(width);
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (mIgnoreEvents) return;
		if (event == EVENT_DEAL) {
			DealCard();
		} else if (event == EVENT_STACK_ADD) {
			if (IsWon()) {
				SignalWin();
			} else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS || (mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling)) {
				EventAlert(EVENT_SMART_MOVE);
			} else {
				mView.StopAnimating();
				mWasFling = false;
			}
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

	@Override
	public void EventProcess(int event) {
		if (mIgnoreEvents || event != EVENT_SMART_MOVE) return;
		// One card per event, from the waste or the first work pile that can give one; the
		// foundation it lands on raises the next event.
		if (TryToSink(mCardAnchor[1])) return;
		for (int i = mFound + 2; i < mCardAnchorCount; i++)
			if (TryToSink(mCardAnchor[i])) return;
		mWasFling = false;
		mView.StopAnimating();
	}

	@Override
	public boolean Fling(MoveCard moveCard) {
		if (moveCard.GetCount() != 1) {
			moveCard.Release();
			return false;
		}
		CardAnchor from = moveCard.GetAnchor();
		Card card = moveCard.DumpCards(false)[0];
		for (int i = 2; i < mFound + 2; i++) {
			if (mCardAnchor[i].DropSingleCard(card)) {
				EventAlert(EVENT_FLING, from, card);
				return true;
			}
		}
		from.AddCard(card);												//No foundation takes it
		return false;
	}

	/**
	 * A tap on the stock: one card to the waste; on an empty stock the waste is turned back
	 * while turn-backs are left, else the stock is only marked done.
	 */
	private void DealCard() {
		CardAnchor stock = mCardAnchor[0], waste = mCardAnchor[1];
		if (stock.GetCount() > 0) {
			waste.AddCard(stock.PopCard());
			mMoveHistory.push(new Move(0, 1, 1, true, false));
			mView.playSound(10);
			// The waste raises no event, so a dealt card is sent home from here.
			if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS)
				EventAlert(EVENT_SMART_MOVE);
		} else if (waste.GetCount() > 0 && GetDealsLeft() > 0) {
			int count = waste.GetCount();
			while (waste.GetCount() > 0)
				stock.AddCard(waste.PopCard());							//The first card dealt is on top again
			Move turn = new Move(1, 0, count, true, false);
			mTurns.add(turn);
			mMoveHistory.push(turn);
			mView.playSound(12);
		}
		stock.SetDone(stock.GetCount() == 0 && GetDealsLeft() == 0);
	}

	private int GetDealsLeft() {
		int left = mDealsLeft;
		for (Move turn : mTurns)
			if (mMoveHistory.contains(turn))
				left--;
		return left;
	}

	private boolean IsWon() {
		for (int i = 2; i < mFound + 2; i++)
			if (mCardAnchor[i].GetCount() != 13)
				return false;
		return true;
	}

	private boolean TryToSink(CardAnchor anchor) {
		// The top card is only looked at: putting it back would raise a new event on a work pile.
		if (anchor.GetCount() == 0) return false;
		return SinkCard(anchor, anchor.GetCards()[anchor.GetCount() - 1], true);
	}

	private boolean TryToSinkCard(CardAnchor anchor, Card card) {
		return SinkCard(anchor, card, false);
	}

	/**
	 * Sends the card to the first foundation that takes it; with pop it is still the anchor's
	 * top card and is taken off first.
	 */
	private boolean SinkCard(CardAnchor anchor, Card card, boolean pop) {
		for (int i = 2; i < mFound + 2; i++) {
			if (mCardAnchor[i].DropSingleCard(card)) {
				if (pop) anchor.PopCard();
				mMoveHistory.push(new Move(anchor.GetNumber(), i, 1, false, anchor.UnhideTopCard()));
				mAnimateCard.MoveCard(card, mCardAnchor[i]);
				return true;
			}
		}
		return false;
	}

	@Override
	public int GetRulesExtra() {
		return GetDealsLeft();
	}

	@Override
	public void AddDealCount() {
		// A card dealt to the waste came back: the stock is open again.
		mCardAnchor[0].SetDone(false);
	}

	@Override
	public String GetGameTypeString() {
		return mName;
	}

	@Override
	public String GetPrettyGameTypeString() {
		return mPretty;
	}
}
