/*
 * Builds the 52 card-face bitmaps from drawable resources. renderCards walks suits 0 to 3 and
 * values 0 to 12 and calls prepareCard for each pair. prepareCard picks the matching drawable,
 * creates a bitmap at Card's current width and height, and paints the drawable stretched to fill
 * it. Results go into the array from the inherited getCards(), so clubs take slots 0 to 12,
 * diamonds 13 to 25, spades 26 to 38 and hearts 39 to 51. The inherited resources field is what
 * every drawable is loaded through.
 */
package com.torlavia.solitaire.pack.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.torlavia.solitaire.pack.Card;
import com.torlavia.solitaire.pack.R;

/**
 * Fills the card bitmaps that CardRenderer exposes through getCards(); none of them exist until
 * renderCards has been called.
 */
public class NormalCardRenderer extends CardRenderer {

    private Paint cardFrontPaint = new Paint();
    private Paint cardBorderPaint = new Paint();

    /**
     * Passes resources and suitPaint up to CardRenderer; prepareCard later reads the inherited
     * resources field to load every drawable.
     */
    public NormalCardRenderer(Resources resources, Paint suitPaint) {
        super(resources,suitPaint);

        cardBorderPaint.setARGB(255, 0, 0, 0);
        cardFrontPaint.setARGB(255, 255, 255, 255);
        cardBorderPaint.setAntiAlias(true);
        cardFrontPaint.setAntiAlias(true);

    }

    /**
     * Each call rebuilds all 52 bitmaps and replaces the earlier ones, so calling it again after
     * the card size changes yields bitmaps at the new size.
     */
    @Override
    public void renderCards() {
        // Suit is the outer loop and value the inner one, so slots fill in order 0, 1, up to 51;
        // for example suit 1, value 0 lands in slot 13.
        for (int suit = 0;suit < 4;suit++) {
            for (int value = 0;value < 13;value++) {

                //creating a bitmap for each card

                prepareCard(suit,value);

            }
        }
    }

    /**
     * Loads the drawable for the given suit and value and paints it into a new bitmap at
     * getCards()[suit * 13 + value]. Resource names are the suit letter (c, d, s, h in suit order)
     * plus value + 1 as two digits, e.g. value 9 gives c10, d10, s10 or h10.
     */
    private void prepareCard(int suit, int value) {
        //suit:0 - clubs
        //suit:1 - diamonds
        //suit:2 - spades
        //suit:3 - hearts
        //value - starts from zero, 0==Ace, 9==10, 10==J, 11==Q, 12==K

        Drawable cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c01, null);

        // The c01 drawable loaded above is kept when suit is outside 0 to 3 or value is outside 0
        // to 12, so such a pair gets the clubs ace image rather than failing here.
        if(suit == 0) {
            // Each case loads the single clubs drawable for that value, and the break after it
            // stops a match from falling through into the next case and being overwritten by a
            // higher card.
            switch( value ) {
                case(0):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c01, null);
                    break;

                case(1):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c02, null);
                    break;

                case(2):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c03, null);
                    break;

                case(3):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c04, null);
                    break;

                case(4):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c05, null);
                    break;

                case(5):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c06, null);
                    break;

                case(6):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c07, null);
                    break;

                case(7):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c08, null);
                    break;

                case(8):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c09, null);
                    break;

                case(9):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c10, null);
                    break;

                case(10):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c11, null);
                    break;

                case(11):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c12, null);
                    break;

                case(12):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.c13, null);
                    break;
            }
        }

        // The suit checks are separate ifs rather than else-ifs, but since they compare one suit
        // against distinct constants, at most one of the four switches reassigns cardDrawable.
        if(suit == 1) {
            switch(value) {
                case(0):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d01, null);
                    break;

                case(1):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d02, null);
                    break;

                case(2):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d03, null);
                    break;

                case(3):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d04, null);
                    break;

                case(4):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d05, null);
                    break;

                case(5):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d06, null);
                    break;

                case(6):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d07, null);
                    break;

                case(7):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d08, null);
                    break;

                case(8):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d09, null);
                    break;

                case(9):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d10, null);
                    break;

                case(10):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d11, null);
                    break;

                case(11):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d12, null);
                    break;

                case(12):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.d13, null);
                    break;
            }
        }

        // Spades use the s prefix with the same case-to-number mapping as clubs and diamonds, so
        // case 12 here loads s13.
        if(suit == 2) {
            switch(value) {

                case(0):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s01, null);
                    break;

                case(1):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s02, null);
                    break;

                case(2):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s03, null);
                    break;

                case(3):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s04, null);
                    break;

                case(4):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s05, null);
                    break;

                case(5):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s06, null);
                    break;

                case(6):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s07, null);
                    break;

                case(7):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s08, null);
                    break;

                case(8):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s09, null);
                    break;

                case(9):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s10, null);
                    break;

                case(10):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s11, null);
                    break;

                case(11):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s12, null);
                    break;

                case(12):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.s13, null);
                    break;
            }
        }

        // Hearts come last in the suit order, so their bitmaps occupy slots 39 to 51.
        if(suit == 3) {
            switch(value) {

                case(0):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h01, null);
                    break;

                case(1):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h02, null);
                    break;

                case(2):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h03, null);
                    break;

                case(3):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h04, null);
                    break;

                case(4):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h05, null);
                    break;

                case(5):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h06, null);
                    break;

                case(6):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h07, null);
                    break;

                case(7):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h08, null);
                    break;

                case(8):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h09, null);
                    break;

                case(9):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h10, null);
                    break;

                case(10):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h11, null);
                    break;

                case(11):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h12, null);
                    break;

                case(12):
                    cardDrawable = ResourcesCompat.getDrawable(resources, R.drawable.h13, null);
                    break;
            }
        }

        // For suit 3, value 12 this is 3 * 13 + 12 = 51, the last slot renderCards fills; a
        // negative input such as suit 0, value -1 gives index -1, which throws
        // ArrayIndexOutOfBoundsException before the c01 fallback is ever drawn.
        final int index = ((suit * 13)+value);
        // A new ARGB_8888 bitmap has an alpha channel and starts fully transparent, so any
        // transparent areas of the drawable stay transparent; whatever bitmap the slot held before
        // is replaced.
        getCards()[index] = Bitmap.createBitmap(Card.getWidth(),Card.getHeight(), Bitmap.Config.ARGB_8888);

        //Canvas
        Canvas canvas = new Canvas(getCards()[index]);

        /**
         * DRAWING CARD
         */
        cardDrawable.setBounds(0, 0, Card.getWidth(), Card.getHeight());
        // A Drawable paints only inside its bounds, so the setBounds call just above is what
        // stretches the image to Card.getWidth() by Card.getHeight(); without it the default empty
        // bounds would leave the bitmap blank.
        cardDrawable.draw(canvas);
    }
}
