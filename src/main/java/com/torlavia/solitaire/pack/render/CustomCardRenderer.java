/*
 * Builds the 52 card face bitmaps by rasterising drawable resources rather than painting them.
 * renderCards walks every suit from 0 to 3 and every number from 0 to 12 and hands each pair to
 * prepareCard. prepareCard picks the drawable for that pair, draws it at the current Card width
 * and height into a new bitmap, and stores it in the inherited card array at suit*13+number. The
 * bitmaps keep the size read from Card when they were made, so a later size change is only
 * reflected after renderCards runs again.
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
 * Extends CardRenderer and overrides only renderCards; the resources field and getCards come from
 * the base class.
 */
public class CustomCardRenderer extends CardRenderer {

    /**
     * Set to opaque white (alpha 255, red, green and blue 255) with anti-aliasing in the
     * constructor.
     */
    private Paint cardFrontPaint = new Paint();
    /**
     * Set to opaque black (alpha 255, colour channels 0) with anti-aliasing in the constructor.
     */
    private Paint cardBorderPaint = new Paint();

    /**
     * Passes resources and suitPaint straight to CardRenderer, then fixes the colours and
     * anti-aliasing of the two paints; no bitmaps are made here, that waits for renderCards.
     */
    public CustomCardRenderer(Resources resources, Paint suitPaint) {
        super(resources, suitPaint);

        cardBorderPaint.setARGB(255, 0, 0, 0);
        cardFrontPaint.setARGB(255, 255, 255, 255);

        cardBorderPaint.setAntiAlias(true);
        cardFrontPaint.setAntiAlias(true);
    }

    @Override
    public void renderCards() {
        // The outer loop is the suit and the inner the number, so slots are filled in order 0, 1,
        // up to 51; 4 suits times 13 numbers means the array needs room for 52 entries.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 13; j++) {
                prepareCard(i, j);
            }
        }
    }

    /**
     * Expects suit in 0 to 3 and number in 0 to 12; each pair selects one classic_ drawable whose
     * two-digit suffix is number+1, so suit 1 with number 9 loads classic_d10.
     */
    private void prepareCard(int suit, int number) {
        // Loaded first as a fallback, so a suit or number outside the handled ranges still gets an
        // image instead of leaving cardImage unset; for valid input it is replaced below.
        Drawable cardImage = ResourcesCompat.getDrawable(resources, R.drawable.c01, null);

        // The four suit checks are separate ifs, but each tests a different constant, so at most
        // one of them runs for a call.
        if (suit == 0) {
            // A number with no case, such as 13, falls out of the switch and keeps the fallback
            // image.
            switch (number) {
                case 0: {
                    // Number 0 maps to suffix 01, so the suffix is always one more than the
                    // number.
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c01, null);
                    break;
                }
                case 1: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c02, null);
                    break;
                }
                case 2: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c03, null);
                    break;
                }
                case 3: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c04, null);
                    break;
                }
                case 4: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c05, null);
                    break;
                }
                case 5:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c06, null);
                    break;
                }
                case 6:{

                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c07, null);
                    break;
                }
                case 7:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c08, null);
                    break;
                }
                case 8:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c09, null);
                    break;
                }
                case 9:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c10, null);
                    break;
                }
                case 10:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c11, null);
                    break;
                }
                case 11:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c12, null);
                    break;
                }
                case 12:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_c13, null);
                    break;
                }
            }
        }

        // Suit 1 uses the classic_d series with the same number+1 suffix rule.
        if (suit == 1) {
            switch (number) {
                case 0: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d01, null);
                    break;
                }
                case 1: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d02, null);
                    break;
                }
                case 2: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d03, null);
                    break;
                }
                case 3: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d04, null);
                    break;
                }
                case 4: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d05, null);
                    break;
                }
                case 5:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d06, null);
                    break;
                }
                case 6:{

                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d07, null);
                    break;
                }
                case 7:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d08, null);
                    break;
                }
                case 8:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d09, null);
                    break;
                }
                case 9:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d10, null);
                    break;
                }
                case 10:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d11, null);
                    break;
                }
                case 11:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d12, null);
                    break;
                }
                case 12:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_d13, null);
                    break;
                }
            }
        }

        // Suit 2 uses the classic_s series with the same number+1 suffix rule.
        if (suit == 2) {
            switch (number) {
                case 0: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s01, null);
                    break;
                }
                case 1: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s02, null);
                    break;
                }
                case 2: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s03, null);
                    break;
                }
                case 3: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s04, null);
                    break;
                }
                case 4: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s05, null);
                    break;
                }
                case 5:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s06, null);
                    break;
                }
                case 6:{

                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s07, null);
                    break;
                }
                case 7:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s08, null);
                    break;
                }
                case 8:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s09, null);
                    break;
                }
                case 9:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s10, null);
                    break;
                }
                case 10:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s11, null);
                    break;
                }
                case 11:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s12, null);
                    break;
                }
                case 12:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_s13, null);
                    break;
                }
            }
        }

        // Suit 3 uses the classic_h series with the same number+1 suffix rule.
        if (suit == 3) {
            switch (number) {
                case 0: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h01, null);
                    break;
                }
                case 1: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h02, null);
                    break;
                }
                case 2: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h03, null);
                    break;
                }
                case 3: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h04, null);
                    break;
                }
                case 4: {
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h05, null);
                    break;
                }
                case 5:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h06, null);
                    break;
                }
                case 6:{

                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h07, null);
                    break;
                }
                case 7:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h08, null);
                    break;
                }
                case 8:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h09, null);
                    break;
                }
                case 9:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h10, null);
                    break;
                }
                case 10:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h11, null);
                    break;
                }
                case 11:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h12, null);
                    break;
                }
                case 12:{
                    cardImage =  ResourcesCompat.getDrawable(resources, R.drawable.classic_h13, null);
                    break;
                }
            }
        }

        // Flat index into the card array: suit 2 with number 4 gives 2*13+4 = 30; within the
        // handled ranges the ids run 0 to 51 with no two pairs sharing a slot.
        int id = suit * 13 + number;
        // A fresh bitmap at the card size read now replaces whatever that slot held, so running
        // renderCards again rebuilds every face; ARGB_8888 has an alpha channel and the new bitmap
        // starts fully transparent, so areas the drawable leaves clear stay clear.
        getCards()[id] = Bitmap.createBitmap(Card.getWidth(), Card.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas draws straight into the bitmap just stored in the array, so nothing needs to
        // be copied back afterwards.
        Canvas canvas = new Canvas(getCards()[id]);
        // Bounds have to be set before draw, since a Drawable draws into its bounds; setting them
        // to the full card size scales the image to fill the bitmap whatever the drawable's own
        // size.
        cardImage.setBounds(0, 0, Card.getWidth(), Card.getHeight());
        cardImage.draw(canvas);
    }
}
