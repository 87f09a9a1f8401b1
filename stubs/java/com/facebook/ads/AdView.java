// Stand-in for the Facebook audience network SDK, which is not served here: there is no ad network, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner view. loadAd reports an error to the listener once loadAd has returned, since callers
 * may set the listener after calling it.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * The placement id and size are ignored here; Facebook's AdView uses them to request its ad.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
