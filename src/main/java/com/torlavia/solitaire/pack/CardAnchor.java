package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/**
 * A pile of cards on the table. CreateAnchor makes the pile class for a type number; the rule
 * settings below are acted on by the generic pile (GenericAnchor) and kept by the others.
 */
public class CardAnchor {
	protected Card[] mCard = new Card[104];
	protected int mCardCount;
	protected int mHiddenCount;
	protected float mX;
	protected float mY;
	protected Rules mRules;
	protected boolean mDone;
	// label of the empty pile
	protected String mType = "";
	protected int mNumber;
	protected int mLeftEdge = -1;
	protected int mRightEdge = -1;
	protected int mBottom = -1;
	protected int mMaxHeight;
	protected int mWidth;
	protected int mShowing = 1;

	// The one table of pile codes, listed on GenericAnchor.
	protected int mStartSeq = 1;
	protected int mBuildSeq = 4;
	protected int mBuildSuit = 1;
	protected int mMoveSeq = 5;
	protected int mMoveSuit;
	protected boolean mWrap;
	protected int mBehavior;
	protected int mDisplay = 1;
	protected int mPickup;
	protected int mDropoff;
	protected int mHack;

	/**
	 * 1 and 18 foundations, 3 the stock, 4 the waste, 5 a gap, 9 the golf waste, 12 and 13 the
	 * fans of Castle, 17 the foundations in alternate colours; 8, 14 and any other the generic pile.
	 */
	public static CardAnchor CreateAnchor(int type, int number, Rules rules) {
		CardAnchor ret;
		switch (type) {
			case 1: case 18:	ret = new SeqSink();		break;
			case 3:				ret = new DealFromOnce();	break;
			case 4:				ret = new DealTo();			break;
			case 5:				ret = new SeqGaps();		break;
			case 9:				ret = new DealToGolf();		break;
			case 12:			ret = new SeqRTL();			break;
			case 13:			ret = new SeqLTR();			break;
			case 17:			ret = new SeqSinkRB();		break;
			default:			ret = new GenericAnchor();	break;
		}
		ret.mNumber = number;
		ret.mRules = rules;
		return ret;
	}

	public void AddCard(Card card) {
		card.setmAnchor(mNumber);
		mCard[mCardCount++] = card;
		SetCardPosition(mCardCount - 1);
	}

	// cards the player drops or a flying card lands
	public void AddCards(Card[] cards) {
		for (Card card : cards)
			AddCard(card);
	}

	public Card PopCard() {
		if (mCardCount == 0) return null;
		Card ret = mCard[--mCardCount];
		mCard[mCardCount] = null;
		if (mHiddenCount > mCardCount) mHiddenCount = mCardCount;
		return ret;
	}

	public int GetCount() { return mCardCount; }
	public int GetHiddenCount() { return mHiddenCount; }
	public void SetHiddenCount(int count) { mHiddenCount = count; }
	public Card[] GetCards() { return mCard; }
	public int GetNumber() { return mNumber; }

	/**
	 * Turns the top card up when every card left is face down; true when it did.
	 */
	public boolean UnhideTopCard() {
		if (mCardCount > 0 && mHiddenCount == mCardCount) {
			mHiddenCount--;
			return true;
		}
		return false;
	}

	// the fling and auto-move test: no position is checked
	public boolean DropSingleCard(Card card) {
		return false;
	}

	// the drag test: one card whose centre is over the pile
	public boolean CanDropCard(MoveCard moveCard, int close) {
		Card card = moveCard.GetTopCard();
		return moveCard.GetCount() == 1 && IsOverCard(card.GetX() + Card.getWidth() / 2,
				card.GetY() + Card.getHeight() / 2, close) && DropSingleCard(card);
	}

	public boolean IsOverCard(float x, float y) {
		return IsOverCard(x, y, 0);
	}

	/**
	 * The pile's place and cards, stretched to the edges set on it, widened by close.
	 */
	public boolean IsOverCard(float x, float y, int close) {
		float left = mX, right = mX + Card.getWidth(), bottom = mY + Card.getHeight();
		for (int i = 0; i < mCardCount; i++) {
			left = Math.min(left, mCard[i].GetX());
			right = Math.max(right, mCard[i].GetX() + Card.getWidth());
			bottom = Math.max(bottom, mCard[i].GetY() + Card.getHeight());
		}
		if (mLeftEdge != -1) left = Math.min(left, mLeftEdge);
		if (mRightEdge != -1) right = Math.max(right, mRightEdge);
		if (mBottom != -1) bottom = Math.max(bottom, mBottom);
		return x >= left - close && x <= right + close && y >= mY - close && y <= bottom + close;
	}

	// the card a press picks up, with every card above it: by default the top face-up card
	public Card GrabCard(float x, float y) {
		return mCardCount > mHiddenCount && IsOverCard(x, y) ? mCard[mCardCount - 1] : null;
	}

	// a tap on the pile; the stock deals
	public boolean TapCard(float x, float y) {
		return false;
	}

	public void Draw(DrawMaster drawMaster, Canvas canvas) {
		if (mCardCount == 0)
			drawMaster.DrawEmptyAnchor(canvas, mX, mY, mDone, GetAnchorStart());
		for (int i = 0; i < mCardCount; i++) {
			if (i < mHiddenCount)
				drawMaster.DrawHiddenCard(canvas, mCard[i]);
			else
				drawMaster.DrawCard(canvas, mCard[i]);
		}
	}

	public String GetAnchorStart() {
		return mType;
	}

	public int GetWidth() {
		return mWidth > 0 ? mWidth : Card.getWidth();
	}

	public void SetWidth(int width) {
		mWidth = width;
	}

	protected void SetCardPosition(int idx) {
		mCard[idx].SetPosition(mX, mY);
	}

	public void SetPosition(float x, float y) {
		mX = x;
		mY = y;
		for (int i = 0; i < mCardCount; i++)
			SetCardPosition(i);
	}

	public void SetMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
		SetPosition(mX, mY);
	}

	public void SetLeftEdge(int edge) { mLeftEdge = edge; }
	public void SetRightEdge(int edge) { mRightEdge = edge; }
	public void SetBottom(int edge) { mBottom = edge; }
	public void SetDone(boolean done) { mDone = done; }

	// cards shown fanned on a waste pile
	public void SetShowing(int showing) {
		mShowing = showing;
		SetPosition(mX, mY);
	}

	public void SetStartSeq(int seq) {
		mStartSeq = seq;
		if (seq == 2) mType = "K";
	}

	public void SetBuildSeq(int seq) { mBuildSeq = seq; }
	public void SetBuildSuit(int suit) { mBuildSuit = suit; }
	public void SetSuit(int suit) { mBuildSuit = suit; }
	public void SetMoveSeq(int seq) { mMoveSeq = seq; }
	public void SetSeq(int seq) { mMoveSeq = seq; }
	public void SetMoveSuit(int suit) { mMoveSuit = suit; }
	public void SetWrap(boolean wrap) { mWrap = wrap; }
	public void SetBehavior(int behavior) { mBehavior = behavior; }
	public void SetDisplay(int display) { mDisplay = display; }
	public void SetPickup(int pickup) { mPickup = pickup; }
	public void SetDropoff(int dropoff) { mDropoff = dropoff; }
	public void SetHack(int hack) { mHack = hack; }
}
