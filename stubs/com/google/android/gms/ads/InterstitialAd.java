// Stand-in for the Google Mobile Ads service, not the real SDK: an ad network with no ad to
// give. Only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded: each load reports no fill, show() shows nothing. */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
