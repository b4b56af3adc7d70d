package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screen (MainMenuActivity and SolitaireView) as the user meets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {

	// The chosen type is dealt, laid out and drawn, and kept as LastType
	@Test
	public void newGame() {
		Table t = new Table(Rules.YUKON);
		int n = 0;
		for (CardAnchor x : t.a) n += x.GetCount();
		assertEquals(52, n);
		assertEquals(Rules.YUKON, t.game.GetSettings().getInt("LastType", 0));
		Card c = t.Top(t.a[t.a.length - 1]);
		int x = (int) c.GetX() + Card.getWidth() / 2, y = (int) c.GetY() + Card.getHeight() / 2;
		int card = Pixel(t, x, y);
		t.Clear();
		assertNotEquals(card, Pixel(t, x, y));
	}

	// A legal drag, an illegal one going back, a fling home, a stock tap, auto-move as set, a win
	@Test
	public void touch() throws Exception {
		Table t = new Table(Rules.SOLITAIRE);
		t.Clear();
		t.Pile(t.a[6], C(7, 0));
		t.Pile(t.a[7], C(6, 1));
		t.Pile(t.a[8], C(6, 2));
		t.Drag(t.Top(t.a[8]), t.a[6]);
		assertEquals(1, t.a[8].GetCount());
		t.Drag(t.Top(t.a[7]), t.a[6]);
		assertEquals(2, t.a[6].GetCount());
		assertEquals(0, t.a[7].GetCount());
		for (String mode : new String[] {"ALWAYS", "FLING", "NEVER"}) {
			PreferenceManager.getDefaultSharedPreferences(t.game).edit().putString("autoMove", mode).commit();
			t.controller.pause().resume();
			t.Clear();
			t.Pile(t.a[0], C(1, 1));
			t.Pile(t.a[1], C(2, 0));
			t.Pile(t.a[9], 1, C(5, 3), C(1, 0));
			t.Fling(t.Top(t.a[9]));		// the ace goes home, the five turns up
			assertEquals(0, t.a[9].GetHiddenCount());
			assertEquals(mode.equals("NEVER") ? 1 : 2, t.a[2].GetCount());
			t.Tap(t.a[0]);				// deals the ace of diamonds
			assertEquals(0, t.a[0].GetCount());
			assertEquals(mode.equals("ALWAYS") ? 1 : 0, t.a[3].GetCount());
		}
		t.Clear();
		for (int f = 2; f < 6; f++) {
			Card[] run = new Card[f > 2 ? 13 : 12];
			for (int v = 0; v < run.length; v++) run[v] = C(v + 1, f - 2);
			t.Pile(t.a[f], run);
		}
		t.Pile(t.a[6], C(13, 0));
		SoundPool sound = (SoundPool) Get(t.game, "xBtn", "mMedia", "soundPool");
		assertFalse(shadowOf(sound).wasResourcePlayed(R.raw.win));
		t.Drag(t.Top(t.a[6]), t.a[2]);
		assertEquals("You won!", Text(R.id.confirm_text));
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.win));
	}

	// The undo button takes back a drag that bared a card and two deals, then hides
	@Test
	public void undo() {
		Table t = new Table(Rules.SOLITAIRE);
		View undo = t.game.findViewById(R.id.button_undo);
		t.Pile(t.a[6], C(7, 0));
		t.Pile(t.a[7], 1, C(9, 2), C(6, 1));
		String start = Cards(t.rules());
		assertEquals(View.INVISIBLE, undo.getVisibility());
		t.Drag(t.Top(t.a[7]), t.a[6]);
		assertEquals(0, t.a[7].GetHiddenCount());
		t.Tap(t.a[0]);
		t.Tap(t.a[0]);
		assertEquals(View.VISIBLE, undo.getVisibility());
		for (int i = 0; i < 3; i++) {
			undo.performClick();
			Table.Idle();
		}
		assertEquals(start, Cards(t.rules()));
		assertEquals(View.INVISIBLE, undo.getVisibility());
	}

	// No deal button in Klondike; Spiderrete's and Spider's deal until the stock is spent
	@Test
	public void dealButton() {
		Table t = new Table(Rules.SOLITAIRE);
		View deal = t.game.findViewById(R.id.rnd_button_deal);
		assertEquals(View.INVISIBLE, deal.getVisibility());
		for (int type : new int[] {Rules.SPIDERRETE_1SUIT, Rules.SPIDER}) {
			t = new Table(type);
			deal = t.game.findViewById(R.id.rnd_button_deal);
			CardAnchor stock = t.a[type == Rules.SPIDER ? 0 : 7];
			while (stock.GetCount() > 0) {
				int n = stock.GetCount();
				assertEquals(View.VISIBLE, deal.getVisibility());
				deal.performClick();
				Table.Idle();
				assertEquals(Math.max(0, n - (type == Rules.SPIDER ? 10 : 7)), stock.GetCount());
			}
			assertEquals(View.INVISIBLE, deal.getVisibility());
			t.Undo();					// the last deal comes back, and the button with it
			assertEquals(type == Rules.SPIDER ? 10 : 3, stock.GetCount());
			assertEquals(View.VISIBLE, deal.getVisibility());
		}
	}

	// The Id button shows the game's id, the rules dialog its rules (also for the first game
	// Main's play starts on a new install)
	@Test
	public void info() {
		MainMenuActivity g = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		g.findViewById(R.id.button_info).performClick();
		assertEquals(g.getResources().getStringArray(R.array.solitaire_rules_array)[0], Text(R.id.rules_text));
		Table t = new Table(Rules.FREECELL);
		TextView id = t.game.findViewById(R.id.gameId);
		((ViewGroup) id.getParent()).getChildAt(2).performClick();
		assertEquals("3", id.getText().toString());
		t.game.findViewById(R.id.button_info).performClick();
		int i = 0;
		while (t.game.getResources().getIntArray(R.array.solitaire_id_array)[i] != Rules.FREECELL) i++;
		assertEquals(t.game.getResources().getStringArray(R.array.solitaire_rules_array)[i], Text(R.id.rules_text));
	}

	// The menu opens on the key or the button, never by itself; what ends the game asks first;
	// Up goes home
	@Test
	public void menu() {
		Table t = new Table(Rules.SOLITAIRE);
		assertNull(ShadowDialog.getLatestDialog());
		Key(t, KeyEvent.KEYCODE_MENU);
		assertTrue(Dialog().isShowing() && Dialog().findViewById(R.id.button_replay) != null);
		Dialog().dismiss();
		String deal = Cards(t.rules());
		t.Tap(t.a[0]);
		Menu(t, R.id.button_replay);
		assertNotEquals(deal, Cards(t.rules()));
		Click(R.id.button_yes);
		assertEquals(deal, Cards(t.rules()));
		Menu(t, R.id.button_play);
		Click(R.id.button_yes);
		assertNotEquals(deal, Cards(t.rules()));
		Menu(t, R.id.button_home);
		assertNull(Next(t));
		Click(R.id.button_yes);
		assertEquals(Main.class.getName(), Next(t).getComponent().getClassName());
		((ViewGroup) t.game.findViewById(R.id.button_menu).getParent()).getChildAt(3).performClick();	// Up
		assertEquals(Main.class.getName(), Next(t).getComponent().getClassName());
		Menu(t, R.id.button_select);
		assertEquals(SelectGame.class.getName(), Next(t).getComponent().getClassName());
		Menu(t, R.id.button_settings);
		assertEquals(Preferences.class.getName(), Next(t).getComponent().getClassName());
		Menu(t, R.id.button_share);
		assertEquals(Intent.ACTION_CHOOSER, Next(t).getAction());
		Menu(t, R.id.button_more);
		assertEquals(Intent.ACTION_VIEW, Next(t).getAction());
	}

	// A game from the list, left for the settings and back, then reopened from Main, goes on
	@Test
	public void resume() throws Exception {
		Table t = new Table(Rules.SOLITAIRE);
		String deal = Cards(t.rules());
		t.Tap(t.a[0]);
		String game = Cards(t.rules());
		Menu(t, R.id.button_settings);
		t.controller.pause().stop();
		SharedPreferences s = t.game.GetSettings();
		assertTrue(s.getBoolean("SolitaireSaveValid", false));
		t.controller.restart().resume();
		Table.Idle();
		assertEquals(game, Cards(t.rules()));
		assertFalse(s.getBoolean("SolitaireSaveValid", true));
		t.controller.pause().stop();
		MainMenuActivity g = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(game, Cards((Rules) Get(g.findViewById(R.id.solitaire), "mRules")));
		g.findViewById(R.id.button_menu).performClick();
		Click(R.id.button_replay);
		Click(R.id.button_yes);						// the deal as it was dealt, though loaded from the save
		assertEquals(deal, Cards((Rules) Get(g.findViewById(R.id.solitaire), "mRules")));
	}

	// Back asks (also after a warning answered No, as the win dialog's new game does); No
	// stays, Yes goes to Main
	@Test
	public void back() {
		Table t = new Table(Rules.SOLITAIRE);
		Menu(t, R.id.button_home);
		Click(R.id.button_close);
		t.game.showWin();
		Click(R.id.button_play);
		assertEquals(t.game.getString(R.string.play_new_game), Text(R.id.dialog_title_text));
		Click(R.id.button_close);
		Key(t, KeyEvent.KEYCODE_BACK);
		Click(R.id.button_close);
		assertNull(Next(t));
		Key(t, KeyEvent.KEYCODE_BACK);
		Click(R.id.button_yes);
		assertEquals(Main.class.getName(), Next(t).getComponent().getClassName());
	}

	private static int Pixel(Table t, int x, int y) {
		Bitmap b = Bitmap.createBitmap(t.view.getWidth(), t.view.getHeight(), Bitmap.Config.ARGB_8888);
		t.view.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	// Each pile's hidden count and cards
	private static String Cards(Rules rules) {
		StringBuilder s = new StringBuilder();
		for (CardAnchor x : rules.GetAnchorArray()) {
			s.append('|').append(x.GetHiddenCount());
			for (int i = 0; i < x.GetCount(); i++)
				s.append(',').append(x.GetCards()[i].GetValue()).append(x.GetCards()[i].GetSuit());
		}
		return s.toString();
	}

	private static Object Get(Object o, String... names) throws ReflectiveOperationException {
		for (String name : names) {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}

	private static void Key(Table t, int key) {
		View decor = t.game.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		Table.Idle();
	}

	// The menu button, then this button of the menu dialog
	private static void Menu(Table t, int button) {
		t.game.findViewById(R.id.button_menu).performClick();
		Click(button);
	}

	private static void Click(int id) {
		Dialog().findViewById(id).performClick();
		Table.Idle();
	}

	private static Dialog Dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String Text(int id) {
		return ((TextView) Dialog().findViewById(id)).getText().toString();
	}

	private static Intent Next(Table t) {
		return shadowOf(t.game).getNextStartedActivity();
	}
}
