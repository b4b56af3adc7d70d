/*
 * Sets up and runs a Tri-Peaks game on twelve anchors: stock 0, up pile 1 and the tableau anchors
 * 2–11 that form three peaks. Init either restores a saved layout from a Bundle or deals a fresh
 * deck into the peaks and puts the rest in the stock. A flung single card passes Fling, which
 * raises EVENT_FLING; EventProcess then calls TryToSinkCard to record the move and animate it onto
 * the up pile, and the following stack-add event either signals a win or, under the auto-move
 * setting, asks for a smart move. A restored mDealsLeft of -1 turns scoring off; otherwise
 * GetScore adds the carried-over score to a per-card amount.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Tri-Peaks solitaire rules.
 */
class TriPeaks extends Rules {
	private int mLevel = 0;
	private int mDealsLeft;
	private int mCarryOverScore;

	public TriPeaks(int level) {
		this.mLevel = level;
	}

	@Override
	public void Init(Bundle map) {
		// At level 0 the cards under the top of each pile are dealt hidden; at level 1 no hidden
		// count is set.
		mIgnoreEvents = true; // avoid actions until deal is officially done
		if (mLevel == 0)
			SetType(TRIPEAKS);
		if (mLevel == 1)
			SetType(TRIPEAKS_EASY);
		int i, j, k, z;
		mCardCount = 52;
		mCardAnchorCount = 12;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		mCardAnchor[0] = CardAnchor.CreateAnchor(3, 0, this);
		// UP pile
		mCardAnchor[1] = CardAnchor.CreateAnchor(9, 1, this);
		for (i = 0; i < 10; i++) {
			mCardAnchor[i + 2] = CardAnchor.CreateAnchor(14, i + 2, this);
			mCardAnchor[i + 2].SetBuildSeq(5);
			mCardAnchor[i + 2].SetWrap(false);
			mCardAnchor[i + 2].SetPickup(1);
			mCardAnchor[i + 2].SetDropoff(1);
			mCardAnchor[i + 2].SetDisplay(3);
		}

		// Saved state is used only when its anchor and card counts match; rulesExtra restores
		// mDealsLeft, and cards are read from the flat value and suit arrays in anchor order.
		if (map != null && map.getInt("cardAnchorCount") == mCardAnchorCount
				&& map.getInt("cardCount") == mCardCount) {
			int[] cardCount = map.getIntArray("anchorCardCount");
			int[] hiddenCount = map.getIntArray("anchorHiddenCount");
			int[] value = map.getIntArray("value");
			int[] suit = map.getIntArray("suit");
			int cardIdx = 0, cnt;
			mDealsLeft = map.getInt("rulesExtra");
			for (i = 0; i < mCardAnchorCount; i++) {
				for (cnt = 0; cnt < cardCount[i]; cnt++) {
					Card card = new Card(value[cardIdx], suit[cardIdx]);
					mCardAnchor[i].AddCard(card);
					cardIdx++;
				}
				mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
			}
			if (mDealsLeft != -1) {
				// The carry is zeroed first, so GetScore yields only the part that comes from the
				// restored cards, and the difference keeps the saved total. For example, a saved
				// score of 30 with 4 cards in anchors 2–5 gives GetScore = -52 + 20 = -32 and a
				// carry of 62.
				mCarryOverScore = 0;
				mCarryOverScore = map.getInt("score") -
						GetScore(); // saved score minus the current deal's score
			}
			mIgnoreEvents = false;
		} else {
			mDeck = new Deck(1);

			// Lay out the mCardAnchor
			k = 2;
			// Anchors 2 to 10 get 4, 3 and 2 cards in turn for each peak, and at level 0 they get
			// 3, 2 and 1 hidden so only the top card shows. k ends at 11, which gets a single
			// card, so 28 cards are laid out before the rest goes to the stock.
			for (i = 0; i < 3; i++) {
				for (z = 0; z < 3; z++) {
					for (j = 0; j < 4 - z; j++) {
						mCardAnchor[k].AddCard(mDeck.PopCard());
					}
					if (mLevel == 0) {
						mCardAnchor[k].SetHiddenCount(3 - z);
					}
					k++;
				}
			}

			mCardAnchor[k].AddCard(mDeck.PopCard());
			// The rest of the deck
			while (!mDeck.Empty()) {
				mCardAnchor[0].AddCard(mDeck.PopCard());
			}
			mIgnoreEvents = false;
		}
	}

	@Override
	public void SetCarryOverScore(int carry) {
		this.mCarryOverScore = carry;
	}

	@Override
	public void Resize(int width, int height) {
		int rem = width - Card.getWidth() * 7;
		rem /= 8;
		// perRem is 2% of the card height rounded down to an even number; a card height of 150
		// gives 150/100*2 = 2.
		int perRem = Card.getHeight() / 100;
		perRem *= 2;
		int myPosX = (int) (width / 2 - Card.getWidth() - (
				Card.getWidth() * 1.5) -
					(perRem * 15));
		int myPosY = height / 2 + Card.getHeight();
		mCardAnchor[0].SetPosition(
				(Card.getWidth() * 2) + myPosX - Card.getWidth() / 2, myPosY);
		mCardAnchor[1].SetPosition(
				(Card.getWidth() * 3) + myPosX - Card.getWidth() / 2 +
				rem / 2 - 6,
				myPosY);

		int thirdWidth = width - Card.getWidth();
		thirdWidth /= 3;
		int xWidth;
		int xrem;
		xrem = Card.getWidth() / 2;
		xWidth = thirdWidth - thirdWidth / 2 + Card.getWidth() / 2;
		xWidth -= perRem * 3;
		// First peak
		mCardAnchor[2].SetPosition(xWidth, 10);
		mCardAnchor[3].SetPosition(xWidth + xrem, Card.getHeight() / 3 + 10);
		mCardAnchor[4].SetPosition(xrem * 2 + xWidth,
				(Card.getHeight() / 3 * 2) + 10);
		// Second peak
		xWidth = perRem * 2 + xWidth + Card.getWidth() * 3;
		mCardAnchor[5].SetPosition(xWidth, 10);
		mCardAnchor[6].SetPosition(xWidth + xrem,
				Card.getHeight() / 3 + 10);
		mCardAnchor[7].SetPosition(xrem * 2 + xWidth,
				(Card.getHeight() / 3 * 2) + 10);
		// Third peak
		xWidth = perRem * 2 + xWidth + Card.getWidth() * 3;
		mCardAnchor[8].SetPosition(xWidth, 10);
		mCardAnchor[9].SetPosition(xWidth + xrem,
				Card.getHeight() / 3 + 10);
		mCardAnchor[10].SetPosition(xrem * 2 + xWidth,
				(Card.getHeight() / 3 * 2) + 10);
		// Anchor 11 sits a fourth row down and half a card further right than anchor 10.
		mCardAnchor[11].SetPosition(xrem * 3 + xWidth,
				(Card.getHeight() / 3 * 3) + 10);
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[11].SetRightEdge(width);
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (!mIgnoreEvents) {
			if (event == EVENT_DEAL) {
				// Each deal moves one stock card to the up pile and records it; the stock is
				// marked done as soon as it is empty.
				if (mCardAnchor[0].GetCount() == 0) {
					mCardAnchor[0].SetDone(true);
				} else {
					mCardAnchor[1].AddCard(mCardAnchor[0].PopCard());
					mMoveHistory.push(new Move(0, 1, 1, true, false));
					if (mCardAnchor[0].GetCount() == 0) {
						mCardAnchor[0].SetDone(true);
					}
				}
			} else if (event == EVENT_STACK_ADD) {
				// The game is won when all ten tableau anchors are empty. Otherwise a smart move
				// follows only with auto-move set to ALWAYS, or set to FLING after a fling.
				if (mCardAnchor[2].GetCount() == 0
						&& mCardAnchor[3].GetCount() == 0
						&& mCardAnchor[4].GetCount() == 0
						&& mCardAnchor[5].GetCount() == 0
						&& mCardAnchor[6].GetCount() == 0
						&& mCardAnchor[7].GetCount() == 0
						&& mCardAnchor[8].GetCount() == 0
						&& mCardAnchor[9].GetCount() == 0
						&& mCardAnchor[10].GetCount() == 0
						&& mCardAnchor[11].GetCount() == 0)

					SignalWin();
				else if (mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS ||
						(mAutoMoveLevel == SolitairePrefs.AutoMove.FLING &&
						mWasFling)) {
					EventAlert(EVENT_SMART_MOVE);
				} else {
					mView.StopAnimating();
					mWasFling = false; // happens once! (latch is reset)
				}
			}
		} // filter all events if we are busy with a cascade or deal
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		if (mIgnoreEvents) {
			anchor.AddCard(card);
		} else if (event == EVENT_FLING) {
			// The flag is set before sinking, so the stack-add event that follows the move treats
			// it as a fling.
			mWasFling = true;
			if (!TryToSinkCard(anchor, card)) {
				anchor.AddCard(card);
				mWasFling = false; // no fling to resolve this
			}
		} else {
			anchor.AddCard(card);
		}
	}
	@Override
	public void EventProcess(int event) {
		if (!mIgnoreEvents) {
			if (event == EVENT_SMART_MOVE) {
				mWasFling = false;
				mView.StopAnimating();
			}
		}
	}

	/**
	 * Sends a single flung card to the up pile if it can be dropped there;
	 * otherwise the card goes back to its anchor.
	 */
	@Override
	public boolean Fling(MoveCard moveCard) {
		boolean handled = true;
		if (moveCard.GetCount() == 1) {
			CardAnchor anchor = moveCard.GetAnchor();
			Card card = moveCard.DumpCards(false)[0];
			// A card released over its own anchor, or one the up pile refuses, goes back to its
			// anchor; a move of more than one card is released unchanged.
			if (anchor.IsOverCard(card.GetX(), card.GetY())
					|| !mCardAnchor[1].DropSingleCard(card)) {
				anchor.AddCard(card); // FALSE: didnt handle.
				handled = false; // release the card
			} else { // raise the EVENT so Game can handle the game rules
				EventAlert(EVENT_FLING, anchor, card);
					handled = true;
				}
		} else {
			moveCard.Release();
			handled = false;
		}
		return handled;
	}

	/**
	 * Move a card from one TINY to the Up pile
	 *
	 * @param anchor
	 *            anchor where the single card is coming from
	 * @param card
	 *            card
	 * @return true if moved, false if can't fit anywhere
	 */
	private boolean TryToSinkCard(CardAnchor anchor, Card card) {
		boolean sunk = true;
		// The anchor numbered one lower is also checked for a card to turn up; for anchor 2 this
		// is the up pile. If one is turned up, a separate zero-card Move records it.
		CardAnchor prevAnchor = mCardAnchor[anchor.GetNumber() - 1];

		// Put into UP pile
		if (mCardAnchor[1].DropSingleCard(card)) {
			// The move is pushed with whether the source's new top card was turned up, before the
			// card is animated to the up pile.
			mMoveHistory.push(new Move(anchor.GetNumber(), 1, 1, false, anchor
					.UnhideTopCard()));
			mAnimateCard.MoveCard(card, mCardAnchor[1]);
			if (prevAnchor.UnhideTopCard())
				mMoveHistory.push(new Move(prevAnchor.GetNumber(), 0, 0,
						false, true));
		} else {
			sunk = false;
		}
		return sunk;
	}

	@Override
	public int GetRulesExtra() {
		return mDealsLeft;
	}

	@Override
	public boolean HasScore() {
		return mDealsLeft != -1;
	}

	@Override
	public int GetScore() {
		int i, score = 0;
		if (mDealsLeft != -1) {
			// The score starts at the carry-over minus 52 and adds 5 for each card in anchors 2–5
			// only; with no carry and 6 cards there it is -22.
			score = mCarryOverScore - 52;
			for (i = 0; i < 4; i++) {
				score += mCardAnchor[i + 2].GetCount() * 5;
			}
		}
		return score;
	}

	@Override
	public void AddDealCount() {
		// When scoring is on, this adds a deal back and clears the stock's done flag so it can
		// deal again.
		if (mDealsLeft != -1) {
			mDealsLeft++;
			mCardAnchor[0].SetDone(false);
		}
	}

	@Override
	public String GetGameTypeString() {
		return "Tri-Peaks Solitaire";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return "Tri-Peaks Solitaire";
	}

	@Override
	public boolean HasString() {
		return true;
	}

	@Override
	public String GetString() {
		// The stock size is shown with separate wording for 0, for 1 and for any other count.
		int cardsLeft = mCardAnchor[0].GetCount();
		return (cardsLeft == 0 ? "No cards left" : cardsLeft == 1 ?
				"1 card left" : cardsLeft + " cards left");
	}
}
