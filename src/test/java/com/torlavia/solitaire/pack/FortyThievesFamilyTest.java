package com.torlavia.solitaire.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forty Thieves, Indian (its five levels), Australian and Carpet, each started as the game list
 * starts it: the deal, a legal and an illegal drag, a stock tap, undo and a won game.
 */
@RunWith(RobolectricTestRunner.class)
public class FortyThievesFamilyTest {
	private SolitaireView mView;
	private CardAnchor[] mA;
	private int mFound;				// first foundation is 2, first pile 2 + mFound

	@Test
	public void fortyThieves() throws Exception {
		Play(Rules.FORTYTHIEVES, 8, 64, 4, 0, 1);
	}

	@Test
	public void indian() throws Exception {
		Play(Rules.INDIAN, 8, 74, 3, 0, 0);				// any suit but its own
		Play(Rules.JOSEPHINE, 8, 64, 4, 0, 1);
		Play(Rules.LITTLEFORTY, 8, 64, 4, 3, 1);		// any suit: legal either way
		Play(Rules.THIEVESOFEGYPT, 8, 49, 1, 2, 2);		// alternate colours
		Play(Rules.THIEVESOFEGYPT_HARD, 8, 49, 1, 1, 2);
		Start(Rules.JOSEPHINE);
		Pile(mA[10], new Card(8, 0));
		Pile(mA[11], new Card(7, 0), new Card(6, 0));
		Drag(mA[11].GetCards()[0], mA[10]);				// a run in suit moves
		assertEquals(3, mA[10].GetCount());
	}

	@Test
	public void australian() throws Exception {
		Play(Rules.AUSTRALIAN, 4, 24, 4, 0, 1);
		Start(Rules.AUSTRALIAN);
		Pile(mA[6], new Card(9, 0));
		Pile(mA[7], new Card(13, 1), new Card(8, 0), new Card(3, 3), new Card(5, 2));
		Drag(mA[7].GetCards()[1], mA[6]);				// any face-up group moves
		assertEquals(4, mA[6].GetCount());
		Drag(mA[7].GetCards()[0], mA[8]);				// a king goes on no card
		assertEquals(1, mA[7].GetCount());
		Pile(mA[8]);
		Drag(mA[7].GetCards()[0], mA[8]);				// but fills a gap
		assertEquals(1, mA[8].GetCount());
	}

	@Test
	public void carpet() throws Exception {
		for (int type : new int[] {Rules.CARPET, Rules.CARPET_EASY}) {
			Start(type);
			assertEquals(28, mA[0].GetCount());
			for (int i = 2; i < 6; i++)
				assertEquals(1, mA[i].GetCards()[0].GetValue());
			for (int i = 6; i < 26; i++)
				assertEquals(1, mA[i].GetCount());
			Tap(mA[0]);
			assertEquals(1, mA[1].GetCount());
			Drag(mA[1].GetCards()[0], mA[6]);			// no card on a card
			assertEquals(1, mA[1].GetCount());
			Pile(mA[6]);
			Drag(mA[1].GetCards()[0], mA[6]);			// a gap takes the waste card
			assertEquals(0, mA[1].GetCount());
			assertEquals(1, mA[6].GetCount());
			Undo();
			assertEquals(1, mA[1].GetCount());
			TurnBack(type == Rules.CARPET ? 0 : 2);
			Win();
		}
	}

	// The deal, a legal and an illegal drag onto a seven of clubs, a stock tap, undo, turn-backs, a win
	private void Play(int type, int found, int stock, int dealt, int redeals, int illegalSuit) throws Exception {
		Start(type);
		assertEquals(found, mFound);
		assertEquals(stock, mA[0].GetCount());
		assertEquals(dealt, mA[mFound + 2].GetCount());
		CardAnchor target = mA[mFound + 2], legal = mA[mFound + 3], illegal = mA[mFound + 4];
		Set(target, new Card(7, 0));
		Set(legal, new Card(6, type == Rules.FORTYTHIEVES || type == Rules.JOSEPHINE || type == Rules.AUSTRALIAN ? 0 : 3));
		Set(illegal, new Card(type == Rules.LITTLEFORTY ? 5 : 6, illegalSuit));
		int count = illegal.GetCount();
		Drag(illegal.GetCards()[count - 1], target);
		assertEquals(count, illegal.GetCount());
		count = target.GetCount();
		Drag(legal.GetCards()[legal.GetCount() - 1], target);
		assertEquals(count + 1, target.GetCount());
		Undo();
		assertEquals(count, target.GetCount());
		Tap(mA[0]);
		assertEquals(stock - 1, mA[0].GetCount());
		assertEquals(1, mA[1].GetCount());
		Undo();
		assertEquals(stock, mA[0].GetCount());
		TurnBack(redeals);
		Win();
	}

	// Deals the stock out, then turns the waste back while the game allows; undo gives a turn back
	private void TurnBack(int redeals) {
		assertEquals(redeals, mRules().GetRulesExtra());
		mRules().SetIgnoreEvents(true);
		while (mA[0].GetCount() > 1) mA[1].AddCard(mA[0].PopCard());
		mRules().SetIgnoreEvents(false);
		Tap(mA[0]);
		int waste = mA[1].GetCount();
		Tap(mA[0]);
		assertEquals(redeals > 0 ? waste : 0, mA[0].GetCount());
		assertEquals(redeals > 0 ? redeals - 1 : 0, mRules().GetRulesExtra());
		if (redeals > 0) {
			Undo();
			assertEquals(waste, mA[1].GetCount());
			assertEquals(redeals, mRules().GetRulesExtra());
		}
	}

	// All cards home but a king on a pile; dragging it home wins
	private void Win() {
		for (CardAnchor a : mA)
			Pile(a);
		mRules().SetIgnoreEvents(true);
		for (int f = 2; f < mFound + 2; f++)
			for (int v = 1; v <= 13; v++)
				if (f > 2 || v < 13) mA[f].AddCard(new Card(v, f % 4));
		mA[mFound + 2].AddCard(new Card(13, 2));
		mRules().SetIgnoreEvents(false);
		assertFalse(mView.GetWinCheck());
		Drag(mA[mFound + 2].GetCards()[0], mA[2]);
		assertTrue(mView.GetWinCheck());
	}

	private void Start(int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("NewGame", type);
		MainMenuActivity game = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
		mView = game.findViewById(R.id.solitaire);
		assertTrue(mView.getWidth() > 0);
		assertEquals(type, mRules().GetType());
		mA = mRules().GetAnchorArray();
		mFound = 0;
		while (mA[mFound + 2] instanceof SeqSink) mFound++;
	}

	private Rules mRules() {
		try {
			Field f = SolitaireView.class.getDeclaredField("mRules");
			f.setAccessible(true);
			return (Rules) f.get(mView);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// Swaps the top card of the pile for this one
	private void Set(CardAnchor a, Card card) {
		mRules().SetIgnoreEvents(true);
		a.PopCard();
		a.AddCard(card);
		mRules().SetIgnoreEvents(false);
	}

	// Empties the pile and lays these cards on it face up
	private void Pile(CardAnchor a, Card... cards) {
		mRules().SetIgnoreEvents(true);
		while (a.GetCount() > 0) a.PopCard();
		for (Card card : cards) a.AddCard(card);
		mRules().SetIgnoreEvents(false);
	}

	// Takes the card (and those above it) by its top edge and lays it on the pile's top card
	private void Drag(Card card, CardAnchor to) {
		float x = card.GetX() + Card.getWidth() / 2, y = card.GetY() + 2;
		Card top = to.GetCount() > 0 ? to.GetCards()[to.GetCount() - 1] : null;
		float tx = (top != null ? top.GetX() : to.mX) + Card.getWidth() / 2;
		float ty = (top != null ? top.GetY() : to.mY) + 2;
		Touch(x, y, tx, ty);
	}

	private void Tap(CardAnchor a) {
		Touch(a.mX + Card.getWidth() / 2, a.mY + Card.getHeight() / 2, -1, -1);
	}

	private void Touch(float x, float y, float tx, float ty) {
		long t = SystemClock.uptimeMillis();
		mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (tx >= 0) {
			mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2, 0));
			mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, tx, ty, 0));
			x = tx;
			y = ty;
		}
		mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		Idle();
	}

	private void Undo() {
		mView.Undo();
		Idle();
	}

	private void Idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
