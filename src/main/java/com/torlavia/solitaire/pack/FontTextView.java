/*
 * A TextView with only the two standard constructors, adding no behaviour of its own.
 */
package com.torlavia.solitaire.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
