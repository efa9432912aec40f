package bralatec.musicaparabebes.presentation.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import bralatec.musicaparabebes.AppTestBase;
import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.util.PreferencesManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoActivityTest extends AppTestBase {

    /**
     * Link whose v parameter is the id the player must load.
     */
    private static final String URL = "https://www.youtube.com/watch?v=pollitos001";

    /**
     * Each call builds a new activity, so a later call sees only what earlier ones stored in
     * preferences.
     */
    private static VideoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoID", "v1")
                .putExtra("videoTitle", "Los pollitos dicen")
                .putExtra("videoUrl", URL)
                .putExtra("videoThumbnail", "http://localhost/thumbs/pollitos001.jpg");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static String favourites() {
        // Favourites come back as JSON with escaped slashes, which are unescaped before searching
        // for the plain URL.
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getFavourites().replace("\\/", "/");
    }

    private static void waitForCount(final String field, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCount("v1", field) == count;
            }
        });
    }

    @Test
    public void videoScreenShowsTitlePostsViewAndLoadsTheId() throws Exception {
        installYouTube();
        VideoActivity activity = open();

        assertEquals("Los pollitos dicen", activity.getSupportActionBar().getTitle().toString());
        // The player's id comes from the URL, not from the videoID extra.
        assertEquals("pollitos001", activity.mPlayer.getVideoId());
        assertTrue(activity.mPlayer.isPlaying());
        waitForCount("views", 121);
    }

    @Test
    public void withoutTheYouTubeAppOffersItsStorePageAndCloses() throws Exception {
        // With no YouTube package installed, the alert shows as soon as the activity is set up.
        VideoActivity activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_youtube_app), shadowOf(dialog).getMessage().toString());

        // The positive button opens YouTube's store page and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePausesAndOffersTitleUrlAndStoreLink() throws Exception {
        installYouTube();
        VideoActivity activity = open();
        activity.findViewById(R.id.share_button).performClick();

        // Sharing pauses the player and starts a chooser wrapping a text share.
        assertFalse(activity.mPlayer.isPlaying());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins title, video URL and the app's store link with " - ".
        assertEquals("Los pollitos dicen - " + URL + " - https://play.google.com/store/apps/details?id=bralatec.musicaparabebes",
                share.getStringExtra(Intent.EXTRA_TEXT));
        waitForCount("shares", 5);
    }

    @Test
    public void likeSavesTheVideoAndUnlikeRemovesIt() throws Exception {
        installYouTube();
        VideoActivity activity = open();
        Button like = (Button) activity.findViewById(R.id.like_button);
        assertEquals(activity.getString(R.string.action_like), like.getText().toString());
        like.performClick();
        assertEquals(activity.getString(R.string.action_unlike), like.getText().toString());
        assertTrue(favourites().contains(URL));
        waitForCount("likes", 10);

        // A new activity for the same video reads the stored like and starts on unlike.
        Button reopened = (Button) open().findViewById(R.id.like_button);
        assertEquals(activity.getString(R.string.action_unlike), reopened.getText().toString());
        reopened.performClick();
        assertEquals(activity.getString(R.string.action_like), reopened.getText().toString());
        assertFalse(favourites().contains(URL));
    }

    @Test
    public void backLeavesFullScreenFirst() throws Exception {
        installYouTube();
        VideoActivity activity = open();
        // In full screen the first back only leaves full screen; the second finishes.
        activity.mPlayer.setFullscreen(true);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(activity.isFullScreen);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
