package com.torlavia.solitaire.pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game screen as the game list starts it (MainMenuActivity with the NewGame extra), played by
 * touch: drag, tap, fling, undo. For the game type tests.
 */
class Table {
	ActivityController<MainMenuActivity> controller;
	MainMenuActivity game;
	SolitaireView view;
	CardAnchor[] a;

	Table(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("NewGame", type);
		controller = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
		game = controller.get();
		view = game.findViewById(R.id.solitaire);
		a = rules().GetAnchorArray();
		assertEquals(type, rules().GetType());
		Idle();
	}

	Rules rules() {
		try {
			Field f = SolitaireView.class.getDeclaredField("mRules");
			f.setAccessible(true);
			return (Rules) f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// Empties the pile and lays these cards on it, the first hidden ones face down
	void Pile(CardAnchor anchor, int hidden, Card... cards) {
		rules().SetIgnoreEvents(true);
		while (anchor.GetCount() > 0) anchor.PopCard();
		for (Card card : cards) anchor.AddCard(card);
		anchor.SetHiddenCount(hidden);
		rules().SetIgnoreEvents(false);
	}

	void Pile(CardAnchor anchor, Card... cards) {
		Pile(anchor, 0, cards);
	}

	// Empties every pile
	void Clear() {
		for (CardAnchor anchor : a) Pile(anchor);
	}

	static Card C(int value, int suit) {
		return new Card(value, suit);
	}

	Card Top(CardAnchor anchor) {
		return anchor.GetCards()[anchor.GetCount() - 1];
	}

	// Takes the card (and those above it) by its top edge and lays it on the pile's top card
	void Drag(Card card, CardAnchor to) {
		float x = card.GetX() + Card.getWidth() / 2, y = card.GetY() + 2;
		Card top = to.GetCount() > 0 ? Top(to) : null;
		float tx = (top != null ? top.GetX() : to.mX) + Card.getWidth() / 2;
		float ty = (top != null ? top.GetY() : to.mY) + 2;
		Touch(x, y, tx, ty, 500);
	}

	// A quick throw of the card upwards
	void Fling(Card card) {
		float x = card.GetX() + Card.getWidth() / 2, y = card.GetY() + 2;
		Touch(x, y, x, Math.max(0, y - 100), 20);
	}

	void Tap(CardAnchor anchor) {
		Touch(anchor.mX + Card.getWidth() / 2, anchor.mY + Card.getHeight() / 2, -1, -1, 0);
	}

	private void Touch(float x, float y, float tx, float ty, int ms) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (tx >= 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, tx, ty, 0));
			x = tx;
			y = ty;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		Idle();
	}

	void Undo() {
		game.Undo(null);
		Idle();
	}

	static void Idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
