/*
 * Builds the dialog's view in code: a vertical LinearLayout of rows, each row a horizontal
 * LinearLayout of fixed-size swatches. Each swatch carries its color as its tag, so one shared
 * listener serves them all. Closing the dialog without a tap never calls the result.
 */
package com.torlavia.solitaire.pack.background;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog of color swatches, four to a row. A tap hands the swatch's color to the result and
 * closes the dialog.
 */
public class ColorChooser {

	private static final int[] COLORS = { 0xFF0B4F1A, 0xFF2E8B3A, 0xFF6FBF73, 0xFF0D2F6B, 0xFF3A7BD5, 0xFF4A148C,
			0xFF6B0D0D, 0xFFC0392B, 0xFFF1C40F, 0xFF8B5A2B, 0xFF000000, 0xFFFFFFFF };

	public static void show(Context context, final ColorChoiceResult result) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag was stored as an int and so boxed to Integer, which this cast unboxes.
				result.setColor((Integer) v.getTag());
				dialog.dismiss();
			}
		};

		// Swatches are 48 dp square, with margins an eighth of that; at density 2 that is 96 px
		// swatches with 12 px margins.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		int margin = size / 8;
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(margin, margin, margin, margin);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// With twelve colors this makes three rows. Index 0 always starts a row, so row is
			// never null when a swatch is added.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				grid.addView(row);
			}
			View swatch = new View(context);
			swatch.setBackgroundColor(COLORS[i]);
			swatch.setTag(COLORS[i]);
			swatch.setOnClickListener(click);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(swatch, lp);
		}

		dialog.setContentView(grid);
		dialog.show();
	}
}
