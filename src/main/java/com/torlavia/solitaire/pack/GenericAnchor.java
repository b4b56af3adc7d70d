package com.torlavia.solitaire.pack;

/**
 * The generic pile (types 8 and 14), ruled by the codes set on it:
 * start (an empty pile takes): 1 any card, 2 a king, 3 nothing, 4 what the build rule takes;
 * build (on the top card): 1 one higher, 2 one higher or lower, 4 one lower, 5 nothing, 7 the
 * values add up to 13, 8 they add up to 14, 16 an empty slot where Rules.doGaps places the card;
 * wrap joins king and ace;
 * suit (of a build): 1 any, 2 alternate colours, 3 any but the card's own, 5 the same suit;
 * move (what is picked up together): 1 any face-up group, 3 a run by the build rule, 4 a run one
 * lower each in any suit, 5 the top card, 6 a run by the build rule of up to
 * Rules.CountFreeSpaces() + 1 cards; move suit 1 any or 5 the same suit overrides the build suit;
 * pickup: 1 the top card only, 2 the top card only while Rules.doGaps(top card) names this pile
 * (which also guards drops on it);
 * dropoff: 1 takes nothing, 2 takes dragged cards but no flung or auto-moved one;
 * display: 1 stacked on one spot, 3 fanned downward.
 * Behavior 1, 2, 3 and hack 1 are kept only: a bared face-down card always turns up.
 * Cards dropped on the pile or landing on it raise EVENT_STACK_ADD once (AddCards).
 */
class GenericAnchor extends CardAnchor {
	@Override
	public void AddCard(Card card) {
		super.AddCard(card);
		SetPosition(mX, mY);
	}

	// cards dropped or landing here raise the event once; a card the rules put back raises none
	@Override
	public void AddCards(Card[] cards) {
		super.AddCards(cards);
		mRules.EventAlert(Rules.EVENT_STACK_ADD, this);
	}

	@Override
	public Card PopCard() {
		Card ret = super.PopCard();
		SetPosition(mX, mY);
		return ret;
	}

	@Override
	public void SetHiddenCount(int count) {
		super.SetHiddenCount(count);
		SetPosition(mX, mY);
	}

	/**
	 * Fanned: face-down cards an eighth of a card apart, face-up ones a quarter, squeezed so the
	 * pile stays within its maximum height.
	 */
	@Override
	protected void SetCardPosition(int idx) {
		if (mDisplay != 3) {
			mCard[idx].SetPosition(mX, mY);
			return;
		}
		int hiddenStep = Card.getHeight() / 8;
		int step = Card.getHeight() / 4;
		int shown = mCardCount - mHiddenCount;
		if (mMaxHeight > 0 && shown > 1)
			step = Math.max(2, Math.min(step, (mMaxHeight - Card.getHeight() - mHiddenCount * hiddenStep) / (shown - 1)));
		mCard[idx].SetPosition(mX, mY + Math.min(idx, mHiddenCount) * hiddenStep + Math.max(0, idx - mHiddenCount) * step);
	}

	@Override
	public Card GrabCard(float x, float y) {
		if (mCardCount <= mHiddenCount || !IsOverCard(x, y)) return null;
		int idx = mCardCount - 1;
		if (mPickup == 2 && mRules.doGaps(mCard[idx]) != mNumber) return null;
		if (mPickup == 0 && mMoveSeq != 5 && mDisplay == 3) {
			// the highest card whose face is under the press
			while (idx > mHiddenCount && y < mCard[idx].GetY()) idx--;
			if (y < mCard[idx].GetY() || !CanMoveRun(idx)) return null;
		}
		return mCard[idx];
	}

	private boolean CanMoveRun(int idx) {
		int count = mCardCount - idx;
		if (mMoveSeq == 1) return true;
		if (mMoveSeq == 6 && count > mRules.CountFreeSpaces() + 1) return false;
		for (int i = idx; i < mCardCount - 1; i++) {
			if (mMoveSeq == 4 ? mCard[i + 1].GetValue() != mCard[i].GetValue() - 1
					: !Builds(mCard[i], mCard[i + 1], mMoveSuit != 0 ? mMoveSuit : mBuildSuit))
				return false;
		}
		return true;
	}

	// whether card may go on top by the build rule and the given suit rule
	private boolean Builds(Card top, Card card, int suit) {
		int diff = card.GetValue() - top.GetValue();
		boolean seq;
		switch (mBuildSeq) {
			case 1: seq = diff == 1 || (mWrap && diff == -12); break;
			case 2: seq = Math.abs(diff) == 1 || (mWrap && Math.abs(diff) == 12); break;
			case 4: seq = diff == -1 || (mWrap && diff == 12); break;
			case 7: return card.GetValue() + top.GetValue() == 13;
			case 8: return card.GetValue() + top.GetValue() == 14;
			default: return false;
		}
		switch (suit) {
			case 2: return seq && (card.GetSuit() & 1) != (top.GetSuit() & 1);
			case 3: return seq && card.GetSuit() != top.GetSuit();
			case 5: return seq && card.GetSuit() == top.GetSuit();
			default: return seq;
		}
	}

	private boolean Takes(Card card) {
		if (mDropoff == 1) return false;
		if (mBuildSeq == 16) {
			int slot = card.getmAnchor();
			card.setmAnchor(mNumber);
			boolean fits = mCardCount == 0 && mRules.doGaps(card) == mNumber;
			card.setmAnchor(slot);
			return fits;
		}
		if (mCardCount > 0)
			return (mPickup != 2 || mRules.doGaps(mCard[mCardCount - 1]) == mNumber)
					&& Builds(mCard[mCardCount - 1], card, mBuildSuit);
		return mStartSeq == 1 || (mStartSeq == 2 && card.GetValue() == 13);
	}

	@Override
	public boolean CanDropCard(MoveCard moveCard, int close) {
		Card card = moveCard.GetTopCard();
		if (!IsOverCard(card.GetX() + Card.getWidth() / 2, card.GetY() + Card.getHeight() / 2, close))
			return false;
		// a pile that hands on one card at a time takes one at a time
		if (moveCard.GetCount() > 1 && mMoveSeq == 5) return false;
		// an empty pile that takes any card counts as free space, but not for the run that fills it
		if (mMoveSeq == 6 && mCardCount == 0 && moveCard.GetCount() > mRules.CountFreeSpaces() + (mStartSeq == 1 ? 0 : 1))
			return false;
		return Takes(card);
	}

	@Override
	public boolean DropSingleCard(Card card) {
		return mDropoff == 0 && Takes(card);
	}
}
