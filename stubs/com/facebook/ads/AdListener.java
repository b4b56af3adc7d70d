// Stand-in for the Facebook Audience Network ad service, not the real SDK: an ad network with
// no ad to give. Only the members this app calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
