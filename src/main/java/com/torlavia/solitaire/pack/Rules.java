/*
 * Shared base for the solitaire variants: it holds the anchors, deck, view, move history and
 * preferences that each variant's Init, Resize and EventProcess work on. Events flow through a
 * per-rules EventPoster. EventAlert posts an event and refreshes the view unless events are being
 * ignored, and HandleEvents drains the queue while they are not. CreateRules picks the variant
 * class and level for a type code, then wires the view, history, animator and poster and reads
 * options. It calls Init last, so Init and anything it triggers find every collaborator set.
 */
package com.torlavia.solitaire.pack;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Stack;

public abstract class Rules {
	/**
	 * Event codes passed between EventAlert, the EventPoster and each variant's EventProcess; -1
	 * marks no event.
	 */
	public static final int EVENT_INVALID = -1;
    public static final int EVENT_DEAL = 1;
    public static final int EVENT_STACK_ADD = 2;
    public static final int EVENT_FLING = 3;
	public static final int EVENT_SMART_MOVE = 4;
    public static final int EVENT_DEAL_NEXT = 5;

    // Solitaire variants
    public static final int SOLITAIRE = 1;
    public static final int SPIDER = 2;
    public static final int FREECELL = 3;
    public static final int FORTYTHIEVES = 4;
    public static final int YUKON = 5;
    public static final int PYRAMID_EASY = 6;
    public static final int SCORPION = 7;
    public static final int CASTLE = 8;
    public static final int TRIPEAKS = 9;
    public static final int PYRAMID = 10;
    public static final int SOLITAIRE_DEAL3 = 11;
    public static final int SPIDER_2SUIT = 12;
    public static final int SPIDER_4SUIT = 13;
    public static final int GOLF_SOLITAIRE_EASY = 21;
    public static final int GOLF_SOLITAIRE_NORMAL = 22;
    public static final int GOLF_SOLITAIRE_HARD = 23;
    public static final int PYRAMID_14 = 24;
    public static final int PYRAMID_14_EASY = 25;
    public static final int DOUBLEKLONDIKE = 26;
    public static final int DOUBLEKLONDIKE_DEAL3 = 27;
    public static final int DOUBLEYUKON = 28;
    public static final int RUSSIAN = 29;
    public static final int DOUBLERUSSIAN = 30;
    public static final int ALASKA = 31;
	public static final int DOUBLEALASKA = 32;
    public static final int BAKERSDOZEN = 33;
    public static final int AUSTRALIAN = 34;
    public static final int BLACKHOLE = 35;
    public static final int BLACKHOLE_HARD = 36;
	public static final int BELEGUARD_CASTLE = 37;
	public static final int CANISTER = 38;
	public static final int CARPET = 39;
	public static final int CARPET_EASY = 40;
	public static final int TRIPEAKS_EASY = 41;
	public static final int MONTECARLO = 42;
	public static final int MONTECARLO_HARD = 43;
	public static final int GAPS = 44;
	public static final int GAPS_EASY = 45;
	public static final int INDIAN = 46;
	public static final int JOSEPHINE = 47;
	public static final int LIMITED = 48;
	public static final int LITTLEFORTY = 49;
	public static final int REDANDBLACK = 50;
	public static final int REDANDBLACK_HARD = 51;
	public static final int THIEVESOFEGYPT = 52;
	public static final int THIEVESOFEGYPT_HARD = 53;
	public static final int THIRTYSIX = 54;
	public static final int FOURSEASON = 55;
	public static final int CRUEL = 56;
	public static final int SEATOWERS = 57;
	public static final int SPIDERRETE_1SUIT = 58;
	public static final int SPIDERRETE_2SUIT = 59;
	public static final int SPIDERRETE_4SUIT = 60;
	public static final int SIMPLE_SIMON = 61;
	public static final int DOUBLE_SCORPION = 62;

	/**
	 * Set by CreateRules after construction, which replaces whatever the constructor chose.
	 */
	private int mType;

    /**
     * Card and anchor totals set by each variant's Init. RestoreCards compares a save against
     * them.
     */
    protected int mCardCount;
    protected int mCardAnchorCount;
    protected Deck mDeck;
    protected CardAnchor[] mCardAnchor;
    protected SolitaireView mView;
    protected AnimateCard mAnimateCard;
    /**
     * Stack handed in through CreateRules and shared with the caller; variants push a Move for
     * each change they make.
     */
    protected Stack<Move> mMoveHistory;
    protected SolitairePrefs mPrefs;
    /**
     * While true, EventAlert posts nothing and HandleEvents stops draining.
     */
    protected boolean mIgnoreEvents;
    /**
     * Set when the last card moved by fling. Under AutoMove.FLING, it lets auto-moves go on.
     */
    protected boolean mWasFling;
    protected SolitairePrefs.AutoMove mAutoMoveLevel;
    protected EventPoster mEventPoster;

    public boolean inExpand=false;

		protected CardAnchor[] mExtraAnchor = new CardAnchor[1];


    protected int mLevel;
    
    public int GetType()
    {
    	return mType; 
    }

    public int GetCardCount()
    {
		return mCardCount;
    }
    
    public CardAnchor[] GetAnchorArray()
    {
    	return mCardAnchor; 
    }
    
    public void SetType(int type)
    {
    	mType = type; 
    }

    public void SetView(final SolitaireView view)
    {
       	mView = view;
    	// Preferences are built from the view's context. RefreshOptions reads them, so the view
    	// must be set first.
    	mPrefs = new SolitairePrefs(view.getContext());
    }

    public void SetMoveHistory(final Stack<Move> moveHistory)
    {
    	mMoveHistory = moveHistory;
    }

    public void SetAnimateCard(AnimateCard a)
    {
    	mAnimateCard = a;
    }
    
    public void SetIgnoreEvents(final boolean state)
    {
    	mIgnoreEvents = state;
    }
    
    public void SetEventPoster(EventPoster ep)
    {
    	mEventPoster = ep;
    }
    
    public boolean GetIgnoreEvents()
    {
    	return mIgnoreEvents; 
    }

    /**
     * Extra per-variant state saved with a game; 0 unless a variant overrides it.
     */
    public int GetRulesExtra()
    {
    	return 0; 
    }
    	
    public String GetGameTypeString()
    {
    	return ""; 
    }
    
    public String GetPrettyGameTypeString()
    {
    	return "";
    }

    public boolean HasScore()
    {
    	return false; 
    }
    
    public boolean HasString()
    {
    	return false; 
    }
    
    public String GetString()
    {
    	return "";
    }

    public void SetCarryOverScore(int score)
    {}
    
    public int GetScore()
    {
    	return 0; 
    }
    
    public abstract void Init(Bundle map);
    public abstract void Resize(final int x, final int y);
    public abstract void EventProcess(int event, final CardAnchor anchor);
    public abstract void EventProcess(int event, final CardAnchor anchor, final Card card);
    public abstract void EventProcess(int event);
    
    /**
     * Puts a saved game's cards back on the anchors, stored flat in anchor order. False, with
     * nothing placed, when there is no map or it holds another layout; the caller then deals.
     */
    protected boolean RestoreCards(Bundle map)
    {
    	// A save made for another layout is rejected before any card is placed.
    	if (map == null || map.getInt("cardAnchorCount") != mCardAnchorCount || map.getInt("cardCount") != mCardCount)
    		return false;
    	int[] cardCount = map.getIntArray("anchorCardCount");
    	int[] hiddenCount = map.getIntArray("anchorHiddenCount");
    	int[] value = map.getIntArray("value");
    	int[] suit = map.getIntArray("suit");
    	// cardIdx carries over from one anchor to the next, so the flat value and suit arrays are
    	// walked once.
    	int cardIdx = 0;
    	for (int i = 0; i < mCardAnchorCount; i++)
    	{
    		for (int j = 0; j < cardCount[i]; j++, cardIdx++)
    			mCardAnchor[i].AddCard(new Card(value[cardIdx], suit[cardIdx]));
    		// The hidden count is applied after the anchor's cards are added.
    		mCardAnchor[i].SetHiddenCount(hiddenCount[i]);
    	}
    	return true;
    }

    /**
     * No-op by default; variants that count deals override it.
     */
    public void AddDealCount()
    {}

		public int CountFreeSpaces() {
			return 0;
		}

		protected void SignalWin()
	    {
	    	// Variants call this once their win condition holds, and the view shows the win.
	    	mView.DisplayWin();
	    }

				public int doGaps(Card card)
			{
					// Default of -1 for variants that don't override it.
					return -1;
			}

		public boolean monteCheck(int anchor)
	{
			if (GetType() != MONTECARLO && GetType() == MONTECARLO_HARD)
			{
			} 

			return false;
	}

		public void fillEmptyAnchor() {

		}

		/**
		 * Shows the message as a long toast on the view's context.
		 */
		public void xecho(String message) {
		Toast toast = Toast.makeText(mView.getContext(), message,
				Toast.LENGTH_LONG);
		toast.show();
	}

		public GameAction[] getActions()
		{
			// By default a variant offers no extra actions, so an empty array is returned rather
			// than null.
			return new GameAction[0];
		}
    
    public void EventAlert(int event)
	{
		if (mIgnoreEvents) return;
		
    	// The view is refreshed right after posting so the change shows.
    	mEventPoster.PostEvent(event);
    	mView.Refresh();
	}
    
    public void EventAlert(int event, final CardAnchor anchor)
	{
		if (mIgnoreEvents) return;
		
    	mEventPoster.PostEvent(event, anchor);
    	mView.Refresh();
	}
    
    public void EventAlert(int event, final CardAnchor anchor, final Card card)
	{
		if (mIgnoreEvents) return;
		
    	mEventPoster.PostEvent(event, anchor, card);
    	mView.Refresh();
	}

	public void checkWin() {

	}
	public void ClearEvent()
    {
    	// Delegates to the poster, so it needs SetEventPoster to have run.
    	mEventPoster.ClearEvent();
    }
    
    public boolean Fling(MoveCard moveCard)
    {
    	// Default: there is no fling target, so the moved cards are released and false is
    	// returned.
    	moveCard.Release();
    	return false;
    }
    
    public void HandleEvents()
    {
    	// mIgnoreEvents is checked again before each event, so a handler that sets it stops the
    	// loop before the next event.
    	while(!mIgnoreEvents && mEventPoster.HasEvent())
    		mEventPoster.HandleEvent();
    }
    
    public void RefreshOptions()
    {
    	// Reloads the auto-move level and clears any pending fling.
    	mAutoMoveLevel = mPrefs.autoMove();
    	mWasFling = false;
    }
    
    public static Rules CreateRules(int type, Bundle map, final SolitaireView view, Stack<Move> moveHistory, AnimateCard animate)
    {
    	// An unknown type code leaves this null; nothing is wired and null is returned.
    	Rules ret = null;

				// Several types share a class and differ only by the level passed in. For example,
				// PYRAMID_EASY is Pyramid(0) and PYRAMID is Pyramid(1).
				switch (type) {
						case SOLITAIRE:			ret = new NormalSolitaire(0);			break;
						case SOLITAIRE_DEAL3:	ret = new NormalSolitaire(1);			break;
						case YUKON:				ret = new Yukon(0);						break;
						case PYRAMID_EASY:		ret = new Pyramid(0);					break;
						case PYRAMID:			ret = new Pyramid(1);					break;
						case PYRAMID_14:		ret = new Pyramid(2);					break;
						case PYRAMID_14_EASY:	ret = new Pyramid(3);					break;
						case CASTLE:			ret = new Castle(0);					break;
						case BELEGUARD_CASTLE:	ret = new Castle(1);					break;
						case LIMITED:			ret = new LimitedSolitaire(0);			break;
						case LITTLEFORTY:		ret = new Indian(2);					break;
						case DOUBLEKLONDIKE:	ret = new DoubleSolitaire(0);			break;
						case DOUBLEKLONDIKE_DEAL3: ret = new DoubleSolitaire(1);		break;
						case DOUBLEYUKON:		ret = new DoubleYukon(0); 				break;
						case RUSSIAN:			ret = new Yukon(1);						break;
						case DOUBLERUSSIAN:		ret = new DoubleYukon(1); 				break;
						case ALASKA:			ret = new Yukon(2);						break;
						case DOUBLEALASKA:		ret = new DoubleYukon(2); 				break;
						case BAKERSDOZEN:		ret = new BakersDozen();				break;
						case GOLF_SOLITAIRE_EASY:		ret = new GolfSolitaire(1);		break;
						case GOLF_SOLITAIRE_NORMAL:		ret = new GolfSolitaire(2);		break;
						case GOLF_SOLITAIRE_HARD:		ret = new GolfSolitaire(3);		break;
						case INDIAN:			ret = new Indian(0);					break;
						case JOSEPHINE:			ret = new Indian(1);					break;
						case THIEVESOFEGYPT:	ret = new Indian(3);					break;
						case THIEVESOFEGYPT_HARD:	ret = new Indian(4);					break;
						case CRUEL:				ret = new Cruel(0);						break;
						case MONTECARLO: 		ret = new MonteCarlo(0); 	break;
						case MONTECARLO_HARD: 	ret = new MonteCarlo(1); 	break;
						case SCORPION:			ret = new Scorpion();					break;
						case DOUBLE_SCORPION:
							ret = new DoubleScorpion();
							break;
						case AUSTRALIAN:		ret = new Australian();					break;
						case SPIDER:			ret = new Spider(1);					break;
						case SPIDER_2SUIT:		ret = new Spider(2);					break;
						case SPIDER_4SUIT:		ret = new Spider(4);					break;
						case SIMPLE_SIMON:
							ret = new SimpleSimon();
									break;
						case TRIPEAKS: 			ret = new TriPeaks(0); 		break;
						case TRIPEAKS_EASY: 	ret = new TriPeaks(1); 		break;
						case BLACKHOLE: 		ret = new BlackHole(0);		break;
						case BLACKHOLE_HARD: 	ret = new BlackHole(1);		break;
						case REDANDBLACK: 	ret = new RedAndBlack(0);	break;
						case REDANDBLACK_HARD: 	ret = new RedAndBlack(1);	break;
						// THIRTYSIX builds the same RedAndBlack(1) as REDANDBLACK_HARD; only the
						// type set below differs.
						case THIRTYSIX: ret = new RedAndBlack(1);	break;
						case SEATOWERS: 		ret = new SeaTowers(0); 	break;
						case GAPS: 				ret = new Gaps(0);			break;
						case GAPS_EASY: 		ret = new Gaps(1);			break;
						case CANISTER:			ret = new Canister(0);		break;
						case CARPET:			ret = new Carpet(0);		break;
						case CARPET_EASY:		ret = new Carpet(1);		break;
						case FREECELL:			ret = new Freecell();		break;	
						case FORTYTHIEVES:		ret = new FortyThieves();	break;	
				case SPIDERRETE_1SUIT: ret = new Spiderrete(1); break;
				case SPIDERRETE_2SUIT:ret = new Spiderrete(2);break;
				case SPIDERRETE_4SUIT:	ret = new Spiderrete(4);
			}
    	
    	if(ret != null)
    	{
	    	// Order matters here. SetType replaces the constructor's type, SetView creates mPrefs
	    	// for RefreshOptions to read, and Init runs last so deals and restores have view,
	    	// history, animator and poster in place.
	    	ret.SetType(type);
	    	ret.SetView(view);
	    	ret.SetMoveHistory(moveHistory);
	    	ret.SetAnimateCard(animate);
	    	// Each rules object gets its own poster, built around it.
	    	ret.SetEventPoster(new EventPoster(ret));
	    	ret.RefreshOptions();
	    	ret.Init(map);
    	}

    	return ret;
    }

	public void SetExpandStack(boolean b) {
		inExpand = b;
	}

	public boolean GetExpandStack() {
		return inExpand;
	}
}
