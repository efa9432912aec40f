/*
 * Runs the main screen. A splash shows first while the remote Config loads, then the default video
 * list loads, then an enter button appears. Tapping the button shows a splash interstitial from
 * Facebook, with AppBrain as fallback, and then builds the drawer and a two-column grid of videos.
 * Control passes in this order: onCreate, getConfig, loadInterstitialAd and getVideos, a handler
 * message, the cookies dialog or the enter button, showSplashAd, setPostSplashView, setUpView. The
 * single mInterstitialAd first holds the splash ad and is later replaced by a list ad, with its
 * listener swapped for each use. Drawer items reload the grid, and returning from VideoActivity
 * triggers either the rating prompt or a list ad.
 */
package bralatec.musicaparabebes.presentation.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.datamodel.Config;
import bralatec.musicaparabebes.datamodel.Video;
import bralatec.musicaparabebes.presentation.video.VideoActivity;
import bralatec.musicaparabebes.restclient.RequestClient;
import bralatec.musicaparabebes.util.AppiraterManager;
import bralatec.musicaparabebes.util.CookiesManager;
import bralatec.musicaparabebes.util.PreferencesManager;
import bralatec.musicaparabebes.util.view.BaseActivity;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GridActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        Handler.Callback {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView mRecyclerView;

    /**
     * Stays null until setUpView runs, which lets onBackPressed tell the splash screen from the
     * grid.
     */
    private String[] mMenu;
    /**
     * Assigned only when getVideos succeeds, and reused when a category request returns nothing.
     * The favourites branch builds its own local list and leaves this field unchanged.
     */
    private List<Video> mVideoList;
    /**
     * Incremented on every item click, YouTube or not, and compared with Config.getAppiraterViews
     * in onActivityResult.
     */
    protected int mViewsCounter = 0;
    protected Button mEnterButton;
    /**
     * Its callback is this activity's handleMessage; getVideos posts message 0 to it on success.
     */
    protected Handler mLoadingHandler;
    protected Animation mEnterAnimation;
    /**
     * Kept in a field so the onAdLoaded callback can show the same builder it preloaded. Each
     * AppBrain call replaces it.
     */
    private InterstitialBuilder interstitialBuilder;

    /**
     * Attached only just before the splash ad is shown. Whether the ad is dismissed or fails, the
     * grid is revealed and mInterstitialAd is replaced by a freshly loading list ad for later
     * showAd calls.
     */
    protected InterstitialAdListener splashListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            setPostSplashView();

            String listAdId;

            // A non-empty list ID from the config wins. A null config, or a null or empty ID,
            // falls back to the resource string.
            if (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("")) {
                listAdId = mConfig.getListAdId();
            }
            else {
                listAdId = getResources().getString(R.string.facebook_interstitial_list);
            }

            mInterstitialAd = new InterstitialAd(GridActivity.this, listAdId);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // AppBrain takes over here, and its dismiss or load-failure callbacks call
            // setPostSplashView, so the grid still appears.
            showSplashAdAppbrain();

            String listAdId;

            if (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("")) {
                listAdId = mConfig.getListAdId();
            }
            else {
                listAdId = getResources().getString(R.string.facebook_interstitial_list);
            }

            mInterstitialAd = new InterstitialAd(GridActivity.this, listAdId);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }
    };


    /**
     * Used for list ads shown after a video. Reloading the same ad object on dismiss lets the next
     * showAd find it already loaded.
     */
    protected InterstitialAdListener onBackListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            mInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - MESSAGE: " + adError.getErrorMessage());

            if (mInterstitialAd != null) {
                // The listener is removed before reloading, so a failed reload does not trigger
                // another AppBrain interstitial through this callback.
                mInterstitialAd.setAdListener(null);
                mInterstitialAd.loadAd();
            }

            showAdAppbrain();
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }
    };

    /**
     * Attached while the splash ad preloads. An error nulls mInterstitialAd, which sends
     * showSplashAd down its fallback branch.
     */
    protected InterstitialAdListener previousListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - MESSAGE: " + adError.getErrorMessage());
            mInterstitialAd = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i("facebook", "onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }
    };


    /**
     * If the splash ad has loaded, it is shown with splashListener. Otherwise the list ad starts
     * loading for later and the AppBrain splash is shown in its place.
     */
    protected void showSplashAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(splashListener);
            mInterstitialAd.show();
        }
        else {
            String listAdId;

            if (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals("")) {
                listAdId = mConfig.getListAdId();
            }
            else {
                listAdId = getResources().getString(R.string.facebook_interstitial_list);
            }

            mInterstitialAd = new InterstitialAd(this, listAdId);
            mInterstitialAd.loadAd();

            showSplashAdAppbrain();
        }
    }

    /**
     * The ad is shown as soon as its preload finishes. Both a load failure and a dismissal call
     * setPostSplashView, so either outcome leaves the splash screen.
     */
    protected void showSplashAdAppbrain() {
        interstitialBuilder = InterstitialBuilder.create().
                setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialBuilder.show(GridActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialListener.InterstitialError interstitialError) {
                        setPostSplashView();
                    }

                    @Override
                    public void onPresented() {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onDismissed(boolean b) {
                        setPostSplashView();
                    }
                }).
                preload(this);
    }

    /**
     * A list ad that is not yet loaded, or that was nulled by previousListener, is replaced by
     * AppBrain. No callback runs afterwards.
     */
    protected void showAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(onBackListener);
            mInterstitialAd.show();
        }
        else {
            showAdAppbrain();
        }
    }

    protected void showAdAppbrain() {
        interstitialBuilder = InterstitialBuilder.create().
                setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialBuilder.show(GridActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialListener.InterstitialError interstitialError) {

                    }

                    @Override
                    public void onPresented() {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onDismissed(boolean b) {

                    }
                }).
                preload(this);
    }

    /**
     * Must run after mConfig is assigned, because it reads the splash ad ID from it.
     */
    protected void loadInterstitialAd() {
        String splashAdId;

        if (mConfig != null && mConfig.getSplashAdId() != null && !mConfig.getSplashAdId().equals("")) {
            splashAdId = mConfig.getSplashAdId();
        }
        else {
            splashAdId = getResources().getString(R.string.facebook_interstitial_splash);
        }

        mInterstitialAd = new InterstitialAd(this, splashAdId);
        mInterstitialAd.setAdListener(previousListener);
        mInterstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        initializeHeader(getString(R.string.banner_text));
        getSupportActionBar().hide();

        // The flag is cleared before finishing, so only this one launch is skipped. No drawer is
        // built and no request is made.
        if (PreferencesManager.getInstance(this).isOpenFromRate()) {
            PreferencesManager.getInstance(this).setOpenFromRate(false);
            finish();
        }
        else {
            mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.string.drawer_open, R.string.drawer_close);
            /* Set the drawer toggle as the DrawerListener */
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            mEnterButton = (Button) findViewById(R.id.enter_button);
            mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            mLoadingHandler = new Handler(this);

            // Success and failure continue the same way; failure substitutes a default Config, so
            // mConfig is non-null for every later step.
            RequestClient.getApiService().
                    getConfig(new retrofit.Callback<Config>() {
                        @Override
                        public void success(Config config, Response response) {
                            mConfig = config;
                            loadInterstitialAd();
                            getVideos();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mConfig = new Config();
                            loadInterstitialAd();
                            getVideos();
                        }
                    });
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleMenuClick(position);
    }

    /**
     * URLs without "youtube", such as the promoted app link, open in an external viewer and return
     * no result. Only VideoActivity launches with request 200 lead to the checks in
     * onActivityResult.
     */
    public void handleItemClick(Video video) {
        mViewsCounter++;

        if (!video.getUrl().contains("youtube")) {
            Intent videoIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(video.getUrl()));
            startActivity(videoIntent);
        }
        else {
            startActivityForResult(getVideoIntent(video), 200);
        }
    }


    /**
     * The position indexes R.array.navigation_drawer_options. Position 6 opens the store listing,
     * position 5 shows saved favourites, and every other position queries the server sorted by the
     * item's label. These numbers depend on the order of that array.
     */
    private void handleMenuClick(int position) {
        String category = mMenu[position];
        String sortBy;

        if (position == 6) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(String.format(getString(R.string.appirator_market_url), getPackageName()))));
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            mDrawerLayout.closeDrawer(mDrawerList);
            setTitle(category);

            if (position == 5) {
                String json = PreferencesManager.getInstance(this).getFavourites();

                // An empty string means no favourites are saved, and the grid gets an empty
                // adapter. If the JSON breaks partway, the videos parsed so far are still shown.
                // Favourites skip updateVideos, so no promoted item is added.
                if (!json.equals("")) {
                    List<Video> mVideoList = new ArrayList<>();

                    try {
                        JSONArray jsonArray = new JSONArray(json);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Video video = new Video();
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            video.setUrl(jsonObj.getString("url"));
                            video.setTitle(jsonObj.getString("title"));
                            video.set_Id(jsonObj.getString("id"));
                            video.setThumbnail(jsonObj.getString("thumbnail"));
                            mVideoList.add(video);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    GridAdapter gridAdapter = new GridAdapter(this, mVideoList);
                    mRecyclerView.setAdapter(gridAdapter);
                }
                else {
                    GridAdapter gridAdapter = new GridAdapter(this, new ArrayList<Video>());
                    mRecyclerView.setAdapter(gridAdapter);
                }
            }
            else {
               sortBy = getOrderCriteria(category);

                RequestClient.getApiService().
                        getCategory(getString(R.string.category),
                                sortBy,
                                new retrofit.Callback<List<Video>>() {
                                    @Override
                                    public void success(List<Video> videoMap, Response response) {
                                        // An empty or failed response shows the initial random
                                        // list from getVideos again, with the promoted item
                                        // re-added.
                                        if (videoMap != null && videoMap.size() > 0)
                                            updateVideos(videoMap);
                                        else
                                            handleError();

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        handleError();
                                    }

                                    private void handleError() {
                                        updateVideos(mVideoList);
                                    }
                                });
            }

        }
    }


    /**
     * The label is compared case-insensitively with each category string. The generic category and
     * any unknown label get random order.
     */
    private String getOrderCriteria(String category) {

        if (category.equalsIgnoreCase(getString(R.string.category_generic))) {
            return getString(R.string.sortby_random);
        }
        else if (category.equalsIgnoreCase(getString(R.string.category_recents))) {
            return getString(R.string.sortby_recents);
        }
        else if (category.equalsIgnoreCase(getString(R.string.category_most_viewed))) {
            return getString(R.string.sortby_views);
        }
        else if (category.equalsIgnoreCase(getString(R.string.category_most_shared))) {
            return getString(R.string.sortby_shares);
        }
        else if (category.equalsIgnoreCase(getString(R.string.category_users_favourites))) {
            return getString(R.string.sortby_likes);
        }
        else {
            return getString(R.string.sortby_random);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEnterButton) {
            // mConfig is set by now, because the enter button is shown only after getVideos
            // succeeds, and that call starts only after getConfig resolves.
            if (mConfig.isShowSplashAd()) {
                showSplashAd();
            }
            else {
                setPostSplashView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // mMenu is set only by setUpView, so back on the splash exits directly. On the grid, the
        // first back press closes an open drawer.
        if (mDrawerLayout != null && mMenu != null) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            }
            else {
                finish();
                overrideTransition();
            }
        }
        else {
            finish();
            overrideTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Because the check is equality, the prompt fires once: with appiraterViews 3 it fires on
        // the return after the third click, and that return shows no list ad. Any other return
        // shows a list ad while showListAd is true.
        if (mConfig != null &&
                mConfig.isShowAppirater() &&
                mViewsCounter == mConfig.getAppiraterViews()) {
            AppiraterManager.rateApp(this);
        }
        else if (mConfig == null || mConfig.isShowListAd()) {
            showAd();
        }
    }

    /**
     * Swaps the splash for the drawer layout, fills the menu and the grid, and assigns mMenu. It
     * expects mVideoList to be already filled by getVideos.
     */
    protected void setUpView() {
        findViewById(R.id.splash_screen).setVisibility(View.GONE);
        findViewById(R.id.drawer_layout).setVisibility(View.VISIBLE);
        mEnterButton.setVisibility(View.GONE);
        /* Set the drawer toggle as the DrawerListener */
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        getSupportActionBar().show();
        mMenu = getResources().getStringArray(R.array.navigation_drawer_options);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Set the adapter for the list view
        mDrawerList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                mMenu));
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridItemDecorator(this));
        updateVideos(mVideoList);

    }

    protected void initializeHeader(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the action bar only if the layout has one; the next line expects an
        // action bar to exist either way.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setTitle(title);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    protected Intent getVideoIntent(Video video) {
        Intent videoIntent = new Intent(this, VideoActivity.class);
        videoIntent.putExtra("videoID", video.get_Id());
        videoIntent.putExtra("videoThumbnail", video.getThumbnail());
        videoIntent.putExtra("videoTitle", video.getTitle());
        videoIntent.putExtra("videoUrl", video.getUrl());

        return videoIntent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // getVideos sends 0, which shows the cookies dialog when CookiesManager asks for it and
        // otherwise shows the enter button. Returning false also runs Handler.handleMessage, which
        // does nothing for the plain Handler built in onCreate.
        if (msg.what == 200) {
            finish();
            overrideTransition();
        }
        else if (CookiesManager.shouldShowDialog(this)) {
            CookiesManager.showDialog(this);
        }
        else {
            showEnterButton();
        }
        return false;
    }

    public void showEnterButton() {
        mEnterButton.setOnClickListener(this);
        mEnterButton.startAnimation(mEnterAnimation);
        mEnterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from the splash ad's dismiss or error, AppBrain's dismiss or failure, or directly
     * when splash ads are off. The drawer opens only when showMenu is true.
     */
    protected void setPostSplashView() {
        setUpView();
        loadBannerAd();

        if (mConfig != null && mConfig.isShowMenu()) {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }

    /**
     * Loads the initial list in random order. A non-empty result is stored and signals the
     * handler. An empty or failed result shows a snackbar whose retry action calls this method
     * again.
     */
    private void getVideos() {
        RequestClient.getApiService().
                getCategory(getString(R.string.category),
                        getString(R.string.sortby_random),
                        new retrofit.Callback<List<Video>>() {
                            @Override
                            public void success(List<Video> videoList, Response response) {
                                if (videoList != null && videoList.size() > 0) {
                                    mVideoList = videoList;
                                    mLoadingHandler.sendEmptyMessage(0);
                                }
                                else {
                                    handleError();
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                handleError();
                            }

                            private void handleError() {
                                // Setting LENGTH_INDEFINITE after LENGTH_LONG keeps the message on
                                // screen until the user taps retry.
                                Snackbar.make(findViewById(R.id.layout_parent),
                                        R.string.snackbar_error,
                                        Snackbar.LENGTH_LONG)
                                        .setDuration(Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.snackbar_error_retry, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getVideos();
                                            }
                                        })
                                        .setActionTextColor(getResources().getColor(R.color.primary))
                                        .show();
                            }
                        });
    }

    private void updateVideos(List<Video> videoList) {
        // The list is copied, so prepending the promoted item never changes mVideoList or the list
        // the server returned.
        List<Video> videos = new ArrayList<>();
        videos.addAll(videoList);

        // If mRecyclerView is not set up yet, the NullPointerException is caught and the grid
        // stays unchanged.
        try {
            addPromotedItem(videos);
            GridAdapter gridAdapter = new GridAdapter(this, videos);
            mRecyclerView.setAdapter(gridAdapter);

        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void addPromotedItem(List<Video> videoList) {
        // Requires a config, a non-null promoted link and showRefCruzada set to true. The item
        // goes in at index 0, so it becomes the first grid cell, and tapping it goes through
        // handleItemClick like any video.
        if (mConfig != null &&
                mConfig.getPromotedAppLink() != null &&
                mConfig.isShowRefCruzada()) {
            Video video = new Video();
            video.setThumbnail(mConfig.getPromotedAppThumb());
            video.setTitle(mConfig.getPromotedAppName());
            video.setUrl(mConfig.getPromotedAppLink());
            videoList.add(0, video);
        }
    }
}
