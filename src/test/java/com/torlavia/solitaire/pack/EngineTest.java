package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card engine under every game type: the pile codes (one drop taken, one refused each), the
 * piles CreateAnchor makes, the Deck, and what Undo takes back from a Move on real games.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Test
	public void pileCodes() {
		Table t = new Table(Rules.FREECELL);
		// start: 1 any card, 2 a king only, 3 nothing
		assertTrue(G(t, 1, 4, 1, 5).DropSingleCard(C(5, 0)));
		assertTrue(G(t, 2, 4, 1, 5).DropSingleCard(C(13, 1)));
		assertFalse(G(t, 2, 4, 1, 5).DropSingleCard(C(12, 1)));
		assertFalse(G(t, 3, 4, 1, 5).DropSingleCard(C(13, 1)));
		// build on a seven of clubs: {code, a value taken (0 none), a value refused}
		for (int[] b : new int[][] {{1, 8, 6}, {2, 6, 9}, {2, 8, 5}, {4, 6, 8}, {5, 0, 6}, {7, 6, 7}, {8, 7, 6}}) {
			CardAnchor a = G(t, 1, b[0], 1, 5, C(7, 0));
			assertEquals(b[1] > 0, a.DropSingleCard(C(b[1], 2)));
			assertFalse(a.DropSingleCard(C(b[2], 2)));
		}
		// wrap joins king and ace for builds 1, 2 and 4
		for (int code : new int[] {1, 2, 4}) {
			CardAnchor a = G(t, 1, code, 1, 5, C(code == 1 ? 13 : 1, 0));
			Card card = C(code == 1 ? 1 : 13, 2);
			assertFalse(a.DropSingleCard(card));
			a.SetWrap(true);
			assertTrue(a.DropSingleCard(card));
		}
		// suit on a seven of clubs: {code, suit taken, suit refused}
		for (int[] s : new int[][] {{2, 3, 2}, {3, 2, 0}, {5, 0, 2}}) {
			CardAnchor a = G(t, 1, 4, s[0], 5, C(7, 0));
			assertTrue(a.DropSingleCard(C(6, s[1])));
			assertFalse(a.DropSingleCard(C(6, s[2])));
		}
		// dropoff: 1 takes nothing, 2 a dragged card but no flung one
		CardAnchor a = G(t, 1, 4, 1, 5, C(7, 0));
		a.SetDropoff(1);
		assertFalse(Drop(t, a, C(6, 3)));
		a.SetDropoff(2);
		assertFalse(a.DropSingleCard(C(6, 3)));
		assertTrue(Drop(t, a, C(6, 3)));
		// move: what a press on the first (face-up) card picks up
		assertTrue(Grabs(t, 1, 0, 0, C(9, 0), C(3, 3)));		// any face-up group
		assertTrue(Grabs(t, 3, 0, 0, C(9, 0), C(8, 3)));		// a run by the build rule (alternate colours)
		assertFalse(Grabs(t, 3, 0, 0, C(9, 0), C(8, 2)));
		assertTrue(Grabs(t, 3, 1, 0, C(9, 0), C(8, 2)));		// move suit 1: any suit
		assertTrue(Grabs(t, 3, 5, 0, C(9, 0), C(8, 0)));		// move suit 5: one suit only
		assertFalse(Grabs(t, 3, 5, 0, C(9, 0), C(8, 3)));
		assertTrue(Grabs(t, 4, 0, 0, C(9, 0), C(8, 0)));		// one lower each, any suit
		assertFalse(Grabs(t, 4, 0, 0, C(9, 0), C(7, 3)));
		assertFalse(Grabs(t, 5, 0, 0, C(9, 0), C(8, 3)));		// the top card only
		assertFalse(Grabs(t, 1, 0, 1, C(9, 0), C(3, 3)));		// pickup 1: the top card only
		a = G(t, 1, 4, 1, 1, C(10, 2), C(9, 0));
		a.SetHiddenCount(1);
		assertNull(Grab(a, 0));									// no face-down card
		// a pile that hands on one card takes one
		assertTrue(Drop(t, G(t, 1, 5, 1, 5), C(9, 0)));
		assertFalse(Drop(t, G(t, 1, 5, 1, 5), C(9, 0), C(8, 3)));
		// move 6 (the Freecell piles): runs of free spaces + 1, onto an empty pile of free spaces
		t.Clear();
		for (int i = 4; i < 16; i++)
			if (i != 9 && i != 10) t.Pile(t.a[i], C(2, 0));
		t.Pile(t.a[8], C(10, 3), C(9, 0), C(8, 3), C(7, 0));
		assertEquals(2, t.rules().CountFreeSpaces());
		assertNull(Grab(t.a[8], 0));
		assertEquals(t.a[8].GetCards()[1], Grab(t.a[8], 1));
		assertFalse(Drop(t, t.a[9], C(9, 0), C(8, 3), C(7, 0)));
		assertTrue(Drop(t, t.a[9], C(8, 3), C(7, 0)));
	}

	@Test
	public void gapsAndPyramidAskTheRules() {
		// Gaps, build 16: only into an empty slot where doGaps places the card
		Table g = new Table(Rules.GAPS);
		g.Clear();
		g.Pile(g.a[13], C(2, 1));
		Card three = C(3, 1);
		three.setmAnchor(40);
		assertTrue(g.a[14].DropSingleCard(three));				// one up in suit from its left
		assertEquals(40, three.getmAnchor());					// the slot it lies in is kept
		assertFalse(g.a[14].DropSingleCard(C(3, 0)));
		assertFalse(g.a[15].DropSingleCard(three));
		assertTrue(g.a[26].DropSingleCard(C(2, 0)));			// a two heads a row
		assertFalse(g.a[27].DropSingleCard(C(2, 0)));
		g.Pile(g.a[25], C(4, 1));
		assertFalse(g.a[26].DropSingleCard(C(5, 1)));			// a row's first place follows no row above
		g.Pile(g.a[14], C(9, 0));
		assertFalse(g.a[14].DropSingleCard(three));				// a filled slot
		// Pyramid, build 7 + pickup 2: pile 22 lies under piles 28 and 29
		Table p = new Table(Rules.PYRAMID);
		p.Clear();
		p.Pile(p.a[22], C(6, 0));
		p.Pile(p.a[28], C(5, 0));
		assertNull(Grab(p.a[22], 0));
		assertFalse(Drop(p, p.a[22], C(7, 1)));
		p.Pile(p.a[28]);
		assertEquals(p.a[22].GetCards()[0], Grab(p.a[22], 0));
		assertTrue(Drop(p, p.a[22], C(7, 1)));
		assertFalse(Drop(p, p.a[22], C(8, 1)));
		assertFalse(p.a[22].DropSingleCard(C(7, 1)));			// dropoff 2: not flung
	}

	@Test
	public void pileTypes() {
		Table t = new Table(Rules.FREECELL);
		for (int type : new int[] {1, 18}) {					// foundation: ace, then up in suit
			assertTrue(P(t, type).DropSingleCard(C(1, 2)));
			assertFalse(P(t, type).DropSingleCard(C(2, 2)));
			assertTrue(P(t, type, C(1, 0)).DropSingleCard(C(2, 0)));
			assertFalse(P(t, type, C(1, 0)).DropSingleCard(C(2, 2)));
		}
		assertTrue(P(t, 17).DropSingleCard(C(1, 2)));			// up in alternate colours
		assertTrue(P(t, 17, C(1, 0)).DropSingleCard(C(2, 3)));
		assertFalse(P(t, 17, C(1, 0)).DropSingleCard(C(2, 2)));
		CardAnchor golf = P(t, 9, C(13, 0));					// one up or down, king and ace joined
		assertTrue(golf.DropSingleCard(C(1, 2)));
		assertTrue(golf.DropSingleCard(C(12, 2)));
		assertFalse(golf.DropSingleCard(C(11, 2)));
		assertFalse(P(t, 9).DropSingleCard(C(1, 2)));
		assertNull(Grab(golf, 0));
		CardAnchor stock = P(t, 3, C(5, 0)), waste = P(t, 4, C(5, 0));
		assertNull(Grab(stock, 0));
		assertEquals(waste.GetCards()[0], Grab(waste, 0));
		assertFalse(Drop(t, waste, C(4, 0)));
		assertTrue(Drop(t, P(t, 5), C(4, 0)));					// a gap: one card when empty
		assertFalse(Drop(t, P(t, 5), C(4, 0), C(3, 0)));
		assertFalse(Drop(t, P(t, 5, C(5, 0)), C(4, 0)));
		for (int type : new int[] {12, 13}) {					// Castle's fans: one lower, any suit
			assertTrue(Drop(t, P(t, type, C(7, 0)), C(6, 0)));
			assertFalse(Drop(t, P(t, type, C(7, 0)), C(5, 3)));
		}
		assertTrue(P(t, 14) instanceof GenericAnchor);
		// events: the fling (with a card), the landing (an anchor), then auto-move (none)
		t.Clear();
		t.Pile(t.a[8], C(1, 0));
		t.Pile(t.a[9], C(2, 0));
		t.Fling(t.Top(t.a[8]));
		assertEquals(2, t.a[0].GetCount());
	}

	@Test
	public void deck() {
		for (int[] d : new int[][] {{1, 4}, {2, 4}, {1, 2}, {2, 1}}) {
			Deck deck = d[0] == 1 && d[1] == 4 ? new Deck(1) : new Deck(d[0], d[1]);
			int[] count = new int[4 * 13];
			List<Card> order = new ArrayList<>();
			Card card;
			while ((card = deck.PopCard()) != null) {
				count[card.GetSuit() * 13 + card.GetValue() - 1]++;
				order.add(card);
			}
			assertTrue(deck.Empty());
			for (int i = 0; i < count.length; i++) {	// 4: all suits; 2: spades, hearts; 1: spades
				boolean used = d[1] == 4 || i / 13 == 2 || (d[1] == 2 && i / 13 == 3);
				assertEquals(used ? d[0] * 4 / d[1] : 0, count[i]);
			}
			List<Card> again = new ArrayList<>();
			for (Deck other = new Deck(d[0], d[1]); !other.Empty(); )
				again.add(other.PopCard());
			assertNotEquals(Cards(order), Cards(again));	// shuffled
			deck.PushCard(card = C(5, 1));
			assertFalse(deck.Empty());
			assertEquals(card, deck.PopCard());
		}
	}

	@Test
	public void undoTakesBackTheMove() {
		Table t = new Table(Rules.SOLITAIRE_DEAL3);
		CardAnchor stock = t.a[0];
		Card[] before = Arrays.copyOf(stock.GetCards(), stock.GetCount());
		t.Tap(stock);
		assertEquals(3, t.a[1].GetCount());
		t.Undo();												// a deal comes back one by one
		assertArrayEquals(before, Arrays.copyOf(stock.GetCards(), stock.GetCount()));
		t.Pile(t.a[6], 1, C(5, 0), C(9, 1), C(8, 0));
		t.Pile(t.a[7], C(10, 2));
		Card[] pile = Arrays.copyOf(t.a[6].GetCards(), 3);
		t.Drag(pile[1], t.a[7]);
		assertEquals(3, t.a[7].GetCount());
		assertEquals(0, t.a[6].GetHiddenCount());				// the bared card turned up
		t.Undo();												// the run comes back in order, hidden again
		assertArrayEquals(pile, Arrays.copyOf(t.a[6].GetCards(), 3));
		assertEquals(1, t.a[6].GetHiddenCount());
		assertEquals(1, t.a[7].GetCount());

		Table s = new Table(Rules.SPIDER);						// a range deal: one card back from each pile
		int[] counts = new int[11];
		for (int i = 0; i < 11; i++) counts[i] = s.a[i].GetCount();
		before = Arrays.copyOf(s.a[0].GetCards(), counts[0]);
		s.Tap(s.a[0]);
		assertEquals(counts[0] - 10, s.a[0].GetCount());
		s.Undo();
		for (int i = 0; i < 11; i++) assertEquals(counts[i], s.a[i].GetCount());
		assertArrayEquals(before, Arrays.copyOf(s.a[0].GetCards(), counts[0]));

		Table golf = new Table(Rules.GOLF_SOLITAIRE_NORMAL);	// a card back on the stock: AddDealCount
		golf.Pile(golf.a[0], C(4, 0));
		golf.Tap(golf.a[0]);
		assertTrue(golf.a[0].mDone);
		golf.Undo();
		assertEquals(1, golf.a[0].GetCount());
		assertFalse(golf.a[0].mDone);
	}

	// A generic pile (type 8, fanned) with these start, build, suit and move codes and cards
	private static CardAnchor G(Table t, int start, int build, int suit, int move, Card... cards) {
		CardAnchor a = CardAnchor.CreateAnchor(8, 99, t.rules());
		a.SetStartSeq(start);
		a.SetBuildSeq(build);
		a.SetSuit(suit);
		a.SetMoveSeq(move);
		a.SetDisplay(3);
		t.Pile(a, cards);
		return a;
	}

	// A pile of the type CreateAnchor makes, holding these cards
	private static CardAnchor P(Table t, int type, Card... cards) {
		CardAnchor a = CardAnchor.CreateAnchor(type, 99, t.rules());
		t.Pile(a, cards);
		return a;
	}

	// Whether a press on the first card of a generic pile picks it up (down in alternate colours)
	private static boolean Grabs(Table t, int move, int moveSuit, int pickup, Card... cards) {
		CardAnchor a = G(t, 1, 4, 2, move, cards);
		a.SetMoveSuit(moveSuit);
		a.SetPickup(pickup);
		return Grab(a, 0) == cards[0];
	}

	// The card a press on the top edge of the pile's card i picks up
	private static Card Grab(CardAnchor a, int i) {
		Card card = a.GetCards()[i];
		return a.GrabCard(card.GetX() + 1, card.GetY() + 2);
	}

	// Whether the pile takes these cards dragged over it from another pile
	private static boolean Drop(Table t, CardAnchor to, Card... cards) {
		CardAnchor from = CardAnchor.CreateAnchor(8, 98, t.rules());
		t.Pile(from, cards);
		MoveCard move = new MoveCard();
		move.Initialize(from, cards[0]);
		move.MovePosition(to.mX - cards[0].GetX(), to.mY - cards[0].GetY());
		return to.CanDropCard(move, 0);
	}

	private static String Cards(List<Card> cards) {
		StringBuilder s = new StringBuilder();
		for (Card card : cards) s.append(card.GetValue()).append('/').append(card.GetSuit()).append(' ');
		return s.toString();
	}
}
