/*
 * Fixed ids 0 to 2, one per background kind, held in Id.
 */
package com.torlavia.solitaire.pack.background;

public enum BackgroundType {
    GRADIENT(0),
    BUILDIN(1),
    CUSTOM(2);

    public final int Id;

    private BackgroundType(int id) {
        this.Id = id;
    }
}
