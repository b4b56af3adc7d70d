/*
 * Callback for passing a chosen colour as an int value.
 */
package com.torlavia.solitaire.pack.background;

public interface ColorChoiceResult {
    public void setColor(int color);
}
