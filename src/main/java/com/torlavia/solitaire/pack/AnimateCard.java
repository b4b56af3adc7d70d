/*
 * Flies a card toward the top card of an anchor, or toward the anchor's own place when it is
 * empty, in STEPS equal steps posted STEP_MS apart on the view. After the last step, or on Cancel,
 * the anchor takes the card and the view refreshes. MoveCard lands any earlier flight first.
 * GetAnimate and Draw report and paint the card while it flies.
 */
package com.torlavia.solitaire.pack;

import android.graphics.Canvas;

/**
 * Flies one card to an anchor in a few steps; when it lands the anchor takes it.
 */
class AnimateCard {
	private static final int STEPS = 8;
	private static final int STEP_MS = 16;

	private SolitaireView mView;
	private Card mCard;
	private CardAnchor mAnchor;
	private float mDx;
	private float mDy;
	private int mStep;
	private final Runnable mTick = new Runnable() {
		public void run() {
			Step();
		}
	};

	public AnimateCard(SolitaireView view) {
		mView = view;
	}

	public void MoveCard(Card card, CardAnchor anchor) {
		Cancel();
		float x = anchor.mX, y = anchor.mY;
		if (anchor.GetCount() > 0) {
			Card top = anchor.GetCards()[anchor.GetCount() - 1];
			x = top.GetX();
			y = top.GetY();
		}
		mCard = card;
		mAnchor = anchor;
		mStep = 0;
		// Each step covers an eighth of the gap: a target 80 px to the right gives mDx 10.
		mDx = (x - card.GetX()) / STEPS;
		mDy = (y - card.GetY()) / STEPS;
		mView.postDelayed(mTick, STEP_MS);
	}

	private void Step() {
		if (mCard == null) return;
		mCard.MovePosition(mDx, mDy);
		if (++mStep >= STEPS) {
			Cancel();
		} else {
			mView.invalidate();
			mView.postDelayed(mTick, STEP_MS);
		}
	}

	// lands the flying card at once
	public void Cancel() {
		if (mCard == null) return;
		Card card = mCard;
		CardAnchor anchor = mAnchor;
		mCard = null;
		mAnchor = null;
		mView.removeCallbacks(mTick);
		anchor.AddCards(new Card[] {card});
		mView.Refresh();
	}

	public boolean GetAnimate() {
		return mCard != null;
	}

	public void Draw(DrawMaster drawMaster, Canvas canvas) {
		if (mCard != null) drawMaster.DrawCard(canvas, mCard);
	}
}
