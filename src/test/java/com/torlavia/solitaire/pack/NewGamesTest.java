/*
 * Builds each game type through Table and checks the deal's pile counts, then clears the table,
 * lays out exact piles with C(value, suit) and checks which drags, taps, flings and undos change
 * them. Anchor indices differ from game to game: Klondike has stock 0, waste 1, then foundations,
 * then piles; Spider has stock 0, piles 1 to 10 and its home at 11; Pyramid has stock 0, waste 1,
 * the pyramid from 2 to 29 and the discard at 30. Win asserts the view's win flag is false before
 * the last move and true after it.
 */
package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Klondike, Double Klondike, Spider, Pyramid, Golf and Black Hole with their levels, started as
 * the game list starts them: the deal, a legal and an illegal move by touch, the stock, undo and
 * a won game.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGamesTest {
	@Test
	public void normalSolitaire() {
		Klondike(Rules.SOLITAIRE, 1, 7);
		Klondike(Rules.SOLITAIRE_DEAL3, 3, 7);
	}

	@Test
	public void doubleSolitaire() {
		Klondike(Rules.DOUBLEKLONDIKE, 1, 9);
		Klondike(Rules.DOUBLEKLONDIKE_DEAL3, 3, 9);
	}

	// Piles of 1 to n cards, the top one up; down in alternate colours, a king on a gap
	private static void Klondike(int type, int draw, int piles) {
		Table t = new Table(type);
		// One deck has 4 foundations and 7 piles, two decks 8 and 9; the first pile comes after
		// the stock, waste and foundations, so it is anchor 6 or 10.
		int found = piles == 7 ? 4 : 8, first = 2 + found;
		for (int i = 0; i < piles; i++) {
			// Pile i holds i + 1 cards, of which i lie face down.
			assertEquals(i + 1, t.a[first + i].GetCount());
			assertEquals(i, t.a[first + i].GetHiddenCount());
		}
		// The rest of the deck: 52 - 28 = 24 for one deck, 104 - 45 = 59 for two.
		int stock = found * 13 - piles * (piles + 1) / 2;
		assertEquals(stock, t.a[0].GetCount());
		t.Tap(t.a[0]);
		assertEquals(draw, t.a[1].GetCount());			// draw one or three
		t.Undo();
		assertEquals(stock, t.a[0].GetCount());
		t.Clear();
		// After Clear the stock is empty, so the tap below turns these two waste cards back.
		t.Pile(t.a[1], C(5, 0), C(6, 0));
		t.Tap(t.a[0]);									// the waste turns back
		assertEquals(2, t.a[0].GetCount());
		t.Pile(t.a[first], C(9, 0));
		// A face down ace under an eight and a seven, so moving both bares the ace.
		t.Pile(t.a[first + 1], 1, C(1, 1), C(8, 1), C(7, 0));
		t.Pile(t.a[first + 2], C(8, 2));
		t.Drag(t.Top(t.a[first + 2]), t.a[first]);		// same colour
		t.Drag(t.Top(t.a[first + 2]), t.a[first + 3]);	// not a king on a gap
		assertEquals(1, t.a[first + 2].GetCount());
		// The second card from the bottom is the eight, so the eight and the seven move together
		// onto the nine.
		t.Drag(t.a[first + 1].GetCards()[1], t.a[first]);
		assertEquals(3, t.a[first].GetCount());
		assertEquals(0, t.a[first + 1].GetHiddenCount());	// the bared card turns up
		t.Undo();
		assertEquals(1, t.a[first + 1].GetHiddenCount());
		t.Clear();
		// Every foundation full but the first, which stops at the queen, so flinging one king
		// wins; with eight foundations f % 4 repeats the suits.
		for (int f = 0; f < found; f++)
			t.Pile(t.a[2 + f], Suit(f % 4, f == 0 ? 12 : 13));
		t.Pile(t.a[first], C(13, 0));
		Win(t, t.a[first]);
	}

	// Ace up to n in the suit
	private static Card[] Suit(int suit, int n) {
		Card[] cards = new Card[n];
		for (int v = 0; v < n; v++)
			cards[v] = C(v + 1, suit);
		return cards;
	}

	private static void Win(Table t, CardAnchor from) {
		// Win's flag must be unset before the final move.
		assertFalse(t.view.GetWinCheck());
		t.Fling(t.Top(from));
		assertTrue(t.view.GetWinCheck());
	}

	@Test
	public void spider() {
		Table t = null;
		// t ends as the four-suit game, which the rest of the test plays.
		for (int suits : new int[] {1, 2, 4}) {
			t = new Table(suits == 1 ? Rules.SPIDER : suits == 2 ? Rules.SPIDER_2SUIT : Rules.SPIDER_4SUIT);
			Set<Integer> seen = new HashSet<>();
			for (CardAnchor p : t.a)
				for (int i = 0; i < p.GetCount(); i++)
					seen.add(p.GetCards()[i].GetSuit());
			assertEquals(suits, seen.size());
		}
		for (int i = 1; i <= 10; i++) {
			// Piles 1 to 4 get 6 cards and 5 to 10 get 5: 54 dealt plus 50 in the stock make 104.
			assertEquals(i < 5 ? 6 : 5, t.a[i].GetCount());
			assertEquals(t.a[i].GetCount() - 1, t.a[i].GetHiddenCount());
		}
		assertEquals(50, t.a[0].GetCount());
		View deal = t.game.findViewById(R.id.rnd_button_deal);
		assertEquals(View.VISIBLE, deal.getVisibility());
		// The stock tap and the deal button each deal one card to every pile: pile 1 goes from 6
		// to 8, the stock from 50 to 30.
		t.Tap(t.a[0]);
		Click(deal);
		assertEquals(8, t.a[1].GetCount());
		assertEquals(30, t.a[0].GetCount());
		t.Undo();
		t.Undo();
		assertEquals(50, t.a[0].GetCount());
		assertEquals(6, t.a[1].GetCount());
		// PopCard thins the stock to one last deal of 10.
		while (t.a[0].GetCount() > 10)
			t.a[0].PopCard();
		t.Pile(t.a[10]);
		// Pile 10 was just left empty, so the deal must not happen.
		Click(deal);							// not while a pile is empty
		assertEquals(10, t.a[0].GetCount());
		t.Pile(t.a[10], C(5, 0));
		Click(deal);
		assertEquals(0, t.a[0].GetCount());
		assertEquals(View.INVISIBLE, deal.getVisibility());
		t.Clear();
		t.Pile(t.a[1], C(9, 2));
		t.Pile(t.a[2], C(8, 3), C(7, 0));
		// The eight of suit 3 and the seven of suit 0 are not one suit, so they may not move as a
		// run.
		t.Drag(t.a[2].GetCards()[0], t.a[1]);			// a run in two suits stays
		assertEquals(1, t.a[1].GetCount());
		t.Drag(t.Top(t.a[2]), t.a[3]);					// any card fills a gap
		t.Drag(t.Top(t.a[2]), t.a[1]);					// down in any suit
		assertEquals(2, t.a[1].GetCount());
		t.Clear();
		// 91 home cards are seven runs from king down to ace in suit 2 (13 - i % 13 gives 13, 12,
		// ... 1); the king to two run plus the ace makes the eighth, 104 cards in all.
		Card[] home = new Card[91], run = new Card[12];
		for (int i = 0; i < 91; i++)
			home[i] = C(13 - i % 13, 2);
		for (int i = 0; i < 12; i++)
			run[i] = C(13 - i, 0);
		t.Pile(t.a[11], home);
		t.Pile(t.a[1], run);
		t.Pile(t.a[2], C(1, 0));
		assertFalse(t.view.GetWinCheck());
		t.Drag(t.Top(t.a[2]), t.a[1]);					// the eighth run leaves
		assertEquals(0, t.a[1].GetCount());
		assertTrue(t.view.GetWinCheck());
	}

	private static void Click(View button) {
		button.performClick();
		Table.Idle();
	}

	@Test
	public void pyramid() {
		int[] types = {Rules.PYRAMID_EASY, Rules.PYRAMID, Rules.PYRAMID_14, Rules.PYRAMID_14_EASY};
		// Levels 0 and 1 pair cards to 13, levels 2 and 3 to 14, so six and seven leave only on
		// the first two.
		for (int level = 0; level < 4; level++) {
			Table t = new Table(types[level]);
			t.Clear();
			t.Pile(t.a[2], C(1, 2));
			t.Pile(t.a[23], C(6, 0));
			t.Pile(t.a[24], C(7, 1));
			t.Drag(t.Top(t.a[24]), t.a[23]);
			assertEquals(level < 2 ? 0 : 1, t.a[23].GetCount());	// 13 or 14
			// The two easy types may turn the waste back, the others may not.
			int turns = level == 0 || level == 3 ? 2 : 0;
			t.Pile(t.a[1], C(5, 0));
			t.Tap(t.a[0]);								// the easy levels turn the waste back
			assertEquals(turns / 2, t.a[0].GetCount());
			t.Undo();
			// After the undo, GetRulesExtra must read 2 on the easy levels and 0 on the others.
			assertEquals(turns, t.rules().GetRulesExtra());
		}
		Table t = new Table(Rules.PYRAMID_EASY);
		// A 28 card pyramid, one card on each anchor from 2 to 29, leaving 24 in the stock.
		for (int i = 2; i < 30; i++)
			assertEquals(1, t.a[i].GetCount());
		t.Tap(t.a[0]);
		assertEquals(23, t.a[0].GetCount());
		assertEquals(1, t.a[1].GetCount());
		t.Clear();
		t.Pile(t.a[2], C(13, 0));
		t.Pile(t.a[22], C(9, 0));
		t.Pile(t.a[29], C(4, 1));
		t.Pile(t.a[1], C(4, 0));
		t.Drag(t.Top(t.a[1]), t.a[22]);					// a covered card
		assertEquals(1, t.a[1].GetCount());
		// Four and four make 8, not 13.
		t.Drag(t.Top(t.a[1]), t.a[29]);					// 4 + 4
		assertEquals(1, t.a[1].GetCount());
		t.Drag(t.Top(t.a[29]), t.a[22]);				// 4 + 9 both leave
		// The pair goes to the discard at anchor 30.
		assertEquals(2, t.a[30].GetCount());
		t.Undo();
		t.Undo();
		assertEquals(1, t.a[29].GetCount());
		assertEquals(1, t.a[22].GetCount());
		t.Clear();
		t.Pile(t.a[23], C(13, 0));						// a king leaves alone
		Win(t, t.a[23]);
	}

	@Test
	public void golf() {
		Table t = null;
		for (int level = 1; level <= 3; level++) {
			// The three Golf levels are consecutive type constants from GOLF_SOLITAIRE_EASY; t
			// ends as the hardest.
			t = new Table(Rules.GOLF_SOLITAIRE_EASY + level - 1);
			assertEquals((level - 1) * 2, t.a[2].GetHiddenCount());	// 0, 2, 4 face down
		}
		for (int i = 2; i < 9; i++)
			assertEquals(5, t.a[i].GetCount());
		assertEquals(17, t.a[0].GetCount());
		t.Tap(t.a[0]);
		assertEquals(1, t.a[1].GetCount());
		t.Undo();
		assertEquals(0, t.a[1].GetCount());
		t.Clear();
		t.Pile(t.a[1], C(1, 0));
		t.Pile(t.a[2], 1, C(5, 0), C(13, 1));
		t.Pile(t.a[3], C(3, 0));
		t.Drag(t.Top(t.a[3]), t.a[1]);					// 3 on an ace
		assertEquals(1, t.a[3].GetCount());
		// A king may go on an ace, and the five under it turns up.
		t.Drag(t.Top(t.a[2]), t.a[1]);					// king on ace
		assertEquals(2, t.a[1].GetCount());
		assertEquals(0, t.a[2].GetHiddenCount());
		t.Undo();
		assertEquals(1, t.a[2].GetHiddenCount());
		t.Clear();
		t.Pile(t.a[1], C(4, 0));
		t.Pile(t.a[8], C(3, 1));
		assertFalse(t.view.GetWinCheck());
		// The three leaves on the four, emptying the last pile, which wins.
		t.Drag(t.Top(t.a[8]), t.a[1]);
		assertTrue(t.view.GetWinCheck());
	}

	@Test
	public void blackHole() {
		Table t = new Table(Rules.BLACKHOLE_HARD);
		// The hard level shows only a pile's top card, so two of its three lie face down.
		assertEquals(2, t.a[1].GetHiddenCount());		// hard: only the top card shows
		t = new Table(Rules.BLACKHOLE);
		assertEquals(1, t.a[0].GetCount());
		// The hole starts with the ace of suit 2.
		assertEquals(1, t.Top(t.a[0]).GetValue());
		assertEquals(2, t.Top(t.a[0]).GetSuit());
		// Seventeen piles of three cards each, so 51 plus the ace.
		for (int i = 1; i < 18; i++)
			assertEquals(3, t.a[i].GetCount() - t.a[i].GetHiddenCount());
		t.Clear();
		t.Pile(t.a[0], C(1, 2));
		t.Pile(t.a[1], C(5, 0), C(2, 1));
		t.Pile(t.a[2], C(7, 0));
		// A seven is not next to an ace, so it stays.
		t.Drag(t.Top(t.a[2]), t.a[0]);
		assertEquals(1, t.a[2].GetCount());
		// A two of any suit goes on an ace.
		t.Drag(t.Top(t.a[1]), t.a[0]);
		assertEquals(2, t.a[0].GetCount());
		t.Undo();
		assertEquals(2, t.a[1].GetCount());
		t.Clear();
		t.Pile(t.a[0], C(1, 2));
		t.Pile(t.a[17], C(13, 0));						// king on ace
		Win(t, t.a[17]);
	}
}
