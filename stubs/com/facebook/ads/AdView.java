// Stand-in for Facebook Audience Network's banner: a blank view with no ad inventory, so every
// load reports no fill to the listener, on the main thread as the real SDK calls back.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener mListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, mListener);
    }

    public void destroy() {
        mListener = null;
    }
}
