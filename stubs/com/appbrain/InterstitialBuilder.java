// Stand-in for AppBrain's interstitial builder: there is no ad inventory here, so preload reports
// no fill to the listener, posted to the main thread as the real SDK calls back.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {

    private InterstitialListener mListener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        mListener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
                }
            }
        });
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
