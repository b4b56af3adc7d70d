/*
 * Adds nothing to TextView: both constructors only pass their arguments on.
 */
package com.torlavia.solitaire.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
