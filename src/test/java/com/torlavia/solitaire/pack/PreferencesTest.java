/*
 * Each test opens the settings screen from the game's menu, changes one page, closes it and checks
 * what the resumed game does: cards moved home, the orientation asked for, sounds played or pixels
 * drawn. Open and Close step both activities through their lifecycles in the order of a real
 * screen switch: the game pauses, the settings screen comes up, then the game stops, and on the
 * way back the settings screen pauses, the game restarts and resumes, and only then is the
 * settings screen stopped. Pixel, Middle and Near turn drawings into colours to compare, and F
 * reaches private fields.
 */
package com.torlavia.solitaire.pack;

import static com.torlavia.solitaire.pack.Table.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import com.torlavia.solitaire.pack.background.Background;
import com.torlavia.solitaire.pack.render.CustomCardRenderer;

/**
 * The settings screen opened from the game's menu and clicked, then what the game reads on its
 * next resume (Klondike: stock 0, waste 1, foundations 2-5, piles 6-12).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {
	/**
	 * Controller of the settings screen now open; Open sets it and Close and the tests use it.
	 */
	private ActivityController<Preferences> p;

	// Menu, Settings: the game goes behind the settings screen, which shows this page
	private Preferences Open(Table t, int page) {
		t.game.findViewById(R.id.button_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_settings).performClick();
		// Built from the intent the menu's Settings button started, as the real screen would be.
		p = Robolectric.buildActivity(Preferences.class, shadowOf(t.game).getNextStartedActivity());
		// The game pauses before the settings screen is set up and stops only after it, as in a
		// real switch.
		t.controller.pause();
		p.setup();
		t.controller.stop();
		// Opens the page for the given button, whose rows the tests then tap.
		p.get().findViewById(page).performClick();
		Table.Idle();
		return p.get();
	}

	// The back button; the game comes to the front again
	private void Close(Table t) {
		p.get().findViewById(R.id.button_back).performClick();
		// The Back button must finish the settings screen itself.
		assertTrue(p.get().isFinishing());
		p.pause();
		// The game resumes before the settings screen stops, so the new settings are read on that
		// resume.
		t.controller.restart().start().resume();
		p.stop().destroy();
		// Read again from the rules, so that piles laid out later go to the anchors the resumed
		// game holds.
		t.a = t.rules().GetAnchorArray();
		Table.Idle();
	}

	private static View Row(Preferences s, int i) {
		return ((ViewGroup) s.findViewById(R.id.options_parent_view)).getChildAt(i);
	}

	/**
	 * The index of the first checked row, or -1 if no row is checked.
	 */
	private static int Checked(Preferences s) {
		ViewGroup rows = s.findViewById(R.id.options_parent_view);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((CheckBox) Row(s, i).findViewById(R.id.option_checkbox_box)).isChecked())
				return i;
		return -1;
	}

	private static int Home(Table t) {
		// The cards on the four Klondike foundations, anchors 2 to 5.
		return t.a[2].GetCount() + t.a[3].GetCount() + t.a[4].GetCount() + t.a[5].GetCount();
	}

	private static Object F(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// The view drawn, the colour at (x, y)
	private static int Pixel(View v, float x, float y) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	/**
	 * Each of the four 8 bit channels must lie within 6 of the one wanted, e.g. 0xFFC0392B against
	 * 0xFFC3372B passes.
	 */
	private static void Near(int want, int got) {
		for (int s = 0; s < 32; s += 8)
			assertEquals(want >> s & 255, got >> s & 255, 6);
	}

	private static int Middle(Table t, int id) {
		// The centre pixel of the picture as decoded, to compare with what the table draws.
		Bitmap b = BitmapFactory.decodeResource(t.game.getResources(), id);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	// A colour of the chooser's dialog
	private static void Pick(int colour) {
		// The swatches are found by their tag, the colour as an Integer.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(colour).performClick();
	}

	private static int Stock(Table t) {
		// The middle of the stock's top card, which shows the card back.
		return Pixel(t.view, t.a[0].mX + Card.getWidth() / 2, t.a[0].mY + Card.getHeight() / 2);
	}

	@Test
	public void autoMove() {
		Table t = new Table(Rules.SOLITAIRE);
		// Ace on 6, five on 7, four on 8 and two on 9; ALWAYS sends the ace and the two home after
		// the drag, FLING after the ace's fling, NEVER only the flung ace.
		int[] afterDrag = {2, 0, 0}, afterFling = {2, 2, 1};	// always, after a fling, never
		for (int i = 0; i < 3; i++) {
			Open(t, R.id.button_automove);
			// Rows 0, 1 and 2 stand for ALWAYS, FLING and NEVER, as the arrays above expect.
			Row(p.get(), i).performClick();
			Close(t);
			t.Clear();
			t.Pile(t.a[6], C(1, 0));
			t.Pile(t.a[7], C(5, 3));
			t.Pile(t.a[8], C(4, 2));
			t.Pile(t.a[9], C(2, 0));
			t.Drag(t.Top(t.a[8]), t.a[7]);
			assertEquals(afterDrag[i], Home(t));
			// With ALWAYS the ace has already gone home, so there is nothing left to fling.
			if (t.a[6].GetCount() > 0)
				t.Fling(t.Top(t.a[6]));
			assertEquals(afterFling[i], Home(t));
		}
	}

	// The page shows the stored choice checked, a tap checks only the row tapped
	@Test
	public void orientation() {
		Table t = new Table(Rules.SOLITAIRE);
		// The tap in round i checks row i + 1 (mod 3), so row 1 gives landscape, row 2 portrait
		// and row 0 unspecified, starting from row 0.
		int[] want = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
		for (int i = 0; i < 3; i++) {
			Preferences s = Open(t, R.id.button_orientation);
			assertEquals(i, Checked(s));
			Row(s, (i + 1) % 3).performClick();
			assertEquals((i + 1) % 3, Checked(s));
			Close(t);
			assertEquals(want[i], t.game.getRequestedOrientation());
		}
	}

	@Test
	public void sound() throws Exception {
		Table t = new Table(Rules.SOLITAIRE);
		for (boolean on : new boolean[] {false, true}) {
			Preferences s = Open(t, R.id.button_sound);
			// The box starts checked with sound on; the first round unchecks it, the second checks
			// it again.
			assertEquals(on ? -1 : 0, Checked(s));
			Row(s, 0).performClick();
			assertEquals(on ? 0 : -1, Checked(s));
			Close(t);
			// The game's SoundPool, read after Close, through private fields of the game and its
			// button helper.
			ShadowSoundPool pool = shadowOf((SoundPool) F(F(F(t.game, "xBtn"), "mMedia"), "soundPool"));
			pool.clearPlayed();
			t.Clear();
			t.Pile(t.a[0], C(5, 0));
			t.Tap(t.a[0]);								// a deal
			t.Undo();									// the undo button clicked
			for (int i = 0; i < 4; i++) {
				// Suits 0 to 2 full and suit 3 up to the queen, so its king wins.
				Card[] cards = new Card[i < 3 ? 13 : 12];
				for (int v = 0; v < cards.length; v++)
					cards[v] = C(v + 1, i);
				t.Pile(t.a[2 + i], cards);
			}
			t.Pile(t.a[6], C(13, 3));
			t.Drag(t.Top(t.a[6]), t.a[5]);				// a win
			assertTrue(t.game.getWinCheck());
			assertEquals(on, pool.wasResourcePlayed(R.raw.deal_one_card));
			assertEquals(on, pool.wasResourcePlayed(R.raw.click));
			assertEquals(on, pool.wasResourcePlayed(R.raw.win));
		}
	}

	@Test
	public void cardBack() {
		Table t = new Table(Rules.SOLITAIRE);
		Open(t, R.id.button_cardback);
		((ViewGroup) p.get().findViewById(R.id.carBackList)).getChildAt(5).performClick();
		Close(t);
		// The stock now shows back number 5.
		assertEquals(Middle(t, R.drawable.detailed_card_back_5), Stock(t));
	}

	// Classic faces come with the classic backs; the two choices look apart
	@Test
	public void cardStyle() throws Exception {
		Table t = new Table(Rules.SOLITAIRE);
		int a = Middle(t, R.drawable.card_select_1), b = Middle(t, R.drawable.card_select_2);
		// The two style previews must differ by over 96 in summed red, green and blue, so the
		// stock pixel below can tell the styles apart.
		assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 96);
		for (int i = 0; i < 2; i++) {
			Open(t, R.id.button_card);
			((ViewGroup) p.get().findViewById(R.id.carBackList)).getChildAt(i).performClick();
			Close(t);
			// The first choice, the classic style, draws with CustomCardRenderer.
			assertEquals(i == 0, F(F(t.view, "mDrawMaster"), "mRenderer") instanceof CustomCardRenderer);
			assertEquals(Middle(t, i == 0 ? R.drawable.classic_bgcard : R.drawable.detailed_card_back), Stock(t));
		}
	}

	@Test
	public void background() {
		Table t = new Table(Rules.SOLITAIRE);
		// The bottom right pixel, where the background shows.
		int w = t.view.getWidth() - 1, h = t.view.getHeight() - 1;
		Preferences s = Open(t, R.id.button_background);
		((ViewGroup) s.findViewById(R.id.ScrollParent)).getChildAt(1).performClick();	// a custom one
		Close(t);
		assertEquals(Middle(t, Background.CUSTOMIN_IDS[1]), Pixel(t.view, w, h));
		s = Open(t, R.id.button_background);
		((ViewGroup) s.findViewById(R.id.tab_menu)).getChildAt(1).performClick();		// a built-in one
		Table.Idle();
		GridView grid = s.findViewById(R.id.BuildinChooser);
		// Position 2 and id 2 are passed as the grid's own click would pass them.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Table.Idle();
		// The chosen cell is marked yellow.
		assertEquals(Color.YELLOW, ((ColorDrawable) grid.getChildAt(2).getBackground()).getColor());	// marked
		Close(t);
		assertEquals(Middle(t, Background.BUILDIN_IDS[2]), Pixel(t.view, w, h));
		s = Open(t, R.id.button_background);
		((ViewGroup) s.findViewById(R.id.tab_menu)).getChildAt(2).performClick();		// a gradient: two colours, a cell
		Table.Idle();
		s.findViewById(R.id.color_select_button0).performClick();
		Pick(0xFFC0392B);
		((ViewGroup) s.findViewById(R.id.GradientColors)).getChildAt(2).performClick();
		Pick(0xFF3A7BD5);
		grid = s.findViewById(R.id.GradientChooser);
		Table.Idle();
		View cell = grid.getChildAt(1);				// the horizontal one, drawn in the picked colours
		// Samples just inside the cell's left padding and at the same distance from its right
		// edge, at half its height.
		int pad = cell.getPaddingLeft() + 1, mid = cell.getHeight() / 2;
		Near(0xFFC0392B, Pixel(cell, pad, mid));
		Near(0xFF3A7BD5, Pixel(cell, cell.getWidth() - pad, mid));
		grid.performItemClick(cell, 1, 1);
		Close(t);
		// The table's bottom left and right corners show the two picked colours.
		assertEquals(0xFFC0392B, Pixel(t.view, 0, h));
		assertEquals(0xFF3A7BD5, Pixel(t.view, w, h));
		s = Open(t, R.id.button_background);					// a colour picked after the cell reaches the table too
		((ViewGroup) s.findViewById(R.id.tab_menu)).getChildAt(2).performClick();
		Table.Idle();
		s.findViewById(R.id.color_select_button0).performClick();
		Pick(0xFFF1C40F);
		Close(t);
		assertEquals(0xFFF1C40F, Pixel(t.view, 0, h));
	}

	// The screen's Back button (in Close), then the phone's back key
	@Test
	public void backLeaves() {
		Table t = new Table(Rules.SOLITAIRE);
		Open(t, R.id.button_automove);
		Close(t);
		Preferences s = Open(t, R.id.button_automove);
		// The phone's back key, down and up, must finish the settings screen as its own Back
		// button does.
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
	}
}
