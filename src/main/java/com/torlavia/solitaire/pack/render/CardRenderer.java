package com.torlavia.solitaire.pack.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Base of the card face renderers. renderCards() fills getCards() with one bitmap per card at the
 * current card size, at index suit * 13 + value - 1.
 */
public abstract class CardRenderer {

	protected Resources resources;
	private Bitmap[] cards = new Bitmap[52];

	public CardRenderer(Resources resources, Paint suitPaint) {
		this.resources = resources;
	}

	public Bitmap[] getCards() {
		return cards;
	}

	public abstract void renderCards();
}
