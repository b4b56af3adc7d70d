package com.torlavia.solitaire.pack;

/**
 * One playing card: value 1 (ace) to 13 (king), suit 0 clubs, 1 diamonds, 2 spades, 3 hearts, so
 * suit & 1 is the colour. The card size is shared by every card and set from the view's width.
 */
public class Card {
	// The widest layout, Gaps, needs 14 card widths across the screen.
	private static final int CARD_ACROSS = 14;
	private static int mWidth = 1;
	private static int mHeight = 1;

	private int mValue;
	private int mSuit;
	private float mX;
	private float mY;
	private int mAnchor = -1;

	public Card(int value, int suit) {
		mValue = value;
		mSuit = suit;
	}

	public static void SetSize(int viewWidth) {
		mWidth = Math.max(1, viewWidth / CARD_ACROSS);
		mHeight = mWidth * 3 / 2;
	}

	public static int getWidth() { return mWidth; }
	public static int getHeight() { return mHeight; }
	public static int getCardAcross() { return CARD_ACROSS; }

	public int GetValue() { return mValue; }
	public int GetSuit() { return mSuit; }
	public float GetX() { return mX; }
	public float GetY() { return mY; }

	public void SetPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public void MovePosition(float dx, float dy) {
		mX += dx;
		mY += dy;
	}

	// the grid slot Gaps records
	public void setmAnchor(int anchor) { mAnchor = anchor; }
	public int getmAnchor() { return mAnchor; }
}
