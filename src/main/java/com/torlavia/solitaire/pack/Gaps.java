/*
 * Runs a Gaps solitaire on 54 card anchors: 0 to 51 form four rows of 13, anchor 52 holds the aces
 * set aside and anchor 53 is a stock used only while dealing. Init either rebuilds the anchors
 * from a saved Bundle or deals a fresh layout with one random gap per row. A deal event calls
 * deal(), which keeps each row's leading same-suit run from a 2, gathers the rest, shuffles it and
 * lays it out again with one new gap per row. checkWin and the stack-add branch of
 * EventProcess(int) count those runs the same way, and doGaps tells whether a card fits where it
 * lies.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;

import java.util.Random;

class Gaps extends Rules {
    private int mLevel = 0;
    /**
     * Redeals still allowed, where -1 means unlimited; it is saved and restored as the rules'
     * extra value.
     */
    private int mDealsLeft;

    public Gaps(int level) {
        mLevel = level;
        // Level 0 allows 3 redeals and level 1 unlimited ones; any other level sets no type and
        // leaves the count at 0.
        if (mLevel == 0) {
            mDealsLeft = 3;
            SetType(GAPS);
        }
        if (mLevel == 1) {
            mDealsLeft = -1;
            SetType(GAPS_EASY);
        }
    }

    @Override
    public void Init(Bundle map) {
        // Events are ignored until the anchors are fully populated, so the AddCard calls below do
        // not trigger rule processing.
        mIgnoreEvents = true;
        mCardCount = 52;
        mCardAnchorCount = 54;
        mCardAnchor = new CardAnchor[mCardAnchorCount];
        for (int i = 0; i < mCardAnchorCount; i++) {
            mCardAnchor[i] = CardAnchor.CreateAnchor(8, i, this);
            mCardAnchor[i].SetBuildSeq(16);
            mCardAnchor[i].SetStartSeq(4);
            mCardAnchor[i].SetSuit(5);
            mCardAnchor[i].SetSeq(5);
            mCardAnchor[i].SetWrap(false);
            mCardAnchor[i].SetBehavior(2);
            mCardAnchor[i].SetDisplay(1);
        }

        // Restore only when the saved anchor and card counts match this layout; otherwise fall
        // through to a fresh deal.
        if (map != null && map.getInt("cardAnchorCount") == mCardAnchorCount &&
                map.getInt("cardCount") == mCardCount) {
            // Populate the card anchors from a Bundle map (game Restore or Undo)
            // Get card counts per anchor
            int[] acnt = map.getIntArray("anchorCardCount");
            // Values and suits are flattened in anchor order, so cardIdx walks them while acnt
            // says how many belong to each anchor.
            int[] val = map.getIntArray("value");
            int[] suit = map.getIntArray("suit");
            int cardIdx = 0;
            mDealsLeft = map.getInt("rulesExtra");

            for (int i = 0; i < mCardAnchorCount; i++) {
                // For number of cards on this anchor
                for (int j = 0; j < acnt[i]; j++) {
                    // Create this card with passed values
                    Card c = new Card(val[cardIdx], suit[cardIdx]);
                    // Add this card to the next card anchor
                    mCardAnchor[i].AddCard(c);
                    cardIdx++;
                }
            }
            mIgnoreEvents = false;
        }
        else {
            int[] gp = {0, 0, 0, 0};

            Card tmp;
            Random rand = new Random();

            // One gap column per row, drawn from 0 to 11.
            for (int i = 0; i < 4; i++) gp[i] = rand.nextInt(12);

            mDeck = new Deck(1);
            // Put the aces aside on anchor 52, all other cards on anchor 53.
            for (int i = 0; i < mCardCount; i++) {
                tmp = mDeck.PopCard();
                if (tmp.GetValue() == 1) mCardAnchor[52].AddCard(tmp);
                else mCardAnchor[53].AddCard(tmp);
            }
            // xp runs over all 52 grid anchors row by row; skipping one column per row leaves
            // exactly 48 slots for the 48 non-ace cards on anchor 53.
            int xp = 0;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 13; j++) {
                    if (gp[i] != j) {
                        mCardAnchor[xp].AddCard(mCardAnchor[53].PopCard());
                        // Records the anchor index on the card so doGaps can find the card's
                        // position later.
                        mCardAnchor[xp].mCard[0].setmAnchor(xp);
                    }
                    xp++;
                }
            }
            mIgnoreEvents = false;
        }
        // The deal button stays hidden once no redeals are left.
        mView.showDealBtn(mDealsLeft != 0);
    }

    @Override
    public void AddDealCount() {
        // Gives one redeal back unless the count is unlimited.
        if (mDealsLeft != -1) mDealsLeft++;
    }

    @Override
    public int GetRulesExtra() {
        return mDealsLeft;
    }


    @Override
    public void Resize(int width, int height) {
        // Spacing x shares the width left over by 14 card widths; for a width of 1080 and card
        // width 70, x = (1080 - 980) / 14 = 7.
        int x = width - (Card.getWidth() * 14);
        x = x / 14;

        // Size vertically for 4 rows of 13 cards
        int xp = 0;
        int xo = (Card.getWidth() / 2);
        int yo = (Card.getHeight() * 1);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 13; j++) {
                // Column j sits at (card width + x) * j plus half a card of margin, and row i one
                // card height down plus (card height + x) * i.
                mCardAnchor[xp].SetPosition(((Card.getWidth() + x) * j) + xo, ((Card.getHeight() + x) * i) + yo);
                xp++;
            }
        }

        for (int i = 0; i < 52; i++) {
            mCardAnchor[i].SetMaxHeight(Card.getHeight());
        }


        // Place the aces and deck anchors off screen
        mCardAnchor[53].SetPosition(-Card.getWidth() * 2, Card.getHeight() * 2);
        mCardAnchor[52].SetPosition(-Card.getWidth() * 2, Card.getHeight() * 2);

        // Set the edges on the non-stacking anchors
        mCardAnchor[0].SetLeftEdge(0);
        mCardAnchor[13].SetLeftEdge(0);
        mCardAnchor[26].SetLeftEdge(0);
        mCardAnchor[39].SetLeftEdge(0);

        mCardAnchor[12].SetRightEdge(width);
        mCardAnchor[25].SetRightEdge(width);
        mCardAnchor[38].SetRightEdge(width);
        mCardAnchor[51].SetRightEdge(width);

        // Anchors 39 to 51 form the bottom row.
        for (int i = 0; i < 13; i++) {
            mCardAnchor[i + 39].SetBottom(height);
        }
    }

    private void deal() {
        int xp;
        int[] rowsize = {0, 0, 0, 0};
        int suit;
        boolean run;
        // For each row, count the run in the first columns: a 2 in column 0 followed by cards
        // rising by one in the same suit. For example 2, 3, 4 of hearts then a 7 gives rowsize 3.
        for( int i = 0; i < 4; i ++  ) {
            xp = (i) * 13;
            if( mCardAnchor[xp].GetCount() > 0 &&
                    mCardAnchor[xp].mCard[0].GetValue() == 2 ) {
                suit = mCardAnchor[xp].mCard[0].GetSuit();
                rowsize[i] ++;
                run = true;
                while( run ) {
                    if( mCardAnchor[xp+1].GetCount() > 0 ) {
                        if (mCardAnchor[xp].mCard[0].GetValue() ==
                                mCardAnchor[xp+1].mCard[0].GetValue() - 1 &&
                        suit ==
                                mCardAnchor[xp+1].mCard[0].GetSuit() ) {
                            rowsize[i] ++;
                        } else run = false;
                    } else run = false;
                    xp++;
                }
            }
        }

        // Every card after a row's run, from column rowsize to 12, goes back onto the stock
        // anchor.
        for( int i = 0; i < 4; i++ ) {
            xp = (i * 13) + rowsize[i];
            for( int j = rowsize[i]; j < 13; j++ ) {
                if( mCardAnchor[xp].mCardCount > 0 ) {
                    mCardAnchor[53].AddCard(mCardAnchor[xp].PopCard());
                }
                xp++;
            }
        }

        int location;
        int x = mCardAnchor[53].GetCount() - 1;
        Card sw;
        Random rand = new Random();

        // Shuffles the stock in place by swapping each position x with a random lower position.
        while( x > 1 ) {
            location = rand.nextInt(x);
            sw = mCardAnchor[53].mCard[location];
            mCardAnchor[53].mCard[location] = mCardAnchor[53].mCard[x];
            mCardAnchor[53].mCard[x] = sw;
            x--;
        }
        while( x > 1 ) {
            location = rand.nextInt(x);
            sw = mCardAnchor[53].mCard[location];
            mCardAnchor[53].mCard[location] = mCardAnchor[53].mCard[x];
            mCardAnchor[53].mCard[x] = sw;
            x--;
        }
        while( x > 1 ) {
            location = rand.nextInt(x);
            sw = mCardAnchor[53].mCard[location];
            mCardAnchor[53].mCard[location] = mCardAnchor[53].mCard[x];
            mCardAnchor[53].mCard[x] = sw;
            x--;
        }
        // Create an array of 4 integers to hold gap position per row
        int[] gp = {0, 0, 0, 0};

        xp = 0;
        for( int i = 0; i < 4; i++ ) {
            // The new gap falls among the unsorted columns: with rowsize 3 it lands in columns 3
            // to 12.
            gp[i] = rowsize[i] + rand.nextInt(13-rowsize[i]);
            xp += rowsize[i];
            for (int j = rowsize[i]; j < 13; j++) {
                if( j != gp[i] ) {
                    // The count check stops popping once the stock runs out.
                    if( mCardAnchor[53].GetCount() > 0 )
                        mCardAnchor[xp].AddCard(mCardAnchor[53].PopCard());
                }
                xp++;
            }
        }

        // Recorded moves are cleared after a redeal and the undo control is refreshed.
        mMoveHistory.clear();
        mView.showUndo();
    }

    @Override
    public void EventProcess(int event, CardAnchor from) {
        if( mIgnoreEvents ) return;
        if( event == EVENT_DEAL ) {
            // With unlimited deals the count stays at -1; otherwise a deal is made only while some
            // remain, and the count drops by one. At level 0, after three deals the count reaches
            // 0 and the button is hidden.
            if (mDealsLeft == -1) {
                deal();
            } else if (mDealsLeft > 0) {
                deal();
                mDealsLeft--;
            }
            if (mDealsLeft == 0) mView.showDealBtn(false);
        } else if (event == EVENT_STACK_ADD) checkWin();
        else if( mAutoMoveLevel == SolitairePrefs.AutoMove.ALWAYS  || ( mAutoMoveLevel == SolitairePrefs.AutoMove.FLING && mWasFling ))  {
            // Auto-move asks for a smart move, which EventProcess(int) answers by stopping the
            // animation.
            EventAlert(EVENT_SMART_MOVE);
        } else {
            mView.StopAnimating();
            mWasFling = false;
        }
    }

    @Override
    public void checkWin() {
        int xp;
        int[] rowsize = {0, 0, 0, 0};
        int suit;
        boolean run;
        // Counts each row's sorted run exactly as deal() does.
        for (int i = 0; i < 4; i++) {
            xp = (i) * 13;
            if (mCardAnchor[xp].GetCount() > 0 &&
                    mCardAnchor[xp].mCard[0].GetValue() == 2) {
                suit = mCardAnchor[xp].mCard[0].GetSuit();
                rowsize[i]++;
                run = true;
                while (run) {
                    if (mCardAnchor[xp + 1].GetCount() > 0) {
                        if (mCardAnchor[xp].mCard[0].GetValue() ==
                                mCardAnchor[xp + 1].mCard[0].GetValue() - 1 &&
                                suit ==
                                        mCardAnchor[xp + 1].mCard[0].GetSuit()) {
                            rowsize[i]++;
                        } else run = false;
                    } else run = false;
                    xp++;
                }
            }
        }
        // The game is won when every row holds a 12-card run, the 2 and the eleven cards above it
        // in one suit.
        if (rowsize[0] == 12 &&
                rowsize[1] == 12 &&
                rowsize[2] == 12 &&
                rowsize[3] == 12) SignalWin();
    }

    @Override
    public void EventProcess(int event, CardAnchor from, Card last) {
        // While events are ignored, the released card goes straight back to its source anchor.
        if( mIgnoreEvents ) from.AddCard(last);
        else if( event == EVENT_FLING ) {
            mWasFling = true;
            mWasFling = false;
        }
    }

    @Override
    public void EventProcess(int event) {
        if( mIgnoreEvents ) return;
        if( event == EVENT_SMART_MOVE ) {
            mWasFling = false;
            mView.StopAnimating();
        } else if( event == EVENT_STACK_ADD ) {
            // Same run count and win test as checkWin.
            int xp;
            int[] rowsize = {0, 0, 0, 0};
            int suit;
            boolean run;
            for (int i = 0; i < 4; i++) {
                xp = (i) * 13;
                if (mCardAnchor[xp].GetCount() > 0 &&
                        mCardAnchor[xp].mCard[0].GetValue() == 2) {
                    suit = mCardAnchor[xp].mCard[0].GetSuit();
                    rowsize[i]++;
                    run = true;
                    while (run) {
                        if (mCardAnchor[xp + 1].GetCount() > 0) {
                            if (mCardAnchor[xp].mCard[0].GetValue() ==
                                    mCardAnchor[xp + 1].mCard[0].GetValue() - 1 &&
                                    suit ==
                                            mCardAnchor[xp + 1].mCard[0].GetSuit()) {
                                rowsize[i]++;
                            } else run = false;
                        } else run = false;
                        xp++;
                    }
                }
            }
            if (rowsize[0] == 12 &&
                    rowsize[1] == 12 &&
                    rowsize[2] == 12 &&
                    rowsize[3] == 12) SignalWin();
        }
    }

    @Override
    public boolean Fling(MoveCard moveCard) {
        // Flings never move a card here: the move is released and false is returned.
        moveCard.Release();
        return false;
    }

    @Override
    public int doGaps(Card c) {
        // Returns the card's own anchor index when it may stay there, or -1 otherwise.
        int ret = -1;
        int x = c.getmAnchor();
        if (x > 0 && mCardAnchor[x - 1].GetCount() == 0) ret = -1;
        if (c.GetValue() == 2) {
            // A 2 is allowed only in a first-column anchor, 0, 13, 26 or 39.
            if (x == 0 || x == 13 || x == 26 || x == 39) ret = x;
        }
        // x % 13 != 0 keeps the left neighbour in the same row; a card fits when that neighbour
        // holds the next lower value in the same suit, so a 5 of spades at anchor 20 fits when
        // anchor 19 holds the 4 of spades.
        if (x % 13 != 0 && mCardAnchor[x - 1].GetCount() > 0 &&
                mCardAnchor[x - 1].mCard[0].GetValue() + 1 == c.GetValue() &&
                mCardAnchor[x - 1].mCard[0].GetSuit() == c.GetSuit()) {
                ret = x;
        }
        return ret;

    }

}
