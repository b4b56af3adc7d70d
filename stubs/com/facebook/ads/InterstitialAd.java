// Stand-in for the Facebook Audience Network ad service, not the real SDK: an ad network with
// no ad to give. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that is never loaded: show() shows nothing and reports no fill. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
        return false;
    }
}
