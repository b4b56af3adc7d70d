/*
 * Drives the main screen and the game screen through Robolectric: each test clicks a button or
 * sends a key, then reads either the next started Intent or the latest dialog from Robolectric's
 * shadows. The play test links the two screens through the "SolitairePreferences" store, reading
 * SaveType, value and SolitaireSaveValid after a game screen has been stopped. The two click
 * helpers differ only in where the view is found and in running Table.Idle() before the intent is
 * read, and open adds the check that a dialog is showing.
 */
package com.torlavia.solitaire.pack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and the dialogs Xbutton builds that the other tests don't open. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Built, started and resumed anew for each test, since JUnit makes a new instance of the class
	 * for every test method.
	 */
	Main main = Robolectric.buildActivity(Main.class).setup().get();

	@Test
	public void showsButtonsAndAnimatesPlay() {
		// isShown is true only when the view and all of its parents are visible and attached, so a
		// hidden container fails this too.
		for (int id : new int[] {R.id.button_play, R.id.button_select, R.id.button_settings, R.id.button_share,
				R.id.button_more, R.id.banner_container})
			assertTrue(main.findViewById(id).isShown());
		// The animations recorded on the Play button, in the order they were started; only the
		// first two are checked, and only by type.
		List<?> moves = shadowOf((View) main.findViewById(R.id.button_play)).getAnimations();	// right_up, then grow
		assertTrue(moves.get(0) instanceof TranslateAnimation && moves.get(1) instanceof ScaleAnimation);
	}

	@Test
	public void playOpensSavedElseLastElseFirstGame() {
		// Mode 0 is MODE_PRIVATE; this is the store the tests read a stopped game screen's save
		// from.
		SharedPreferences p = main.getSharedPreferences("SolitairePreferences", 0);
		// Nothing is saved yet, so Play falls back to the first type in solitaire_id_array.
		assertEquals(main.getResources().getIntArray(R.array.solitaire_id_array)[0], play(p));
		// Stopping a Yukon game screen leaves a valid save behind, so the next Play must reopen
		// it.
		new Table(Rules.YUKON).controller.pause().stop();
		String deal = p.getString("value", "");
		assertEquals(Rules.YUKON, play(p));
		assertEquals(deal, p.getString("value", ""));				// the saved game itself
		// With the save marked invalid, only the last type played remains to choose from.
		p.edit().putBoolean("SolitaireSaveValid", false).commit();
		assertEquals(Rules.YUKON, play(p));
		assertNotEquals(deal, p.getString("value", ""));			// a new deal of the last type
	}

	// Play, the game screen it opens, then the type that screen saves on stop
	private int play(SharedPreferences p) {
		// The intent is only recorded, not run, so the next line must build the screen from it by
		// hand.
		Intent i = click(main, R.id.button_play);
		assertEquals(MainMenuActivity.class.getName(), i.getComponent().getClassName());
		// Pause and stop make the new screen write its save, so SaveType tells which type it
		// opened; the default of 0 is returned if nothing was written.
		Robolectric.buildActivity(MainMenuActivity.class, i).setup().pause().stop();
		return p.getInt("SaveType", 0);
	}

	@Test
	public void selectAndSettingsStartTheirScreens() {
		assertEquals(SelectGame.class.getName(), click(main, R.id.button_select).getComponent().getClassName());
		assertEquals(Preferences.class.getName(), click(main, R.id.button_settings).getComponent().getClassName());
	}

	@Test
	public void shareAndMoreApps() {
		// The share button wraps its real intent in a chooser, and the wrapped intent travels as
		// EXTRA_INTENT.
		Intent chooser = click(main, R.id.button_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(main.getString(R.string.share_url), share.getStringExtra(Intent.EXTRA_TEXT));
		Intent more = click(main, R.id.button_more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(main.getString(R.string.market_url), more.getDataString());
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		Dialog d = back();
		assertNotNull(d.findViewById(R.id.confirm_text));
		click(main, d, R.id.button_close);
		// After No, the dialog must be gone and the activity must still be running.
		assertFalse(d.isShowing() || main.isFinishing());
		// A second back opens a fresh dialog, which this time is answered Yes.
		click(main, back(), R.id.button_yes);
		assertTrue(main.isFinishing());
		// the game screen's Yes brings this Main forward and closes the screens above it
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
	}

	private Dialog back() {
		// A full press needs both the down and the up event; the dialog must be showing before it
		// is returned.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	// On the game screen: rules, menu, win, the warnings; background and card back chosen
	@Test
	public void dialogs() {
		Table t = new Table(Rules.YUKON);
		MainMenuActivity g = t.game;
		// The deal as first dealt, for the replay and new game checks below.
		String deal = deal(t);
		Dialog d = open(g, R.id.button_info);						// this game's rules, no play button
		int i = 0;
		while (g.getResources().getIntArray(R.array.solitaire_id_array)[i] != Rules.YUKON) i++;
		// The rules and id arrays share their indices, so the index found for YUKON picks its
		// rules text.
		assertEquals(g.getResources().getStringArray(R.array.solitaire_rules_array)[i], text(d, R.id.rules_text));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.button_play).getVisibility());
		click(g, d, R.id.button_close);
		assertFalse(d.isShowing());

		int[] leave = {R.id.button_select, R.id.button_settings, R.id.button_share, R.id.button_more};
		// Share and more carry no component, only an action, so for these two the action is
		// compared instead of a class name.
		String[] to = {SelectGame.class.getName(), Preferences.class.getName(), Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
		for (int k = 0; k < leave.length; k++) {
			Intent in = click(g, open(g, R.id.button_menu), leave[k]);
			assertEquals(to[k], in.getComponent() != null ? in.getComponent().getClassName() : in.getAction());
		}
		// Clear empties every pile, so until a redeal the deal string is "".
		t.Clear();
		warn(g, open(g, R.id.button_menu), R.id.button_replay, R.string.warning_restart, R.id.button_close);
		assertEquals("", deal(t));									// No keeps the game
		// Yes on restart deals the game's first deal again, not the cleared table.
		warn(g, open(g, R.id.button_menu), R.id.button_replay, R.string.warning_restart, R.id.button_yes);
		assertEquals(deal, deal(t));								// the same deal again
		warn(g, open(g, R.id.button_menu), R.id.button_play, R.string.play_new_game, R.id.button_yes);
		assertNotEquals(deal, deal(t));								// a new one
		// None of the three answers above may leave the game screen.
		assertNull(shadowOf(g).getNextStartedActivity());

		// showWin opens the win dialog straight away; its menu and home buttons each warn before
		// leaving.
		g.showWin();
		Intent in = warn(g, ShadowDialog.getLatestDialog(), R.id.button_menu, R.string.warning_new_game, R.id.button_yes);
		assertEquals(SelectGame.class.getName(), in.getComponent().getClassName());
		g.showWin();
		in = warn(g, ShadowDialog.getLatestDialog(), R.id.button_home, R.string.warning_home, R.id.button_yes);
		assertEquals(Main.class.getName(), in.getComponent().getClassName());

		int[] titles = {R.string.bg_selected, R.string.backcard_selected};
		for (int k = 0; k < 2; k++) {
			// k of 0 and then 1 opens the background and then the card back dialog, as the titles
			// checked next show.
			new Xbutton(g, 2).createDialog(Xbutton.DIALOG_BG_SELECTED + k);
			d = ShadowDialog.getLatestDialog();
			assertEquals(g.getString(titles[k]), text(d, R.id.dialog_title_text));
			assertEquals(View.INVISIBLE, d.findViewById(R.id.button_info).getVisibility());
			in = click(g, d, R.id.button_play);						// back to the game, resumed
			assertEquals(MainMenuActivity.class.getName(), in.getComponent().getClassName());
			// A NewGame extra of 0, or none at all, brings the game back as it was.
			assertEquals(0, in.getIntExtra("NewGame", 0));
		}
	}

	// The dialog's button opens a warning with this text; the answer closes it
	private static Intent warn(Activity a, Dialog d, int button, int text, int answer) {
		// The dialog's button opens the warning, which is then the latest dialog.
		click(a, d, button);
		Dialog w = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(text), text(w, R.id.dialog_title_text));
		Intent in = click(a, w, answer);
		assertFalse(w.isShowing());
		return in;
	}

	/**
	 * Each card becomes value * 4 + suit, with a comma after it, e.g. a king of suit 2 gives
	 * "54,"; piles are not marked apart, so only the order of all cards counts.
	 */
	private static String deal(Table t) {
		StringBuilder s = new StringBuilder();
		for (CardAnchor a : t.rules().GetAnchorArray())
			for (int i = 0; i < a.GetCount(); i++)
				s.append(a.GetCards()[i].GetValue() * 4 + a.GetCards()[i].GetSuit()).append(',');
		return s.toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity also removes the intent it returns, so every call sees only what
		// was started since the last one, and null if nothing was.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent click(Activity a, Dialog d, int id) {
		d.findViewById(id).performClick();
		// Table.Idle() runs before the intent is read, unlike the other click.
		Table.Idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static Dialog open(Activity a, int id) {
		a.findViewById(id).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Asserts the dialog is showing before handing it back.
		return ShadowDialog.getLatestDialog();
	}
}
