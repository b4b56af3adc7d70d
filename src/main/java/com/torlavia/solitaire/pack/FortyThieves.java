package com.torlavia.solitaire.pack;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Forty Thieves, and the base of its kin (Indian, Australian, Carpet). Anchor 0 is the stock,
 * 1 the waste, then four foundations per deck, then the work piles, as in Klondike, whose
 * events, fling and auto-move it shares. The subclasses set mDecks, mPiles and the fields below
 * in their constructors, before Init reads them.
 */
class FortyThieves extends NormalSolitaire {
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
		super(0);
		SetType(FORTYTHIEVES);
		mDecks = 2;
		mPiles = 10;
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true;
		int found = mDecks * 4;
		mCardCount = 52 * mDecks;
		mCardAnchorCount = 2 + found + mPiles;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		mTurns.clear();

		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);			//Stock
		mCardAnchor[1] = CardAnchor.CreateAnchor(4, 1, this);			//Waste
		mCardAnchor[1].SetShowing(1);
		for (int i = 2; i < found + 2; i++)								//Foundations
			mCardAnchor[i] = CardAnchor.CreateAnchor(1, i, this);
		for (int i = found + 2; i < mCardAnchorCount; i++) {			//Work piles
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			SetPile(mCardAnchor[i]);
		}

		if (RestoreCards(map)) {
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
			CardAnchor pile = mCardAnchor[mDecks * 4 + 2 + i];
			for (int j = 0; j < mDeal[i]; j++)
				pile.AddCard(mDeck.PopCard());
			pile.SetHiddenCount(mHidden);
		}
		while (!mDeck.Empty())
			mCardAnchor[0].AddCard(mDeck.PopCard());
	}

	@Override
	public void Resize(int width, int height) {
		int w = Card.getWidth(), h = Card.getHeight(), found = mDecks * 4;
		// Stock and waste on the left of the top row, the foundations on its right, the work
		// piles below. With 10 piles and 8 foundations both rows are 10 cards wide.
		int cols = Math.max(mPiles, found + 2);
		int gap = (width - w * cols) / (cols + 1);

		mCardAnchor[0].SetPosition(gap, 10);
		mCardAnchor[1].SetPosition(gap + (w + gap), 10);
		for (int i = 0; i < found; i++)
			mCardAnchor[i + 2].SetPosition(gap + (w + gap) * (cols - found + i), 10);
		for (int i = 0; i < mPiles; i++) {
			CardAnchor pile = mCardAnchor[found + 2 + i];
			pile.SetPosition(gap + (w + gap) * i, h + 20);
			pile.SetMaxHeight(height - h - 80);
			pile.SetBottom(height);
		}

		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[found + 1].SetRightEdge(width);
		mCardAnchor[found + 2].SetLeftEdge(0);
		mCardAnchor[mCardAnchorCount - 1].SetRightEdge(width);
	}

	/**
	 * A tap on the stock: one card to the waste; on an empty stock the waste is turned back
	 * while turn-backs are left, else the stock is only marked done.
	 */
	@Override
	protected void DealCards() {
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
