// Stand-in for the Facebook Audience Network ad service, not the real SDK: an ad network with
// no ad to give. Only the members this app calls.
package com.facebook.ads;

public class AdError {
    /** What every load and show reports: there is no ad. */
    static final AdError NO_FILL = new AdError();

    AdError() {
    }
}
