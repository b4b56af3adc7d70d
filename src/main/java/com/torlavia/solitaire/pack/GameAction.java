package com.torlavia.solitaire.pack;

/**
 * An action a game offers on an ActionButton.
 */
public interface GameAction {
	int getResourceId();
	void notifyPerformed();
}
