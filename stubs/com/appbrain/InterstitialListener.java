// Stand-in for AppBrain's interstitial listener; the real SDK is not served here.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError interstitialError);

    void onPresented();

    void onClick();

    void onDismissed(boolean b);
}
