/*
 * Base screen that applies a slide transition on creation and fills the bannerAd container with a
 * Facebook banner, falling back to an AppBrain banner if that ad fails. Subclasses set mConfig
 * before calling loadBannerAd, and the ad views are released in onDestroy.
 */
package bralatec.musicaparabebes.util.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.datamodel.Config;

import com.appbrain.AppBrainBanner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class BaseActivity extends AppCompatActivity {

    /**
     * Must be set by a subclass before loadBannerAd; while null, no banner is requested and the
     * container is hidden.
     */
    protected Config mConfig;
    protected AdView mAdView;
    protected InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overrideTransition();
    }


    protected void overrideTransition(){
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Expects the current layout to contain the bannerAd container; if the config disallows
     * banners the container is set to GONE so it takes no space.
     */
    protected void loadBannerAd(){
        final LinearLayout bannerAd = (LinearLayout) findViewById(R.id.bannerAd);
        // Facebook
        if(mConfig != null && mConfig.isShowBannerAd()){
            mAdView = new AdView(this, getResources().getString(R.string.facebook_banner),  AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            bannerAd.addView(mAdView);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("onErrorBanner", "facebook errorCODE: " + adError.getErrorCode() + " - message:"+adError.getErrorMessage());
                    // Clears the failed Facebook view before adding the AppBrain banner, so the
                    // failed view does not stay beside it.
                    bannerAd.removeAllViews();
                    loadAppbrainBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("adLoaded", "facebook banner loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Request an ad
            mAdView.loadAd();
        }else{
            bannerAd.setVisibility(View.GONE);
        }
    }

    protected void loadAppbrainBanner(){
        LinearLayout ll = (LinearLayout) findViewById(R.id.bannerAd);
        if (ll != null) {
            AppBrainBanner banner = new AppBrainBanner(this);
            ll.addView(banner);
        }
    }


    @Override
    protected void onDestroy() {
        // Ads are destroyed before super.onDestroy; both fields may be null when no ad was
        // created.
        if(mInterstitialAd != null){
            mInterstitialAd.destroy();
        }
        if(mAdView != null){
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
