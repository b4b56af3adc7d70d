package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first commit's own game types, started as the game list starts them: the deal, a legal and
 * an illegal drag, the stock or deal button, a fling home and the auto-move after it, undo, and
 * the win dialog after the last move by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGamesTest {
	@Test
	public void yukon() {
		Yukon(Rules.YUKON, 4);
		Yukon(Rules.RUSSIAN, 4);
		Yukon(Rules.ALASKA, 4);
		Opening(Rules.YUKON, 4, 11);
	}

	@Test
	public void doubleYukon() {
		Yukon(Rules.DOUBLEYUKON, 8);
		Yukon(Rules.DOUBLERUSSIAN, 8);
		Yukon(Rules.DOUBLEALASKA, 8);
		Opening(Rules.DOUBLEYUKON, 8, 18);
	}

	@Test
	public void castle() {
		for (int type : new int[] {Rules.CASTLE, Rules.BELEGUARD_CASTLE}) {
			Table t = new Table(type);
			for (int i = 0; i < 12; i++)
				assertEquals(i < 4 ? 1 : 6, t.a[i].GetCount());
			assertEquals(1, t.a[3].GetCards()[0].GetValue());		// the aces start the foundations
			t.Clear();
			Play(t, 4, 5, 6, C(8, 3), C(5, 3));					// down in any suit
			t.Pile(t.a[8], C(9, 3));
			t.Pile(t.a[6], C(8, 2));
			Drop(t, t.a[6], t.a[8], true);						// onto the fan it is dropped on, not the first that takes it
			PreferenceManager.getDefaultSharedPreferences(t.game).edit().putString("autoMove", "ALWAYS").commit();
			t.controller.pause().resume();
			t.Clear();
			t.Pile(t.a[0], C(1, 1));
			t.Pile(t.a[4], C(2, 1), C(4, 3));
			t.Pile(t.a[8], C(5, 2));
			t.Drag(t.Top(t.a[4]), t.a[8]);						// under "always" the bared two goes home
			assertEquals(2, t.a[8].GetCount());
			assertEquals(2, t.a[0].GetCount());
			t.Undo();
			assertEquals(1, t.a[4].GetCount());
			t.Clear();
			FlingHome(t, t.a[0], t.a[7], t.a[8], 3);
			Win(t, 0, 4, t.a[9], false);
			PreferenceManager.getDefaultSharedPreferences(t.game).edit().remove("autoMove").commit();	// the next deal as dealt
		}
		Opening(Rules.CASTLE, 4, 12);
	}

	@Test
	public void limited() {
		Table t = new Table(Rules.LIMITED);
		assertEquals(68, t.a[0].GetCount());
		for (int i = 10; i < 22; i++)
			assertEquals(3, t.a[i].GetCount());
		Stock(t);
		t.Clear();
		Play(t, 10, 11, 12, C(8, 0), C(8, 3));					// down in suit
		FlingHome(t, t.a[2], t.a[13], t.a[14], 3);
		Win(t, 2, 10, t.a[15], false);
	}

	@Test
	public void redAndBlack() {
		for (int type : new int[] {Rules.REDANDBLACK, Rules.REDANDBLACK_HARD, Rules.THIRTYSIX}) {
			Table t = new Table(type);
			boolean aces = type == Rules.REDANDBLACK;				// the aces go home as dealt
			assertEquals(aces ? 88 : 96, t.a[0].GetCount());
			for (int i = 2; i < 18; i++)
				assertEquals(i < 10 && !aces ? 0 : 1, t.a[i].GetCount());
			Stock(t);
			t.Clear();
			Play(t, 10, 11, 12, C(8, 3), C(8, 2));				// down in alternate colours
			FlingHome(t, t.a[2], t.a[13], t.a[14], 2);			// home in alternate colours too
			Win(t, 2, 10, t.a[15], true);
		}
	}

	@Test
	public void triPeaks() {
		for (int type : new int[] {Rules.TRIPEAKS, Rules.TRIPEAKS_EASY}) {
			Table t = new Table(type);
			assertEquals(24, t.a[0].GetCount());
			for (int i = 0; i < 9; i++) {
				assertEquals(4 - i % 3, t.a[i + 2].GetCount());
				assertEquals(type == Rules.TRIPEAKS ? 3 - i % 3 : 0, t.a[i + 2].GetHiddenCount());
			}
			assertEquals(1, t.a[11].GetCount());
			Stock(t);
			t.Clear();
			t.Pile(t.a[1], C(5, 0));
			t.Pile(t.a[2], 1, C(2, 0), C(6, 3));
			t.Pile(t.a[3], 1, C(2, 2), C(7, 1));
			t.Pile(t.a[4], C(9, 2));
			Drop(t, t.a[4], t.a[1], false);						// one rank up or down only
			Drop(t, t.a[2], t.a[1], true);						// the card under it turns up
			assertEquals(0, t.a[2].GetHiddenCount());
			t.Fling(t.Top(t.a[3]));
			assertEquals(3, t.a[1].GetCount());
			assertEquals(0, t.a[3].GetHiddenCount());
			t.Undo();											// one undo takes the fling back
			assertEquals(2, t.a[3].GetCount());
			assertEquals(1, t.a[3].GetHiddenCount());
			assertEquals(0, t.a[2].GetHiddenCount());
			t.Undo();
			assertEquals(1, t.a[2].GetHiddenCount());
			t.Clear();											// the last peak card wins
			t.Pile(t.a[1], C(5, 0));
			t.Pile(t.a[11], C(6, 1));
			Last(t, t.a[11], t.a[1]);
		}
	}

	@Test
	public void monteCarlo() {
		for (int type : new int[] {Rules.MONTECARLO, Rules.MONTECARLO_HARD}) {
			Table t = new Table(type);
			assertEquals(27, t.a[0].GetCount());
			for (int i = 2; i < 27; i++)
				assertEquals(1, t.a[i].GetCount());
			t.Tap(t.a[0]);										// no empty pile: nothing to fill
			assertEquals(27, t.a[0].GetCount());
			t.Pile(t.a[5]);
			t.Pile(t.a[9]);
			t.Tap(t.a[0]);										// the stock fills the empty piles
			assertEquals(25, t.a[0].GetCount());
			assertEquals(2, t.a[5].GetCount() + t.a[9].GetCount());
			t.Undo();
			t.Undo();
			assertEquals(27, t.a[0].GetCount());
			t.Clear();
			Play(t, 2, 3, 4, C(8, 3), C(5, 3));					// one lower in any suit
			t.Pile(t.a[6], C(1, 2));
			Drop(t, t.a[6], t.a[1], true);						// the foundation takes an ace
			Runs(t, 2, 4, t.a[6]);								// the four right-hand piles of the bottom row
		}
	}

	@Test
	public void gaps() {
		for (int type : new int[] {Rules.GAPS, Rules.GAPS_EASY}) {
			Table t = new Table(type);
			assertEquals(4, t.a[52].GetCount());				// the aces are out
			for (int r = 0; r < 52; r += 13) {
				int n = 0;
				for (int i = r; i < r + 13; i++)
					n += t.a[i].GetCount();
				assertEquals(12, n);							// a gap in each row
			}
			t.Clear();
			t.Pile(t.a[0], C(2, 0));
			t.Pile(t.a[5], C(3, 0));
			t.Pile(t.a[36], C(9, 2));
			t.Pile(t.a[49], C(3, 1));
			t.Pile(t.a[20], C(10, 2));
			Drop(t, t.a[20], t.a[50], false);					// not beside a three; nor in the row above
			Drop(t, t.a[5], t.a[1], true);						// a three beside its two
			t.Undo();
			assertEquals(1, t.a[5].GetCount());
			for (int d = 0; d < 3; d++)
				Deal(t);										// the rest is dealt anew, the two stays
			assertEquals(type == Rules.GAPS ? View.INVISIBLE : View.VISIBLE, Button(t).getVisibility());
			t.controller.pause().stop().start().resume();		// the redeals left come back with the game
			t.a = t.rules().GetAnchorArray();
			assertEquals(type == Rules.GAPS ? View.INVISIBLE : View.VISIBLE, Button(t).getVisibility());
			int n = 0;
			for (int i = 0; i < 52; i++)
				n += t.a[i].GetCount();
			assertEquals(5, n);
			assertEquals(2, t.a[0].GetCards()[0].GetValue());
			t.Clear();											// all in order but the king of hearts
			for (int i = 0; i < 50; i++)
				if (i % 13 < 12) t.Pile(t.a[i], C(i % 13 + 2, i / 13));
			t.Pile(t.a[51], C(13, 3));
			Last(t, t.a[51], t.a[50]);
		}
	}

	@Test
	public void cruel() {
		Table t = new Table(Rules.CRUEL);
		for (int i = 0; i < 16; i++)
			assertEquals(i < 4 ? 1 : 4, t.a[i].GetCount());
		t.Pile(t.a[9], C(9, 2));
		t.Pile(t.a[15], C(5, 1));
		t.Pile(t.a[14], C(8, 2));
		Drop(t, t.a[14], t.a[15], false);						// the bottom row is not the row above's
		t.Clear();
		Play(t, 4, 5, 6, C(8, 0), C(8, 3));						// down in suit
		Drop(t, t.a[6], t.a[7], false);							// an empty pile stays empty
		Drop(t, t.a[5], t.a[4], true);
		FlingHome(t, t.a[0], t.a[8], t.a[9], 3);				// the two follows by itself
		t.Pile(t.a[9], C(5, 1));
		Deal(t);												// the piles gathered in order, dealt in fours
		assertEquals(4, t.a[4].GetCount());
		assertEquals(1, t.a[5].GetCount());
		assertEquals(0, t.a[9].GetCount());
		t.Undo();												// a redeal is not undone, nor a move before it
		assertEquals(4, t.a[4].GetCount());
		t.controller.pause().stop().start().resume();			// back to the saved game
		t.a = t.rules().GetAnchorArray();
		t.Pile(t.a[10], C(4, 1));
		Deal(t);
		assertEquals(2, t.a[5].GetCount());
		assertEquals(0, t.a[10].GetCount());
		Win(t, 0, 4, t.a[4], false);
	}

	@Test
	public void scorpion() {
		Table t = new Table(Rules.SCORPION);
		for (int i = 1; i < 8; i++) {
			assertEquals(7, t.a[i].GetCount());
			assertEquals(i < 5 ? 3 : 0, t.a[i].GetHiddenCount());
		}
		Card[] stock = Arrays.copyOf(t.a[0].GetCards(), 3);
		t.Tap(t.a[0]);											// the stock's three cards onto the first three piles
		assertEquals(0, t.a[0].GetCount());
		assertEquals(24, t.a[1].GetCount() + t.a[2].GetCount() + t.a[3].GetCount());
		t.Undo();												// the whole deal comes back, in order
		assertEquals(3, t.a[0].GetCount());
		assertArrayEquals(stock, Arrays.copyOf(t.a[0].GetCards(), 3));
		t.Tap(t.a[0]);											// and is dealt again
		assertEquals(stock[2], t.Top(t.a[1]));
		assertEquals(stock[0], t.Top(t.a[3]));
		Scorpion(t, 1);
		Swapped(t, 1, t.a[5]);
		Runs(t, 1, 4, t.a[5]);
	}

	@Test
	public void doubleScorpion() {
		Table t = new Table(Rules.DOUBLE_SCORPION);
		for (int i = 0; i < 10; i++) {
			assertEquals(i < 4 ? 11 : 10, t.a[i].GetCount());
			assertEquals(i < 5 ? 4 : 0, t.a[i].GetHiddenCount());
		}
		Scorpion(t, 0);
		Runs(t, 0, 8, t.a[8]);
	}

	@Test
	public void simpleSimon() {
		Table t = new Table(Rules.SIMPLE_SIMON);
		for (int i = 0; i < 10; i++)
			assertEquals(i < 3 ? 8 : 10 - i, t.a[i].GetCount());
		Simon(t);
		t.Pile(t.a[5], C(6, 1));
		t.Fling(t.Top(t.a[5]));									// onto the first pile it builds on
		assertEquals(4, t.a[1].GetCount());
		t.Undo();
		assertEquals(1, t.a[5].GetCount());
		Swapped(t, 0, t.a[4]);
		Runs(t, 0, 4, t.a[4]);
	}

	@Test
	public void spiderrete() {
		for (int suits : new int[] {1, 2, 4}) {
			Table t = new Table(suits == 1 ? Rules.SPIDERRETE_1SUIT : suits == 2 ? Rules.SPIDERRETE_2SUIT : Rules.SPIDERRETE_4SUIT);
			Set<Integer> seen = new HashSet<Integer>();
			for (int i = 0; i < 8; i++) {
				assertEquals(i < 7 ? i + 1 : 24, t.a[i].GetCount());
				assertEquals(i < 7 ? i : 0, t.a[i].GetHiddenCount());
				for (int j = 0; j < t.a[i].GetCount(); j++)
					seen.add(t.a[i].GetCards()[j].GetSuit());
			}
			assertEquals(suits, seen.size());
			Deal(t);											// a card onto each pile
			assertEquals(17, t.a[7].GetCount());
			assertEquals(8, t.a[6].GetCount());
			t.Undo();
			assertEquals(24, t.a[7].GetCount());
			assertEquals(1, t.a[0].GetCount());
			Simon(t);
			t.Clear();											// a run king to ace leaves the table
			Card[] home = new Card[39];
			for (int i = 0; i < 39; i++)
				home[i] = C(i % 13 + 1, 2);
			t.Pile(t.a[8], home);
			t.Pile(t.a[0], 1, C(5, 1), C(13, 2), C(12, 2), C(11, 2), C(10, 2), C(9, 2), C(8, 2), C(7, 2), C(6, 2), C(5, 2), C(4, 2), C(3, 2), C(2, 2));
			t.Pile(t.a[1], C(1, 2));
			Last(t, t.a[1], t.a[0]);
			assertEquals(52, t.a[8].GetCount());
		}
	}

	// Scorpion's rules: down in suit, any face-up group moves, only a king fills a gap, a flung
	// card goes where it builds
	private static void Scorpion(Table t, int p) {
		t.Clear();
		t.Pile(t.a[p], C(9, 0));
		t.Pile(t.a[p + 1], 1, C(5, 1), C(8, 0), C(2, 3));
		t.Pile(t.a[p + 2], C(13, 1), C(8, 3));
		t.Pile(t.a[p + 4], C(3, 3));
		Drop(t, t.a[p + 2], t.a[p], false);
		Drop(t, t.a[p + 2], t.a[p + 3], false);
		t.Drag(t.a[p + 2].GetCards()[0], t.a[p + 3]);
		assertEquals(2, t.a[p + 3].GetCount());
		t.Drag(t.a[p + 1].GetCards()[1], t.a[p]);				// not a run, yet it moves
		assertEquals(3, t.a[p].GetCount());
		assertEquals(0, t.a[p + 1].GetHiddenCount());
		t.Undo();
		assertEquals(1, t.a[p + 1].GetHiddenCount());
		t.Fling(t.Top(t.a[p + 1]));
		assertEquals(2, t.a[p + 4].GetCount());
		t.Undo();
		assertEquals(3, t.a[p + 1].GetCount());
	}

	// Simple Simon's rules: down in any suit, runs only in one suit, any card fills a gap
	private static void Simon(Table t) {
		t.Clear();
		t.Pile(t.a[0], C(9, 0));
		t.Pile(t.a[1], 1, C(5, 1), C(8, 3), C(7, 3));
		t.Pile(t.a[2], C(8, 1), C(7, 2));
		t.Pile(t.a[3], C(5, 2));
		Drop(t, t.a[3], t.a[0], false);
		t.Drag(t.a[2].GetCards()[0], t.a[0]);					// two suits: no run
		assertEquals(1, t.a[0].GetCount());
		t.Drag(t.a[1].GetCards()[1], t.a[0]);
		assertEquals(3, t.a[0].GetCount());
		assertEquals(0, t.a[1].GetHiddenCount());
		t.Undo();
		assertEquals(1, t.a[1].GetHiddenCount());
		Drop(t, t.a[3], t.a[4], true);
	}

	// Yukon and its kin: the deal, a face-up group over a face-down card, the suit rules
	private static void Yukon(int type, int found) {
		Table t = new Table(type);
		for (int k = 0; found + k < t.a.length; k++) {
			assertEquals(found == 4 ? (k > 0 ? k + 5 : 1) : (k > 0 ? k + 6 : 5), t.a[found + k].GetCount());
			assertEquals(found == 4 ? k : (k > 0 ? 4 : 0), t.a[found + k].GetHiddenCount());
		}
		boolean alt = type == Rules.YUKON || type == Rules.DOUBLEYUKON;
		boolean alaska = type == Rules.ALASKA || type == Rules.DOUBLEALASKA;	// up or down
		CardAnchor to = t.a[found], from = t.a[found + 1], no = t.a[found + 2];
		t.Clear();
		t.Pile(to, C(9, 0));
		t.Pile(from, 1, C(5, 1), C(alaska ? 10 : 8, alt ? 3 : 0), C(3, 2));
		t.Pile(no, alt ? C(8, 2) : alaska ? C(8, 3) : C(10, 0));
		Drop(t, no, to, false);
		t.Drag(from.GetCards()[1], to);							// any face-up group moves
		assertEquals(3, to.GetCount());
		assertEquals(0, from.GetHiddenCount());
		t.Undo();
		assertEquals(3, from.GetCount());
		assertEquals(1, from.GetHiddenCount());
		FlingHome(t, t.a[0], t.a[found + 3], t.a[found + 4], 3);
		Win(t, 0, found, t.a[found + 5], false);
	}

	// Clubs nine on 'to': the card on 'no' is refused, the one on 'yes' is taken, undo gives it back
	private static void Play(Table t, int to, int yes, int no, Card ok, Card bad) {
		t.Pile(t.a[to], C(9, 0));
		t.Pile(t.a[yes], ok);
		t.Pile(t.a[no], bad);
		Drop(t, t.a[no], t.a[to], false);
		Drop(t, t.a[yes], t.a[to], true);
		t.Undo();
		assertEquals(1, t.a[yes].GetCount());
		assertEquals(1, t.a[to].GetCount());
	}

	private static void Drop(Table t, CardAnchor from, CardAnchor to, boolean ok) {
		int n = to.GetCount(), m = from.GetCount();
		t.Drag(t.Top(from), to);
		assertEquals(ok ? n + 1 : n, to.GetCount());
		assertEquals(ok ? m - 1 : m, from.GetCount());
	}

	// A tap on the stock turns one card onto the waste; undo puts it back
	private static void Stock(Table t) {
		int n = t.a[0].GetCount();
		t.Tap(t.a[0]);
		assertEquals(n - 1, t.a[0].GetCount());
		assertEquals(1, t.a[1].GetCount());
		t.Undo();
		assertEquals(n, t.a[0].GetCount());
		assertEquals(0, t.a[1].GetCount());
	}

	// With the foundations empty, the ace of hearts flung from p goes home and the two on q
	// follows by itself (q null: no two); undo takes them back one by one
	private static void FlingHome(Table t, CardAnchor home, CardAnchor p, CardAnchor q, int two) {
		t.Pile(p, C(1, 3));
		if (q != null) t.Pile(q, C(2, two));
		t.Fling(t.Top(p));
		assertEquals(q != null ? 2 : 1, home.GetCount());
		assertEquals(0, p.GetCount());
		if (q != null) {
			assertEquals(0, q.GetCount());
			t.Undo();
			assertEquals(1, q.GetCount());
		}
		t.Undo();
		assertEquals(1, p.GetCount());
		assertEquals(0, home.GetCount());
	}

	// Foundations from..to-1 full but the first one's king (red-black: hearts odd, spades even)
	private static void Win(Table t, int from, int to, CardAnchor pile, boolean rb) {
		t.Clear();
		for (int f = from; f < to; f++) {
			Card[] cards = new Card[f > from ? 13 : 12];
			for (int v = 1; v <= cards.length; v++)
				cards[v - 1] = C(v, rb ? 2 + v % 2 : f % 4);
			t.Pile(t.a[f], cards);
		}
		t.Pile(pile, C(13, rb ? 3 : from % 4));
		Last(t, pile, t.a[from]);
	}

	// Under "always" a new deal sends home at once each top card of piles from..to-1 that a
	// foundation (0..from-1) takes
	private static void Opening(int type, int from, int to) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("autoMove", "ALWAYS").commit();
		for (int n = 0; n < 20; n++) {
			Table t = new Table(type);
			for (int p = from; p < to; p++)
				for (int f = 0; f < from; f++)
					assertFalse(t.a[p].GetCount() > 0 && t.a[f].DropSingleCard(t.Top(t.a[p])));
		}
	}

	// As Runs on four piles, but the first pile's queen and the second's ace have changed places:
	// the last card completes four piles of 13 and does not win
	private static void Swapped(Table t, int from, CardAnchor pile) {
		Lay(t, from, 4, pile);
		Card[] first = Arrays.copyOf(t.a[from].GetCards(), 12), second = Arrays.copyOf(t.a[from + 1].GetCards(), 13);
		Card queen = first[1];
		first[1] = second[12];
		second[12] = queen;
		t.Pile(t.a[from], first);
		t.Pile(t.a[from + 1], second);
		t.Drag(t.Top(pile), t.a[from]);
		assertEquals(13, t.a[from].GetCount());
		assertFalse(t.view.GetWinCheck());
	}

	// Runs from king to ace on n piles from 'from', the first lacking its ace, which lies on 'pile'
	private static void Runs(Table t, int from, int n, CardAnchor pile) {
		Lay(t, from, n, pile);
		Last(t, pile, t.a[from]);
	}

	private static void Lay(Table t, int from, int n, CardAnchor pile) {
		t.Clear();
		for (int i = 0; i < n; i++) {
			Card[] cards = new Card[i > 0 ? 13 : 12];
			for (int v = 0; v < cards.length; v++)
				cards[v] = C(13 - v, i % 4);
			t.Pile(t.a[from + i], cards);
		}
		t.Pile(pile, C(1, 0));
	}

	// The last move by touch wins the game, and the win dialog shows
	private static void Last(Table t, CardAnchor from, CardAnchor to) {
		assertFalse(t.view.GetWinCheck());
		t.Drag(t.Top(from), to);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(t.view.GetWinCheck() && d.isShowing() && d.findViewById(R.id.button_replay) != null);
	}

	private static View Button(Table t) {
		return t.game.findViewById(R.id.rnd_button_deal);
	}

	private static void Deal(Table t) {
		assertEquals(View.VISIBLE, Button(t).getVisibility());
		Button(t).performClick();
		Table.Idle();
	}
}
