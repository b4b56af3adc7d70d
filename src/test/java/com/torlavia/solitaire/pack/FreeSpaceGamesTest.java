package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Freecell, Baker's Dozen, Sea Towers and Canister, started as the game list starts them: the
 * deal, legal and illegal drags (runs limited by free space), undo and a won game by a fling.
 * Foundations are anchors 0-3 in each.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeSpaceGamesTest {
	@Test
	public void freecell() {
		Table t = new Table(Rules.FREECELL);
		for (int i = 0; i < 8; i++)
			assertEquals(i < 4 ? 7 : 6, t.a[i + 8].GetCount());
		t.Clear();
		for (int i = 4; i < 8; i++)
			t.Pile(t.a[i], C(13, i - 4));					// the cells are full
		for (int i = 11; i < 16; i++)
			t.Pile(t.a[i], C(2, 0));
		t.Pile(t.a[8], C(9, 0));
		t.Pile(t.a[9], C(8, 3), C(7, 0), C(6, 3));
		t.Drag(t.a[9].GetCards()[0], t.a[8]);			// one empty pile: two cards at most
		assertEquals(1, t.a[8].GetCount());
		t.Drag(t.Top(t.a[9]), t.a[8]);					// a six on a nine
		assertEquals(1, t.a[8].GetCount());
		t.Pile(t.a[11]);
		assertEquals(2, t.rules().CountFreeSpaces());
		t.Drag(t.a[9].GetCards()[0], t.a[8]);			// two empty piles: three cards
		assertEquals(4, t.a[8].GetCount());
		t.Undo();
		assertEquals(3, t.a[9].GetCount());
		t.Pile(t.a[4]);
		t.Drag(t.Top(t.a[9]), t.a[4]);					// any card to an empty cell
		assertEquals(1, t.a[4].GetCount());
		Win(t, 8);
	}

	@Test
	public void bakersDozen() {
		Table t = new Table(Rules.BAKERSDOZEN);
		for (int i = 4; i < 17; i++) {
			assertEquals(4, t.a[i].GetCount());
			for (int j = 1; j < 4; j++)						// kings lie under the other cards
				assertFalse(t.a[i].GetCards()[j].GetValue() == 13 && t.a[i].GetCards()[j - 1].GetValue() != 13);
		}
		t.Clear();
		t.Pile(t.a[4], C(9, 0));
		t.Pile(t.a[5], C(8, 0));
		t.Pile(t.a[6], C(5, 2));
		t.Drag(t.Top(t.a[5]), t.a[4]);					// down in any suit
		assertEquals(2, t.a[4].GetCount());
		t.Drag(t.Top(t.a[6]), t.a[4]);
		assertEquals(2, t.a[4].GetCount());
		t.Drag(t.Top(t.a[6]), t.a[5]);					// an empty pile stays empty
		assertEquals(0, t.a[5].GetCount());
		t.Undo();
		assertEquals(1, t.a[5].GetCount());
		Win(t, 4);
	}

	@Test
	public void seaTowers() {
		Table t = new Table(Rules.SEATOWERS);
		for (int i = 8; i < 18; i++)
			assertEquals(5, t.a[i].GetCount());
		assertEquals(2, t.a[4].GetCount() + t.a[5].GetCount() + t.a[6].GetCount() + t.a[7].GetCount());
		t.Clear();
		for (int i = 4; i < 8; i++)
			t.Pile(t.a[i], C(2, i - 4));					// the cells are full
		t.Pile(t.a[8], C(9, 2));
		t.Pile(t.a[9], C(8, 2), C(7, 2));
		t.Pile(t.a[10], C(8, 3));
		t.Pile(t.a[12], C(13, 1));
		t.Drag(t.a[9].GetCards()[0], t.a[8]);			// no free cell: one card at a time
		assertEquals(1, t.a[8].GetCount());
		t.Drag(t.Top(t.a[10]), t.a[8]);					// down in suit only
		assertEquals(1, t.a[8].GetCount());
		t.Drag(t.Top(t.a[10]), t.a[11]);				// only a king fills a pile
		assertEquals(0, t.a[11].GetCount());
		t.Drag(t.Top(t.a[12]), t.a[11]);
		assertEquals(1, t.a[11].GetCount());
		t.Pile(t.a[7]);
		t.Drag(t.a[9].GetCards()[0], t.a[8]);			// a free cell: two cards
		assertEquals(3, t.a[8].GetCount());
		t.Undo();
		assertEquals(2, t.a[9].GetCount());
		Win(t, 8);
	}

	@Test
	public void canister() {
		Table t = new Table(Rules.CANISTER);
		for (int i = 0; i < 8; i++)
			assertEquals(i < 4 ? 7 : 6, t.a[i + 4].GetCount());
		t.Clear();
		t.Pile(t.a[4], C(9, 0));
		t.Pile(t.a[5], C(13, 2), C(8, 1), C(7, 1), C(6, 0));
		t.Pile(t.a[6], C(5, 3), C(2, 0));
		t.Drag(t.a[5].GetCards()[1], t.a[4]);			// a run in any suit
		assertEquals(4, t.a[4].GetCount());
		t.Drag(t.a[6].GetCards()[0], t.a[4]);			// no run
		assertEquals(4, t.a[4].GetCount());
		t.Drag(t.Top(t.a[6]), t.a[7]);					// any card fills a pile
		assertEquals(1, t.a[7].GetCount());
		t.Undo();
		assertEquals(2, t.a[6].GetCount());
		Win(t, 4);
	}

	// All cards home but the king of clubs on the pile; flinging it home wins
	private static void Win(Table t, int pile) {
		t.Clear();
		for (int f = 0; f < 4; f++) {
			Card[] cards = new Card[f == 0 ? 12 : 13];
			for (int v = 0; v < cards.length; v++)
				cards[v] = C(v + 1, f);
			t.Pile(t.a[f], cards);
		}
		t.Pile(t.a[pile], C(13, 0));
		assertFalse(t.view.GetWinCheck());
		t.Fling(t.Top(t.a[pile]));
		assertEquals(13, t.a[0].GetCount());
		assertTrue(t.view.GetWinCheck());
	}
}
