/*
 * Sets up and runs a Spider-style game on nine anchors: columns 0–6, a stock at 7 and a pile at 8
 * that collects completed runs. Init either restores a saved layout from a Bundle or deals a fresh
 * deck built with the chosen suit count. Dealing is chained: deal() sends one stock card to column
 * 0 and sets mStillDealing, and each resulting EVENT_STACK_ADD raises EVENT_DEAL_NEXT for the next
 * column until past column 6 or the stock is empty, which clears the flag. Stack-add events also
 * move a finished ace-to-king run of one suit onto anchor 8, and a win is signalled once that pile
 * holds mCardCount cards.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

/**
 * Spiderrete rules, played with one, two or four suits.
 */
class Spiderrete extends Rules {
	public int suits;
	private boolean mStillDealing;

	/**
	 * Only suit counts 1, 2 and 4 set a game type; the count is also kept in suits for the deck
	 * and the type strings.
	 */
	public Spiderrete(int suits) {
		this.suits = suits;
		switch (suits) {
		case 1:
			SetType(SPIDERRETE_1SUIT);
			break;
		case 2:
			SetType(SPIDERRETE_2SUIT);
			break;
		case 4:
			SetType(SPIDERRETE_4SUIT);
			break;
		}
	}

	@Override
	public void Init(Bundle map) {
		mIgnoreEvents = true; // avoid actions until deal is officially done
		mStillDealing = false;
		mView.showDealBtn(true);
		mCardCount = 52;
		int i;
		mCardAnchorCount = 9;
		mCardAnchor = new CardAnchor[mCardAnchorCount];
		for (i = 0; i < 7; i++) {
			mCardAnchor[i] = CardAnchor.CreateAnchor(5, i, this);
			mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
			mCardAnchor[i].SetBuildSeq(4);
			mCardAnchor[i].SetBuildSuit(1);
			mCardAnchor[i].SetMoveSeq(3);
			mCardAnchor[i].SetMoveSuit(5);
			mCardAnchor[i].SetBehavior(3);
			mCardAnchor[i].SetDisplay(3);
			mCardAnchor[i].SetHack(1);
		}
		mCardAnchor[7] = CardAnchor.CreateAnchor(3, 7, this);
		mCardAnchor[8] = CardAnchor.CreateAnchor(4, 8, this);

		// Saved state is used only when its anchor and card counts match this layout. Cards are
		// stored flat in the value and suit arrays and read in anchor order through cardIdx, with
		// anchorCardCount telling how many belong to each anchor.
		if (map != null && map.getInt("cardAnchorCount") == mCardAnchorCount
				&& map.getInt("cardCount") == mCardCount) {
			int[] cardCount = map.getIntArray("anchorCardCount");
			int[] hiddenCount = map.getIntArray("anchorHiddenCount");
			int[] value = map.getIntArray("value");
			int[] suit = map.getIntArray("suit");
			int cardIdx = 0, cnt;
			for (i = 0; i < mCardAnchorCount; i++) {
				for (cnt = 0; cnt < cardCount[i]; cnt++) {
					Card card = new Card(value[cardIdx], suit[cardIdx]);
					mCardAnchor[i].AddCard(card);
					cardIdx++;
				}
				mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
			}
			mIgnoreEvents = false;
		} else {
			mDeck = new Deck(1, suits); // suit count
			for (i = 0; i < 7; i++) {
				// Column i gets i+1 cards with i of them hidden, so column 0 holds one face-up
				// card and column 6 holds seven cards with six hidden; whatever is left in the
				// deck becomes the stock.
				for (int j = 0; j < i + 1; j++) {
					mCardAnchor[i].AddCard(mDeck.PopCard());
				}
				mCardAnchor[i].SetHiddenCount(i);
			}
			while (!mDeck.Empty()) {
				mCardAnchor[7].AddCard(mDeck.PopCard());
			}
			mIgnoreEvents = false;
		}
	}

	@Override
	public void checkWin() {
		// A column counts as complete when it holds exactly 13 cards whose values run from 13 at
		// index 0 down to 1 at index 12, all in the suit of its bottom card; four such columns
		// signal a win.
		int sCheck = 0, vCheck = 0, aCheck = 0;
		for (int i = 0; i < 7; i++) {
			if (mCardAnchor[i].GetCount() == 13) {
				sCheck = 0;
				vCheck = 0;
				for (int j = 0; j < 13; j++) {
					if (((mCardAnchor[i].mCard[j].GetValue()) - (13 - j)) == 0)
						sCheck++;
					if (mCardAnchor[i].mCard[0].GetSuit() == mCardAnchor[i].mCard[j]
							.GetSuit())
						vCheck++;
					if (sCheck == 13 && vCheck == 13) {
						aCheck++;
						sCheck = 0;
						vCheck = 0;
					}
				}
			}
		}
		if (aCheck == 4)
			SignalWin();
	}

	@Override
	public void Resize(int width, int height) {
		// Spare width is split into seven gaps, and each column sits half a gap into its slot.
		// With width 700 and card width 80: rem = (700 - 560) / 7 = 20, so column i is placed at x
		// = 10 + 100i.
		int rem = width - Card.getWidth() * 7;
		rem /= 7;
		for (int i = 0; i < 7; i++) {
			mCardAnchor[i].SetPosition(rem / 2 + (Card.getWidth() + rem) * i,
					10);
			mCardAnchor[i].SetMaxHeight(height - 120);
		}
		mCardAnchor[0].SetLeftEdge(0);
		mCardAnchor[6].SetRightEdge(width);

		for (int i = 0; i < 7; i++) {
			mCardAnchor[i].SetBottom(height);
		}
		// The stock and the run pile are both placed just off the left edge of the screen.
		mCardAnchor[7].SetPosition(-Card.getWidth() - 10, 0);
		mCardAnchor[8].SetPosition(-Card.getWidth() - 10, 0);
	}

	/** No-op */
	@Override
	public void EventProcess(int event) {}

	/** The card is simply put back on its anchor */
	@Override
	public void EventProcess(int event, CardAnchor anchor, Card card) {
		anchor.AddCard(card);
	}

	private void deal() {
		if (!mStillDealing) {
			if (mCardAnchor[7].GetCount() > 0) {
				mView.playSound(0);
				// i is the stock size capped at 7, so a 10-card stock gives 7 and a 3-card stock
				// gives 3; i - 1 is stored in the Move pushed for this deal.
				int i = (mCardAnchor[7].GetCount() > 7) ? 7 : mCardAnchor[7]
						.GetCount();
				mAnimateCard.MoveCard(mCardAnchor[7].PopCard(), mCardAnchor[0]);
				mMoveHistory.push(new Move(7, 0, i - 1, 1, false, false));
				mStillDealing = true;
				mView.setPlayingDeal(true);
			}
			// Checked after the pop, so when this deal took the last card, or the stock was
			// already empty, the button is hidden and the dealing state is cleared at once.
			if (mCardAnchor[7].GetCount() == 0) {
				mView.showDealBtn(false); // remove deal button
				mStillDealing = false;
				mView.setPlayingDeal(false);
				mView.StartAnimating();
			}
		}
	}

	@Override
	public void EventProcess(int event, CardAnchor anchor) {
		if (!mIgnoreEvents) {
			if (event == EVENT_STACK_ADD) {
				// Only the face-up cards are scanned, and there must be at least 13 with an ace on
				// top. Walking down from the ace, each card must be one higher and of the same
				// suit, so val reaches 14 only after a king completes the run.
				if (anchor.GetCount() - anchor.GetHiddenCount() >= 13) {
					Card[] card = anchor.GetCards();
					if (card[anchor.GetCount() - 1].GetValue() == 1) {
						int val = 2;
						int suit = card[anchor.GetCount() - 1].GetSuit();
						int i;
						for (i = anchor.GetCount() - 2; i >= 0; i--) {
							if (val == 14)
								break;
							if (card[i].GetValue() != val
									|| card[i].GetSuit() != suit)
								break;
							val++;
						}
						// a full ace-to-king run of one suit was found
						if (val == 14) {
							// The 13 run cards are popped from the top onto anchor 8, and the Move
							// records whether the card left beneath was turned face up.
							for (i = 0; i < 13; i++) {
								mCardAnchor[8].AddCard(anchor.PopCard());
							}
							mMoveHistory.push(new Move(anchor.GetNumber(), 8,
									13, true, anchor.UnhideTopCard()));
							if (mCardAnchor[8].GetCount() == mCardCount) {
								SignalWin();
							}
						}
					}
				}
				// Auto deal after build event causes cascade events
				if (mStillDealing) {
					// The card that just landed on column n makes column n+1 the next target of
					// the chained deal.
					EventAlert(EVENT_DEAL_NEXT, mCardAnchor[anchor.GetNumber() + 1]);
					mView.playSound(0);
				}
			} else if (event == EVENT_DEAL) {
				// Dealing is ignored while a stack is expanding.
				mView.setPlayingDeal(true);
				if (!inExpand) {
					deal();
				}
			} else if (event == EVENT_DEAL_NEXT) {
				// Auto-deal event only
				mView.setPlayingDeal(true);
				// The chain ends once column 6 has received its card or the stock runs dry; the
				// deal button then reappears only if stock cards remain.
				if (mCardAnchor[7].GetCount() > 0
						&& anchor.GetNumber() < 7) {
					mAnimateCard.MoveCard(mCardAnchor[7].PopCard(), anchor);
				} else {
					mView.StopAnimating();
					mStillDealing = false;
					mView.setPlayingDeal(false);
					mView.showDealBtn(mCardAnchor[7].GetCount() > 0);
				}
			}
		}
	}

	// An undone deal shows the deal button again while the stock holds cards
	@Override
	public void AddDealCount() {
		mView.showDealBtn(mCardAnchor[7].GetCount() > 0);
	}

	/**
	 * Tracks whether a stack expansion is in progress.
	 */
	@Override
    public void SetExpandStack(boolean e) {
		inExpand = e;
	}

	@Override
	public String GetGameTypeString() {
		return suits == 1 ? "Spider1Suit" : suits == 2 ? "Spider2Suit"
				: "Spider4Suit";
	}

	@Override
	public String GetPrettyGameTypeString() {
		return suits == 1 ? "Spiderrete One Suit" : suits == 2 ?
				"Spiderrete Two Suit" : "Spiderrete Four Suit";
	}

	@Override
	public boolean HasString() {
		return true;
	}

	@Override
	public String GetString() {
		// Deals left is the stock count divided by 7, rounded down, so 21 cards give "3" and 6
		// cards give "0".
		int dealCount = mCardAnchor[7].GetCount() / 7;
		return dealCount == 1 ? "1" : "" + dealCount;
	}

	/**
	 * @return number of deals left in the stock
	 */
	public int GetDealCount() {
		// Gives the same value that GetString shows.
		int dealCount = mCardAnchor[7].GetCount() / 7;
		if (dealCount == 1) {
			dealCount = 1;
		}
		return dealCount;
	}
}
