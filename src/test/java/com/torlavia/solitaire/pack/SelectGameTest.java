/*
 * Drives the game list activity under Robolectric and checks its two views, the category buttons
 * and the game list, which take turns being shown. Each category button's label and count must
 * match its list, and each row's name and description must match the string arrays at the game's
 * position in solitaire_id_array. Tapping a game opens a dialog whose play button starts
 * MainMenuActivity with the game's id, and whose info button shows the rules. The back button
 * finishes the activity.
 */
package com.torlavia.solitaire.pack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game list as Main's Select opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelectGameTest {
	/**
	 * JUnit builds a new instance for each test method, so every test starts with a freshly set-up
	 * activity showing the categories.
	 */
	SelectGame s = Robolectric.buildActivity(SelectGame.class).setup().get();
	Resources r = s.getResources();
	ViewGroup niches = s.findViewById(R.id.niche_parent);
	ListView list = s.findViewById(R.id.listview);
	/**
	 * The order of all games. Its positions index the parallel name, description and rules arrays.
	 */
	int[] ids = r.getIntArray(R.array.solitaire_id_array);

	@Test
	public void categoriesCountAndListTheirGames() {
		String[] names = r.getStringArray(R.array.niche_names);
		assertEquals(names.length, niches.getChildCount());
		niches.performClick();											// between the buttons: nothing
		assertTrue(niches.isShown() && !list.isShown());
		for (int n = 0; n < names.length; n++) {
			View button = niches.getChildAt(n);
			assertEquals(names[n], text(button.findViewById(R.id.niche_button)));
			String count = text(button.findViewById(R.id.niche_button_count));
			button.performClick();
			assertTrue(list.isShown() && !niches.isShown());
			// The count label is compared as text, so a list of 5 rows must read "5".
			assertEquals("" + list.getCount(), count);					// says how many games it lists
			int[] listed = new int[list.getCount()];
			for (int i = 0; i < listed.length; i++) {
				// A null convertView makes the adapter build a new row, so rows are read even if
				// the ListView has not laid them out.
				View row = list.getAdapter().getView(i, null, list);
				listed[i] = Integer.parseInt(text(row.findViewById(R.id.gameId)));
				int k = index(listed[i]);
				assertEquals(r.getStringArray(R.array.solitaire_array)[k], text(row.findViewById(R.id.name)));
				assertEquals(r.getStringArray(R.array.solitaire_desc_array)[k], text(row.findViewById(R.id.desc)));
			}
			if (names[n].equals("Golf"))
				assertArrayEquals(r.getIntArray(R.array.golf_id_array), listed);
			// The first category must list every game in id-array order.
			if (n == 0)
				assertArrayEquals(ids, listed);
			s.findViewById(R.id.button_niche_back).performClick();		// back to the categories
			assertTrue(niches.isShown() && !list.isShown() && !s.findViewById(R.id.button_niche_back).isShown());
		}
	}

	@Test
	public void aGameOpensItsDialogToPlayOrReadTheRules() {
		niches.getChildAt(0).performClick();
		// k serves as both the list row and the array index, which holds only because the first
		// category lists games in ids order.
		int k = 3;
		Dialog d = tap(k);
		assertEquals(r.getStringArray(R.array.solitaire_array)[k], text(d.findViewById(R.id.dialog_title_text)));
		d.findViewById(R.id.button_play).performClick();
		Intent play = shadowOf(s).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(ids[k], play.getIntExtra("NewGame", 0));
		// A second tap opens a new dialog. Its info button shows a rules dialog, which
		// getLatestDialog then returns.
		tap(k).findViewById(R.id.button_info).performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(r.getStringArray(R.array.solitaire_rules_array)[k], text(d.findViewById(R.id.rules_text)));
	}

	@Test
	public void backLeaves() {
		s.findViewById(R.id.button_back).performClick();
		assertTrue(s.isFinishing());
	}

	private Dialog tap(int position) {
		// The shadow lays out the rows first, so performItemClick can find the row at that
		// position.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * This is a linear search. An id missing from ids runs past the end and fails the test with
	 * ArrayIndexOutOfBoundsException.
	 */
	private int index(int id) {
		int k = 0;
		while (ids[k] != id) k++;
		return k;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
