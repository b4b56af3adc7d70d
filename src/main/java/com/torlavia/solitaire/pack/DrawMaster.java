package com.torlavia.solitaire.pack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;

import com.torlavia.solitaire.pack.background.Background;
import com.torlavia.solitaire.pack.background.BackgroundType;
import com.torlavia.solitaire.pack.render.CardRenderer;
import com.torlavia.solitaire.pack.render.CustomCardRenderer;
import com.torlavia.solitaire.pack.render.NormalCardRenderer;

/**
 * Draws the table, the card faces, the chosen card back and the empty piles. Refresh() reads the
 * settings again and renders the faces at the current card size.
 */
class DrawMaster {

	// the backs Preferences lists, in its order: "backCard" is the index
	private static final int[] BACKS = {R.drawable.detailed_card_back, R.drawable.detailed_card_back_1, R.drawable.detailed_card_back_2, R.drawable.detailed_card_back_3, R.drawable.detailed_card_back_4, R.drawable.detailed_card_back_5, R.drawable.detailed_card_back_6, R.drawable.detailed_card_back_7};
	private static final int[] CLASSIC_BACKS = {R.drawable.classic_bgcard, R.drawable.classic_bgcard_1, R.drawable.classic_bgcard_2, R.drawable.classic_bgcard_3, R.drawable.classic_bgcard_4, R.drawable.classic_bgcard_5, R.drawable.classic_bgcard_6, R.drawable.classic_bgcard_7};

	private Context mContext;
	private CardRenderer mRenderer;
	private Drawable mBack;
	private Background mBackground;
	private Drawable mTable;
	private Paint mPaint = new Paint();
	private Paint mTablePaint = new Paint();
	private Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawMaster(Context context) {
		mContext = context;
		mEmptyPaint.setStyle(Paint.Style.STROKE);
		mEmptyPaint.setStrokeWidth(2);
		mEmptyPaint.setColor(0xFFFFFFFF);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		Refresh();
	}

	// Face style, card back and table from the settings; the faces at the current card size
	public void Refresh() {
		Resources res = mContext.getResources();
		boolean classic = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("classicCards", false);
		int back = ((MainMenuActivity) mContext).getCardBack();
		mBack = ResourcesCompat.getDrawable(res, (classic ? CLASSIC_BACKS : BACKS)[back], null);
		mRenderer = classic ? new CustomCardRenderer(res, mPaint) : new NormalCardRenderer(res, mPaint);
		mRenderer.renderCards();
		mBackground = new Background(mContext);
		BackgroundType type = mBackground.getType();
		mTable = type == BackgroundType.GRADIENT ? null : ResourcesCompat.getDrawable(res, type == BackgroundType.BUILDIN
				? Background.BUILDIN_IDS[mBackground.getImageNumber()] : Background.CUSTOMIN_IDS[mBackground.getCustomNumber()], null);
	}

	// The table: a built-in or custom picture, else the gradient of the two colours
	public void DrawBackground(Canvas canvas, int width, int height) {
		if (mTable != null) {
			mTable.setBounds(0, 0, width, height);
			mTable.draw(canvas);
		} else {
			mTablePaint.setShader(mBackground.getGradient().getShader(mBackground.getColor1(), mBackground.getColor2(), width, height));
			canvas.drawRect(0, 0, width, height, mTablePaint);
		}
	}

	public void DrawCard(Canvas canvas, Card card) {
		canvas.drawBitmap(mRenderer.getCards()[card.GetSuit() * 13 + card.GetValue() - 1], card.GetX(), card.GetY(), mPaint);
	}

	public void DrawHiddenCard(Canvas canvas, Card card) {
		int x = (int) card.GetX(), y = (int) card.GetY();
		mBack.setBounds(x, y, x + Card.getWidth(), y + Card.getHeight());
		mBack.draw(canvas);
	}

	// An outlined place with its label in the middle; dimmer when done
	public void DrawEmptyAnchor(Canvas canvas, float x, float y, boolean done, String label) {
		int w = Card.getWidth(), h = Card.getHeight();
		mEmptyPaint.setAlpha(done ? 60 : 160);
		mTextPaint.setAlpha(done ? 60 : 160);
		mTextPaint.setTextSize(w / 2f);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), w / 10f, w / 10f, mEmptyPaint);
		if (label != null)
			canvas.drawText(label, x + w / 2f, y + (h - mTextPaint.ascent() - mTextPaint.descent()) / 2f, mTextPaint);
	}
}
