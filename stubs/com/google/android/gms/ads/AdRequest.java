// Stand-in for the Google Mobile Ads service, not the real SDK: an ad network with no ad to
// give. Only the members this app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code a load reports: no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
