// Stand-in for Facebook Audience Network's interstitial: there is no ad inventory here, so every
// load reports no fill to the listener, on the main thread as the real SDK calls back.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, mListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        mListener = null;
    }
}
