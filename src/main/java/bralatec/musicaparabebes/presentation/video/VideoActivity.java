/*
 * Plays one YouTube video described by intent extras, and lets the user share it or mark it as a
 * favourite. onCreate checks for the YouTube app, then setUpView builds the Video, sets the title,
 * reports a view to the REST service, wires both buttons, reads the favourite state and adds a
 * player fragment whose callback loads the video. Favourites live in PreferencesManager as a JSON
 * array string of objects matched by url. isFullScreen, set by the player's listener and by
 * rotation, decides whether back leaves full screen or closes the screen.
 */
package bralatec.musicaparabebes.presentation.video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.datamodel.Video;
import bralatec.musicaparabebes.restclient.RequestClient;
import bralatec.musicaparabebes.util.PreferencesManager;
import bralatec.musicaparabebes.util.view.BaseActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Video playback activity.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the player fragment reports a successful, non-restored initialization, so callers
     * check it first.
     */
    protected YouTubePlayer mPlayer;
    /**
     * Only the player's fullscreen listener sets this to true, so whenever it is true mPlayer is
     * already set.
     */
    protected boolean isFullScreen = false;
    private Video mCurrentVideo;
    private boolean mIsFavourite=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Without the YouTube app the player is never set up, and the dialog that follows closes
        // the screen.
        if (isYoutubeInstalled()) {
            setUpView();
        } else {
            showNoYoutubeDialog();
        }
    }

    /**
     * Initialises the the actionBar.
     */
    protected void initializeHeader(String title) {
        // The toolbar is optional in the layout; when it is absent the action bar set up by the
        // theme is used.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    private void setUpView() {
        mCurrentVideo = getCurrentVideo();
        try {
            // A NullPointerException raised by the header setup or by the view request ends the
            // activity with finish(), and the rest of setUpView still runs.
            initializeHeader(mCurrentVideo.getTitle());
            // Reports the view to the server; neither callback changes the screen.
            RequestClient.getApiService().viewVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response response, Response result) {
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        } catch (NullPointerException e) {
            finish();
        }
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.like_button).setOnClickListener(this);
        // Needs mCurrentVideo, which was set above, because favourites are matched on its url.
        checkFavourite();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YouTubePlayerSupportFragment player = new YouTubePlayerSupportFragment();

        transaction.add(R.id.fragmentz, player);
        transaction.commit();

        // R.string.youtube is passed as the player's initialization key.
        player.initialize(getString(R.string.youtube), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // When the player was restored, mPlayer stays null and playVideo is not called.
                if (!wasRestored) {
                    mPlayer = player;
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean isFullScreen) {
                            VideoActivity.this.isFullScreen = isFullScreen;
                        }
                    });
                    playVideo();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                // Any initialization failure shows the no-connection dialog, whatever the reason.
                showNoInternetDialog();
            }
        });
    }

    /**
     * retrieve the video for playback.
     */
    private Video getCurrentVideo() {

        // Never returns null; an extra that is missing from the intent leaves that field null.
        Video video = new Video();
        video.set_Id(getIntent().getStringExtra("videoID"));
        video.setUrl(getIntent().getStringExtra("videoUrl"));
        video.setTitle(getIntent().getStringExtra("videoTitle"));
        video.setThumbnail(getIntent().getStringExtra("videoThumbnail"));

        return video;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls the parent's back handling directly, so the Up button closes the screen even
            // while the player is full screen.
            super.onBackPressed();
            overrideTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first leaves full screen and a second press closes the activity.
        if (isFullScreen) {
            mPlayer.setFullscreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
            overrideTransition();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to portrait means the player is no longer full screen, so the flag is cleared
        // to keep back from trying to exit it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_button) {
            handleShare();
            // Reports the share to the server after the chooser is started; the outcome is
            // ignored.
            RequestClient.getApiService().shareVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                @Override
                public void success(Response response, Response result) {
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        } else if (v.getId() == R.id.like_button) {
            handleLike();
        }
    }

    /**
     * handles the share intent to share the video.
     */
    private void handleShare() {
        // Pauses playback so the video does not keep running behind the share chooser.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Links to the app's own store page by appending the package name.
        String google_play_appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + google_play_appUrl);
        // Body text is "title - video url - store link".
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mCurrentVideo.getTitle() + " - " + mCurrentVideo.getUrl() + " - " + google_play_appUrl);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * plays the video.
     */
    private void playVideo() {
        Uri url = Uri.parse(mCurrentVideo.getUrl());
        String videoID = url.getQueryParameter("v");
        if (videoID == null) {
            videoID = url.getLastPathSegment();
        }
        mPlayer.loadVideo(videoID);
    }

    /**
     * checks whether Youtube is installed
     *
     * @return a boolean true if already installed.
     */
    public boolean isYoutubeInstalled() {
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves installed false.
            getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * displays an Alert where no Youtube App is installed.
     */
    private void showNoYoutubeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_youtube_app));
        // Not cancelable, so OK is the only way out and it always finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                finish();
                overrideTransition();
            }
        });
        builder.create().show();
    }

    /**
     * displays an Alert where no internet connection is available
     */
    private void showNoInternetDialog() {
        try {
            // Cancelable, so the back key dismisses the dialog without finishing; only OK closes
            // the screen.
            AlertDialog alert = new AlertDialog.Builder(this).setCancelable(true)
                    .setMessage(getString(R.string.text_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                            overrideTransition();
                        }
                    }).create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            finish();
        }
    }

    /**
     * checks whether the video is already marked as favourite.
     */
    private void checkFavourite() {
        String values = PreferencesManager.getInstance(VideoActivity.this).getFavourites();
        // An empty stored value means no favourites, so parsing is skipped and the button shows
        // the like text.
        if (!values.equals("")) {
            try {
                JSONArray favouriteArray = new JSONArray(values);
                for (int i = 0; i < favouriteArray.length(); i++) {
                    JSONObject favObj = favouriteArray.getJSONObject(i);
                    // Entries without a url key are skipped; the loop stops at the first entry
                    // whose url equals the current one.
                    if (favObj.has("url")) {
                        if (favObj.get("url").equals(mCurrentVideo.getUrl())) {
                            mIsFavourite=true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateButtonStatus();
    }

    /**
     * updates the Favourite button presence.
     */
    private void updateButtonStatus(){
        // The button text shows the action a tap performs: unlike when already a favourite, like
        // otherwise.
        if (mIsFavourite) {
            Button button = (Button) findViewById(R.id.like_button);
            button.setText(getString(R.string.action_unlike));
        } else {
            Button button = (Button) findViewById(R.id.like_button);
            button.setText(getString(R.string.action_like));
        }
    }

    /**
     * handles the like and unlike of the videos.
     */
    private void handleLike() {
        String values = PreferencesManager.getInstance(VideoActivity.this).getFavourites();
        if (mIsFavourite) {
            if (!values.equals("")) {
                try {
                    JSONArray favouriteArray = new JSONArray(values);
                    JSONArray newFavouriteArray = new JSONArray();
                    for (int i = 0; i < favouriteArray.length(); i++) {
                        JSONObject favObj = favouriteArray.getJSONObject(i);
                        // Keeps every entry whose url differs, so all entries with the current url
                        // are removed. An entry without url makes get throw, and the stored list
                        // is then left unchanged.
                        if (!favObj.get("url").equals(mCurrentVideo.getUrl())) {
                            newFavouriteArray.put(favObj);
                        }
                    }
                    PreferencesManager.getInstance(VideoActivity.this).setFavourites(newFavouriteArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                JSONArray favouriteArray;
                // An empty stored value starts a new array instead of parsing.
                if (values.equals("")) {
                    favouriteArray = new JSONArray();
                } else {
                    favouriteArray = new JSONArray(values);
                }
                JSONObject favObj = new JSONObject();
                favObj.put("url", mCurrentVideo.getUrl());
                favObj.put("title", mCurrentVideo.getTitle());
                favObj.put("id", mCurrentVideo.get_Id());
                favObj.put("thumbnail", mCurrentVideo.getThumbnail());
                favouriteArray.put(favObj);
                PreferencesManager.getInstance(VideoActivity.this).setFavourites(favouriteArray.toString());
                // The like is sent to the server only when adding a favourite; removing one sends
                // nothing.
                RequestClient.getApiService().likeVideo(mCurrentVideo.get_Id(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response result) {
                        Log.e("LIKE", "SUCCESS");
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e("LIKE", "ERROR");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Flipped after either branch, including when the stored value was left unchanged.
        mIsFavourite = !mIsFavourite;
        updateButtonStatus();
    }
}
