/*
 * Queues events in arrival order, each with an optional anchor and card. HandleEvent removes the
 * oldest and calls the EventProcess overload that matches what was set on it. Nothing runs until
 * HandleEvent is called.
 */
package com.torlavia.solitaire.pack;

import java.util.LinkedList;

/**
 * The event queue of one Rules object. HandleEvent hands the oldest event to the matching
 * EventProcess.
 */
class EventPoster {
	private static class Event {
		int mType;
		CardAnchor mAnchor;
		Card mCard;
	}

	private LinkedList<Event> mQueue = new LinkedList<Event>();
	private Rules mRules;

	public EventPoster(Rules rules) {
		mRules = rules;
	}

	public void PostEvent(int event) {
		PostEvent(event, null, null);
	}

	public void PostEvent(int event, CardAnchor anchor) {
		PostEvent(event, anchor, null);
	}

	public void PostEvent(int event, CardAnchor anchor, Card card) {
		Event e = new Event();
		e.mType = event;
		e.mAnchor = anchor;
		e.mCard = card;
		mQueue.add(e);
	}

	public boolean HasEvent() {
		return !mQueue.isEmpty();
	}

	public void HandleEvent() {
		Event e = mQueue.poll();
		if (e == null) return;
		// The card decides first, so an event posted with a card but no anchor still reaches the
		// three-argument overload, with a null anchor.
		if (e.mCard != null)
			mRules.EventProcess(e.mType, e.mAnchor, e.mCard);
		else if (e.mAnchor != null)
			mRules.EventProcess(e.mType, e.mAnchor);
		else
			mRules.EventProcess(e.mType);
	}

	public void ClearEvent() {
		mQueue.clear();
	}
}
