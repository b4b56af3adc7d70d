package com.torlavia.solitaire.pack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Stack;

/**
 * The game table: draws the game, takes the touches (drag, drop, tap, fling), runs the rules'
 * events, keeps the undo history and saves and loads the game. The view `solitaire` of
 * R.layout.game, so its context is the MainMenuActivity.
 */
public class SolitaireView extends View {

	// Bundle keys of a game: ints, then int arrays (stored as "1,2,3" in the settings)
	private static final String[] INT_KEYS = {"cardAnchorCount", "cardCount", "rulesExtra", "score"};
	private static final String[] ARRAY_KEYS = {"anchorCardCount", "anchorHiddenCount", "value", "suit"};

	private Rules mRules;
	private int mType;
	private Stack<Move> mMoveHistory = new Stack<Move>();
	private AnimateCard mAnimateCard;
	private MoveCard mMoveCard = new MoveCard();
	private DrawMaster mDrawMaster;
	private Bundle mStartDeal;			// the fresh deal, for RestartGame
	private boolean mWon;
	private boolean mHaveDeal;
	private boolean mClickedUndo;
	private boolean mEventsPosted;

	private GestureDetector mGesture;
	private boolean mFling;
	private float mFlingSpeed;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;

	// Runs the queued events once no card is flying; a landing card calls Refresh again
	private Runnable mHandleEvents = new Runnable() {
		public void run() {
			mEventsPosted = false;
			if (mRules != null && !mAnimateCard.GetAnimate()) {
				mRules.HandleEvents();
				showUndo();
			}
		}
	};

	public SolitaireView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawMaster = new DrawMaster(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// a fling is a release faster than about 1000 dp a second
		mFlingSpeed = 1000 * getResources().getDisplayMetrics().density;
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mFling = Math.hypot(vx, vy) > mFlingSpeed;
				return true;
			}
		});
		mGesture.setIsLongpressEnabled(false);
	}

	private MainMenuActivity Game() {
		return (MainMenuActivity) getContext();
	}

	// A new deal of this type
	public void InitGame(int type) {
		Game().GetSettings().edit().putInt("LastType", type).commit();	// also the first game on a new install
		StartGame(type, null);
		mStartDeal = GetGameBundle();
	}

	// Builds the rules from a bundle (null: deal anew) and lays them out if the size is known
	private void StartGame(int type, Bundle map) {
		mType = type;
		mWon = false;
		showDealBtn(false);
		mMoveHistory = new Stack<Move>();
		mAnimateCard = new AnimateCard(this);
		mRules = Rules.CreateRules(type, map, this, mMoveHistory, mAnimateCard);
		if (getWidth() > 0)
			mRules.Resize(getWidth(), getHeight());
		showUndo();
		Refresh();
	}

	// The same cards again
	public void RestartGame() {
		StartGame(mType, mStartDeal);
	}

	public void reInitGame() {
		InitGame(mType);
	}

	// The game as the variants read it back in Init
	private Bundle GetGameBundle() {
		CardAnchor[] anchors = mRules.GetAnchorArray();
		int[] count = new int[anchors.length], hidden = new int[anchors.length];
		int total = 0;
		for (int i = 0; i < anchors.length; i++) {
			count[i] = anchors[i].GetCount();
			hidden[i] = anchors[i].GetHiddenCount();
			total += count[i];
		}
		int[] value = new int[total], suit = new int[total];
		int k = 0;
		for (CardAnchor anchor : anchors) {
			for (int i = 0; i < anchor.GetCount(); i++, k++) {
				value[k] = anchor.GetCards()[i].GetValue();
				suit[k] = anchor.GetCards()[i].GetSuit();
			}
		}
		Bundle map = new Bundle();
		map.putInt("cardAnchorCount", anchors.length);
		map.putInt("cardCount", mRules.GetCardCount());
		map.putIntArray("anchorCardCount", count);
		map.putIntArray("anchorHiddenCount", hidden);
		map.putIntArray("value", value);
		map.putIntArray("suit", suit);
		map.putInt("rulesExtra", mRules.GetRulesExtra());
		map.putInt("score", mRules.GetScore());
		return map;
	}

	// Called on stop: the game goes to the settings, a won one is not kept
	public void SaveGame() {
		SharedPreferences.Editor editor = Game().GetSettings().edit();
		if (mWon) {
			editor.putBoolean("SolitaireSaveValid", false).commit();
			return;
		}
		editor.putInt("SaveType", mType);
		PutGame(editor, "", GetGameBundle());
		PutGame(editor, "start.", mStartDeal);
		editor.putBoolean("SolitaireSaveValid", true).commit();
	}

	// The saved game, if one is stored, with the start of its deal
	public boolean LoadSave() {
		SharedPreferences settings = Game().GetSettings();
		int type = settings.getInt("SaveType", 0);
		if (type == 0)
			return false;
		StartGame(type, GetGame(settings, ""));
		mStartDeal = GetGame(settings, "start.");
		return true;
	}

	// A game bundle to the settings, its keys under the prefix
	private static void PutGame(SharedPreferences.Editor editor, String prefix, Bundle map) {
		for (String key : INT_KEYS)
			editor.putInt(prefix + key, map.getInt(key));
		for (String key : ARRAY_KEYS) {
			StringBuilder s = new StringBuilder();
			for (int v : map.getIntArray(key))
				s.append(s.length() > 0 ? "," : "").append(v);
			editor.putString(prefix + key, s.toString());
		}
	}

	private static Bundle GetGame(SharedPreferences settings, String prefix) {
		Bundle map = new Bundle();
		for (String key : INT_KEYS)
			map.putInt(key, settings.getInt(prefix + key, 0));
		for (String key : ARRAY_KEYS) {
			String s = settings.getString(prefix + key, "");
			String[] parts = s.length() > 0 ? s.split(",") : new String[0];
			int[] a = new int[parts.length];
			for (int i = 0; i < a.length; i++)
				a[i] = Integer.parseInt(parts[i]);
			map.putIntArray(key, a);
		}
		return map;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Card.SetSize(w);
		mDrawMaster.Refresh();
		if (mRules != null)
			mRules.Resize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDrawMaster.DrawBackground(canvas, getWidth(), getHeight());
		if (mRules == null)
			return;
		for (CardAnchor anchor : mRules.GetAnchorArray())
			anchor.Draw(mDrawMaster, canvas);
		if (mMoveCard.IsValid())
			mMoveCard.Draw(mDrawMaster, canvas);
		if (mAnimateCard.GetAnimate())
			mAnimateCard.Draw(mDrawMaster, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		mGesture.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFling = false;
			mDownX = x;
			mDownY = y;
			// each touch hands the events back on (Cruel turns them off after a card lands)
			mRules.SetIgnoreEvents(false);
			if (!mAnimateCard.GetAnimate())
				GrabCard(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMoveCard.IsValid()) {
				mMoveCard.MovePosition(x - mLastX, y - mLastY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// a press that barely moved is a tap: a held card goes back first
			boolean tap = Math.abs(x - mDownX) < mTouchSlop && Math.abs(y - mDownY) < mTouchSlop;
			if (mMoveCard.IsValid()) {
				if (tap)
					mMoveCard.Release();
				else if (mFling)
					mRules.Fling(mMoveCard);
				else if (!DropCards())
					mMoveCard.Release();
			}
			if (tap) {
				for (CardAnchor anchor : mRules.GetAnchorArray())
					if (anchor.TapCard(x, y))
						break;
			}
			mRules.SetExpandStack(false);
			Refresh();
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	// The topmost pile under the finger gives the card taken (and those above it)
	private void GrabCard(float x, float y) {
		CardAnchor[] anchors = mRules.GetAnchorArray();
		for (int i = anchors.length - 1; i >= 0; i--) {
			Card card = anchors[i].GrabCard(x, y);
			if (card != null) {
				mMoveCard.Initialize(anchors[i], card);
				mRules.SetExpandStack(true);
				invalidate();
				return;
			}
		}
	}

	// The first other pile that the dragged card is over and that takes it gets the cards; the
	// move is recorded
	private boolean DropCards() {
		CardAnchor from = mMoveCard.GetAnchor();
		Card card = mMoveCard.GetTopCard();
		int close = Card.getWidth() / 2;
		for (CardAnchor to : mRules.GetAnchorArray()) {
			if (to != from && to.IsOverCard(card.GetX() + Card.getWidth() / 2, card.GetY() + Card.getHeight() / 2, close)
					&& to.CanDropCard(mMoveCard, close)) {
				int count = mMoveCard.GetCount();
				to.AddCards(mMoveCard.DumpCards(false));
				mMoveHistory.push(new Move(from.GetNumber(), to.GetNumber(), count, false, from.UnhideTopCard()));
				showUndo();
				playSound(1);
				return true;
			}
		}
		return false;
	}

	// Redraws and runs the queued events (posted once)
	public void Refresh() {
		invalidate();
		if (!mEventsPosted) {
			mEventsPosted = true;
			post(mHandleEvents);
		}
	}

	public void StopAnimating() {
		invalidate();
	}

	public void StartAnimating() {
		invalidate();
	}

	// Takes back the last move: a range gives back count cards from each anchor, a deal (invert)
	// comes back one by one, a run keeps its order; a bared card is hidden again
	public void Undo() {
		mAnimateCard.Cancel();
		if (!mMoveHistory.empty()) {
			Move move = mMoveHistory.pop();
			CardAnchor[] anchors = mRules.GetAnchorArray();
			CardAnchor from = anchors[move.GetFrom()];
			boolean oneByOne = move.GetInvert() || move.GetToBegin() != move.GetToEnd();
			mRules.SetIgnoreEvents(true);
			for (int i = move.GetToEnd(); i >= move.GetToBegin(); i--) {
				Card[] cards = new Card[move.GetCount()];
				for (int j = cards.length - 1; j >= 0; j--)
					cards[j] = anchors[i].PopCard();
				for (int j = 0; j < cards.length; j++)
					from.AddCard(cards[oneByOne ? cards.length - 1 - j : j]);
			}
			if (move.GetUnhide())
				from.SetHiddenCount(from.GetHiddenCount() + 1);
			if (from instanceof DealFrom)	// a deal from the stock
				mRules.AddDealCount();
			mRules.SetIgnoreEvents(false);
		}
		showUndo();
		if (mClickedUndo)
			playSound(0);
		mClickedUndo = false;
		invalidate();
	}

	public void clickedUndo(boolean clicked) {
		mClickedUndo = clicked;
	}

	public void showUndo() {
		Game().showHiddenButton(0, !mMoveHistory.empty());
	}

	public void goDeal() {
		mRules.SetIgnoreEvents(false);
		mRules.EventAlert(Rules.EVENT_DEAL, mRules.GetAnchorArray()[0]);
	}

	public void showDealBtn(boolean show) {
		mHaveDeal = show;
		Game().showHiddenButton(1, show);
	}

	public boolean IsHaveDeal() {
		return mHaveDeal;
	}

	public void ChangeViewMode(int mode) {
		invalidate();
	}

	// Once a game
	public void DisplayWin() {
		if (mWon)
			return;
		mWon = true;
		playSound(3);
		Game().showWin();
	}

	public boolean GetWinCheck() {
		return mWon;
	}

	public boolean IsGolf() {
		return mType >= Rules.GOLF_SOLITAIRE_EASY && mType <= Rules.GOLF_SOLITAIRE_HARD;
	}

	public void playSound(int id) {
		Game().playSound(id);
	}

	public void setPlayingDeal(boolean state) {
		Game().setPlayingDeal(state);
	}

	// The settings again: auto-move, card style and back, table
	public void RefreshOptions() {
		mRules.RefreshOptions();
		mDrawMaster.Refresh();
		invalidate();
	}

	public void onPause() {
		mAnimateCard.Cancel();
	}

	public void onResume() {
		RefreshOptions();
		switch (new SolitairePrefs(getContext()).screenOrient()) {
		case LANDSCAPE:
			Game().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case PORTRAIT:
			Game().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			Game().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
