// Stand-in for the Facebook Audience Network ad service, not the real SDK: an ad network with
// no ad to give. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner that never gets an ad: it stays GONE, and each load reports no fill. */
public class AdView extends View implements Ad {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null && !destroyed) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
