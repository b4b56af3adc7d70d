/*
 * Image button that stays invisible until it is given a GameAction. Each constructor hides it, and
 * setAction either shows it with the action's image and a click listener that calls
 * notifyPerformed, or hides it and removes the listener when passed null.
 */
package com.torlavia.solitaire.pack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.torlavia.solitaire.pack.GameAction;

public class ActionButton extends ImageButton {


    public ActionButton(Context context) {
        super(context);

        hide();
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        hide();
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        hide();
    }

    private void hide() {
        setVisibility( INVISIBLE);
    }

    private void show() {
        setVisibility( VISIBLE);
    }

    public void setAction(final GameAction action) {
        if(action == null) {
            hide();
            // Clearing the listener drops its reference to the previously set action.
            setOnClickListener(null);
        } else {
            show();

            setImageResource(action.getResourceId());
            // The listener captures this action; each later setAction call replaces it with a new
            // listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.notifyPerformed();
                }
            });
        }
    }
}
