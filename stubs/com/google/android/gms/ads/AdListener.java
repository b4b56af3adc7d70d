// Stand-in for the Google Mobile Ads service, not the real SDK: an ad network with no ad to
// give. Only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
