package com.torlavia.solitaire.pack;

/**
 * The kin of Forty Thieves, all on two decks with eight foundations and ten work piles. The
 * level picks the deal, the build rule and the turn-backs:
 *    0 Indian: piles of three, the first card face down, build down in any suit but the card's own
 *    1 Josephine: Forty Thieves in which runs in suit move
 *    2 Little Forty: build down in any suit, the waste turned back three times
 *    3 Thieves of Egypt: piles of 1, 3, 5, 7, 9, 10, 8, 6, 4 and 2 cards, build down in alternate
 *      colours, the waste turned back twice
 *    4 Thieves of Egypt hard: the same, the waste turned back once
 */
class Indian extends FortyThieves {
	public Indian(int level) {
		mLevel = level;
		switch (level) {
		case 0:
			SetType(INDIAN);
			mDeal = new int[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
			mHidden = 1;
			mSuit = 3;
			mName = "Indian";
			mPretty = "Indian";
			break;
		case 1:
			SetType(JOSEPHINE);
			mMove = 3;
			mName = "Josephine";
			mPretty = "Josephine";
			break;
		case 2:
			SetType(LITTLEFORTY);
			mSuit = 1;
			mRedeals = 3;
			mName = "LittleForty";
			mPretty = "Little Forty";
			break;
		default:
			SetType(level == 3 ? THIEVESOFEGYPT : THIEVESOFEGYPT_HARD);
			mDeal = new int[] {1, 3, 5, 7, 9, 10, 8, 6, 4, 2};
			mSuit = 2;
			mRedeals = (level == 3) ? 2 : 1;
			mName = (level == 3) ? "ThievesOfEgypt" : "ThievesOfEgyptHard";
			mPretty = (level == 3) ? "Thieves of Egypt" : "Thieves of Egypt (hard)";
			break;
		}
	}
}
