package com.torlavia.solitaire.pack;

/**
 * One entry of the undo history: count cards went from anchor from to anchor to, or to each anchor
 * of toBegin..toEnd. invert: they went one by one (a deal), so they come back one by one. unhide:
 * the card the move bared on from was turned up.
 */
public class Move {
	private int mFrom;
	private int mToBegin;
	private int mToEnd;
	private int mCount;
	private boolean mInvert;
	private boolean mUnhide;

	public Move(int from, int to, int count, boolean invert, boolean unhide) {
		this(from, to, to, count, invert, unhide);
	}

	public Move(int from, int toBegin, int toEnd, int count, boolean invert, boolean unhide) {
		mFrom = from;
		mToBegin = toBegin;
		mToEnd = toEnd;
		mCount = count;
		mInvert = invert;
		mUnhide = unhide;
	}

	public int GetFrom() { return mFrom; }
	public int GetToBegin() { return mToBegin; }
	public int GetToEnd() { return mToEnd; }
	public int GetCount() { return mCount; }
	public boolean GetInvert() { return mInvert; }
	public boolean GetUnhide() { return mUnhide; }
}
