package com.torlavia.solitaire.pack;

import java.util.Collections;
import java.util.Stack;

/**
 * A shuffled pile of 52 cards per deck. With 2 suits only spades and hearts are used, with 1 only
 * spades; the card count stays the same.
 */
class Deck {
	private Stack<Card> mCards = new Stack<Card>();

	public Deck(int decks) {
		this(decks, 4);
	}

	public Deck(int decks, int suits) {
		for (int i = 0; i < decks * 4; i++) {
			int suit = suits == 4 ? i % 4 : suits == 2 ? 2 + i % 2 : 2;
			for (int value = 1; value <= 13; value++)
				mCards.push(new Card(value, suit));
		}
		Collections.shuffle(mCards);
	}

	public Card PopCard() {
		return mCards.isEmpty() ? null : mCards.pop();
	}

	public boolean Empty() {
		return mCards.isEmpty();
	}

	public void PushCard(Card card) {
		mCards.push(card);
	}
}
