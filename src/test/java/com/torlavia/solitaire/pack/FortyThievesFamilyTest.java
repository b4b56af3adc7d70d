package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forty Thieves, Indian (its five levels), Australian and Carpet, each started as the game list
 * starts it: the deal, a legal and an illegal drag, a stock tap, undo and a won game.
 */
@RunWith(RobolectricTestRunner.class)
public class FortyThievesFamilyTest {
	private Table t;
	private CardAnchor[] mA;
	private int mFound;				// first foundation is 2, first pile 2 + mFound

	@Test
	public void fortyThieves() {
		Play(Rules.FORTYTHIEVES, 8, 64, 4, 0, 1);
	}

	@Test
	public void indian() {
		Play(Rules.INDIAN, 8, 74, 3, 0, 0);				// any suit but its own
		Play(Rules.JOSEPHINE, 8, 64, 4, 0, 1);
		Play(Rules.LITTLEFORTY, 8, 64, 4, 3, 1);		// any suit: legal either way
		Play(Rules.THIEVESOFEGYPT, 8, 49, 1, 2, 2);		// alternate colours
		Play(Rules.THIEVESOFEGYPT_HARD, 8, 49, 1, 1, 2);
		Start(Rules.JOSEPHINE);
		t.Pile(mA[10], C(8, 0));
		t.Pile(mA[11], C(7, 0), C(6, 0));
		t.Drag(mA[11].GetCards()[0], mA[10]);				// a run in suit moves
		assertEquals(3, mA[10].GetCount());
	}

	@Test
	public void australian() {
		Play(Rules.AUSTRALIAN, 4, 24, 4, 0, 1);
		Start(Rules.AUSTRALIAN);
		t.Pile(mA[6], C(9, 0));
		t.Pile(mA[7], C(13, 1), C(8, 0), C(3, 3), C(5, 2));
		t.Drag(mA[7].GetCards()[1], mA[6]);				// any face-up group moves
		assertEquals(4, mA[6].GetCount());
		t.Drag(mA[7].GetCards()[0], mA[8]);				// a king goes on no card
		assertEquals(1, mA[7].GetCount());
		t.Pile(mA[8]);
		t.Drag(mA[7].GetCards()[0], mA[8]);				// but fills a gap
		assertEquals(1, mA[8].GetCount());
	}

	@Test
	public void carpet() {
		for (int type : new int[] {Rules.CARPET, Rules.CARPET_EASY}) {
			Start(type);
			assertEquals(28, mA[0].GetCount());
			for (int i = 2; i < 6; i++)
				assertEquals(1, mA[i].GetCards()[0].GetValue());
			for (int i = 6; i < 26; i++)
				assertEquals(1, mA[i].GetCount());
			t.Tap(mA[0]);
			assertEquals(1, mA[1].GetCount());
			t.Drag(mA[1].GetCards()[0], mA[6]);			// no card on a card
			assertEquals(1, mA[1].GetCount());
			t.Pile(mA[6]);
			t.Drag(mA[1].GetCards()[0], mA[6]);			// a gap takes the waste card
			assertEquals(0, mA[1].GetCount());
			assertEquals(1, mA[6].GetCount());
			t.Undo();
			assertEquals(1, mA[1].GetCount());
			TurnBack(type == Rules.CARPET ? 0 : 2);
			Win();
		}
	}

	// The deal, a legal and an illegal drag onto a seven of clubs, a stock tap, undo, turn-backs, a win
	private void Play(int type, int found, int stock, int dealt, int redeals, int illegalSuit) {
		Start(type);
		assertEquals(found, mFound);
		assertEquals(stock, mA[0].GetCount());
		assertEquals(dealt, mA[mFound + 2].GetCount());
		CardAnchor target = mA[mFound + 2], legal = mA[mFound + 3], illegal = mA[mFound + 4];
		t.Pile(target, C(7, 0));
		t.Pile(legal, C(6, type == Rules.FORTYTHIEVES || type == Rules.JOSEPHINE || type == Rules.AUSTRALIAN ? 0 : 3));
		t.Pile(illegal, C(type == Rules.LITTLEFORTY ? 5 : 6, illegalSuit));
		t.Drag(t.Top(illegal), target);
		assertEquals(1, illegal.GetCount());
		t.Drag(t.Top(legal), target);
		assertEquals(2, target.GetCount());
		t.Undo();
		assertEquals(1, target.GetCount());
		t.Tap(mA[0]);
		assertEquals(stock - 1, mA[0].GetCount());
		assertEquals(1, mA[1].GetCount());
		t.Undo();
		assertEquals(stock, mA[0].GetCount());
		TurnBack(redeals);
		Win();
	}

	// Deals the stock out, then turns the waste back while the game allows; undo gives a turn back
	private void TurnBack(int redeals) {
		assertEquals(redeals, t.rules().GetRulesExtra());
		t.rules().SetIgnoreEvents(true);
		while (mA[0].GetCount() > 1) mA[1].AddCard(mA[0].PopCard());
		t.rules().SetIgnoreEvents(false);
		t.Tap(mA[0]);
		int waste = mA[1].GetCount();
		t.Tap(mA[0]);
		assertEquals(redeals > 0 ? waste : 0, mA[0].GetCount());
		assertEquals(redeals > 0 ? redeals - 1 : 0, t.rules().GetRulesExtra());
		if (redeals > 0) {
			t.Undo();
			assertEquals(waste, mA[1].GetCount());
			assertEquals(redeals, t.rules().GetRulesExtra());
		}
	}

	// All cards home but a king on a pile; dragging it home wins
	private void Win() {
		t.Clear();
		t.rules().SetIgnoreEvents(true);
		for (int f = 2; f < mFound + 2; f++)
			for (int v = 1; v <= 13; v++)
				if (f > 2 || v < 13) mA[f].AddCard(C(v, f % 4));
		mA[mFound + 2].AddCard(C(13, 2));
		t.rules().SetIgnoreEvents(false);
		assertFalse(t.view.GetWinCheck());
		t.Drag(mA[mFound + 2].GetCards()[0], mA[2]);
		assertTrue(t.view.GetWinCheck());
	}

	private void Start(int type) {
		t = new Table(type);
		mA = t.a;
		mFound = 0;
		while (mA[mFound + 2] instanceof SeqSink) mFound++;
	}
}
