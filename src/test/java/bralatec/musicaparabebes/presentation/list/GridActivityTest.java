package bralatec.musicaparabebes.presentation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bralatec.musicaparabebes.AppTestBase;
import bralatec.musicaparabebes.BralaTecApplication;
import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.presentation.video.VideoActivity;

import com.appbrain.AppBrainBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class GridActivityTest extends AppTestBase {

    /**
     * A backend answer with no videos, used for both the empty-list and the empty-sort paths.
     */
    private static final String EMPTY = "src/test/resources/empty-data.json";
    /**
     * Title of the promoted app that the sample config puts first; its absence shows a default
     * config was used.
     */
    private static final String PROMOTED = "Cuentos para dormir";

    @Test
    public void launcherStartsTheApplicationThenTheSplash() throws Exception {
        // start() only runs setup and does not wait, so the splash is seen before any answer
        // arrives.
        GridActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BralaTecApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_layout).getVisibility());
    }

    @Test
    public void loadedSplashShowsTheCookieNoticeOnTheFirstRunOnly() throws Exception {
        GridActivity first = launch();
        // The notice's view is its message TextView, which must carry exactly one clickable link.
        TextView message = (TextView) shadowOf(cookieNotice()).getView();
        assertEquals(first.getText(R.string.cookies_mensaje).toString(), message.getText().toString());
        assertEquals(1, message.getUrls().length);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // Enter stays hidden while the notice is up.
        assertEquals(View.GONE, first.findViewById(R.id.enter_button).getVisibility());

        // The neutral button closes the notice; idling the looper lets the click's follow-up run
        // so Enter shows.
        cookieNotice().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.enter_button).getVisibility());

        // A second launch in the same test reads the stored choice, so no notice appears and Enter
        // is visible at once.
        GridActivity second = launch();
        assertNull(cookieNotice());
        assertEquals(View.VISIBLE, second.findViewById(R.id.enter_button).getVisibility());
    }

    @Test
    public void failedOrEmptyListShowsSnackbarAndRetryFetchesAgainWithDefaultConfig() throws Exception {
        // With the backend down, the first fetch fails and the error snackbar appears.
        useBackend(null);
        final GridActivity activity = start();
        waitUntil(snackbarShown(activity, null));
        final TextView failed = snackbar(activity);
        assertEquals(activity.getString(R.string.snackbar_error), failed.getText().toString());

        // Retry against the empty file; passing the old snackbar makes the wait accept only a new
        // one.
        useBackend(EMPTY);
        failed.getRootView().findViewById(R.id.snackbar_action).performClick();
        waitUntil(snackbarShown(activity, failed));
        final TextView empty = snackbar(activity);

        // The third attempt, against the sample data, succeeds and reaches the cookie notice.
        useBackend(SAMPLE);
        empty.getRootView().findViewById(R.id.snackbar_action).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cookieNotice() != null;
            }
        });
        enter(activity);
        // The config came from new Config(): no promoted app
        assertEquals(5, titles(activity).size());
        assertFalse(titles(activity).contains(PROMOTED));
    }

    @Test
    public void enterShowsGridWithPromotedAppFirstOpenDrawerAndFallbackBanner() throws Exception {
        // enterGrid closes the notice, taps Enter and waits for the drawer layout to show.
        final GridActivity activity = enterGrid();

        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        List<String> titles = titles(activity);
        assertEquals(PROMOTED, titles.get(0));
        assertEquals(sorted(backendTitles("views")), sorted(titles.subList(1, titles.size())));
        // With the sample config the drawer opens by itself after entering.
        waitUntil(drawerOpen(activity, true));
        final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.bannerAd);
        // The banner slot must end with exactly one child, an AppBrainBanner.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AppBrainBanner;
            }
        });
    }

    @Test
    public void configWithoutLinkMenuOrBannerShowsThePlainGrid() throws Exception {
        // This file yields a single video, the banner hidden and the drawer left closed.
        useBackend("src/test/resources/plain-data.json");
        GridActivity activity = enterGrid();

        assertEquals(Collections.singletonList("Los pollitos dicen"), titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.bannerAd).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer)));
    }

    @Test
    public void sortRowFetchesItsOrder() throws Exception {
        GridActivity activity = enterGrid();
        waitUntil(drawerOpen(activity, true));
        final List<String> expected = new ArrayList<>(Collections.singletonList(PROMOTED));
        expected.addAll(backendTitles("views"));

        // Row 2 sets the screen title at once, then the fetched order replaces the cells and the
        // drawer closes.
        tapDrawerRow(activity, 2);
        assertEquals(activity.getString(R.string.category_most_viewed), activity.getTitle().toString());
        waitUntil(titlesAre(activity, expected));
        waitUntil(drawerOpen(activity, false));
    }

    @Test
    public void emptyOrFailedSortAnswerShowsTheFirstList() throws Exception {
        GridActivity activity = enterGrid();
        List<String> first = titles(activity);

        // Each sort tap installs a new adapter even for an empty answer; once it appears, the
        // cells must still be the first list.
        useBackend(EMPTY);
        tapDrawerRow(activity, 1);
        waitUntil(newAdapter(activity, adapter(activity)));
        assertEquals(first, titles(activity));

        // The same holds when the backend is down, here through row 3.
        useBackend(null);
        tapDrawerRow(activity, 3);
        waitUntil(newAdapter(activity, adapter(activity)));
        assertEquals(first, titles(activity));
    }

    @Test
    public void favouritesRowShowsTheLikedVideosOnly() throws Exception {
        GridActivity activity = enterGrid();
        // Row 5 is favourites; with nothing liked it binds no cells.
        tapDrawerRow(activity, 5);
        assertEquals(Collections.emptyList(), titles(activity));

        // Without this, VideoActivity would show its store dialog and finish instead of offering
        // the like button.
        installYouTube();
        // Row 0 reloads the normal list, so cell 1 is a video and not the promoted app.
        tapDrawerRow(activity, 0);
        waitUntil(newAdapter(activity, adapter(activity)));
        String title = titles(activity).get(1);
        // Liking cell 1's video must make it the only favourite.
        VideoActivity video = openCell(activity, 1);
        video.findViewById(R.id.like_button).performClick();
        tapDrawerRow(activity, 5);
        assertEquals(Collections.singletonList(title), titles(activity));

        // In the favourites view cell 0 is that video; liking it again removes it and empties the
        // row.
        openCell(activity, 0).findViewById(R.id.like_button).performClick();
        tapDrawerRow(activity, 5);
        assertEquals(Collections.emptyList(), titles(activity));
    }

    @Test
    public void rateRowOpensTheStoreListing() throws Exception {
        GridActivity activity = enterGrid();
        // Row 6 opens the app's own store listing.
        tapDrawerRow(activity, 6);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bralatec.musicaparabebes", store.getDataString());
    }

    @Test
    public void cellsOpenThePromotedAppOrTheVideoScreen() throws Exception {
        GridActivity activity = enterGrid();
        // Cell 0 is the promoted app: its store page with a referrer, not a video screen.
        cells(activity).get(0).performClick();
        Intent promoted = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promoted.getAction());
        assertEquals("market://details?id=com.example.cuentos&referrer=utm_source%3Dmusicaparabebes", promoted.getDataString());

        String title = titles(activity).get(1);
        cells(activity).get(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        for (JSONObject sample : backendVideos("views")) {
            if (sample.getString("title").equals(title)) {
                assertEquals(sample.getString("_id"), video.getStringExtra("videoID"));
                assertEquals(title, video.getStringExtra("videoTitle"));
                assertEquals(sample.getString("url"), video.getStringExtra("videoUrl"));
                assertEquals(sample.getString("thumbnail"), video.getStringExtra("videoThumbnail"));
            }
        }
        assertNotNull(video.getStringExtra("videoID"));
    }

    @Test
    public void ratingDialogComesOnTheConfiguredViewOnly() throws Exception {
        GridActivity activity = enterGrid();
        // The first return from a video must bring no dialog; the latest dialog is then the cookie
        // notice already closed.
        watchCell(activity, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The rating dialog appears on the second return only.
        watchCell(activity, 2);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Rate opens the store page and closes the dialog.
        rating.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=bralatec.musicaparabebes", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());
    }

    @Test
    public void backClosesTheOpenDrawerFirstAndHomeTogglesIt() throws Exception {
        GridActivity activity = enterGrid();
        waitUntil(drawerOpen(activity, true));

        // Back with the drawer open closes it and keeps the activity.
        activity.onBackPressed();
        waitUntil(drawerOpen(activity, false));
        assertFalse(activity.isFinishing());
        // The home item toggles the drawer both ways.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitUntil(drawerOpen(activity, true));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitUntil(drawerOpen(activity, false));

        // With the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the row's view from the adapter and sends it with the row as both position and id, as
     * a tap on the list would.
     */
    private static void tapDrawerRow(GridActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * Turns the intent the tap started into a running VideoActivity so its buttons can be pressed.
     */
    private static VideoActivity openCell(GridActivity activity, int cell) {
        cells(activity).get(cell).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** Taps a cell, then comes back from the video screen. */
    private static void watchCell(GridActivity activity, int cell) {
        cells(activity).get(cell).performClick();
        // Answers the started video intent with RESULT_CANCELED, and the idle lets any dialog the
        // grid then posts appear.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returned as Object, because callers only compare identity.
     */
    private static Object adapter(GridActivity activity) {
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
    }

    private static List<String> backendTitles(String sortBy) throws Exception {
        List<String> titles = new ArrayList<>();
        for (JSONObject video : backendVideos(sortBy)) {
            titles.add(video.getString("title"));
        }
        return titles;
    }

    /**
     * Sorts a copy so the caller's list is left as it is.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static Callable<Boolean> snackbarShown(final GridActivity activity, final TextView previous) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With previous null any snackbar counts; otherwise the newest must be a different
                // instance.
                return snackbar(activity) != null && snackbar(activity) != previous;
            }
        };
    }

    private static Callable<Boolean> drawerOpen(final GridActivity activity, final boolean open) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                // Robolectric draws no frames; a device's frame moves the drawer on like this
                drawer.computeScroll();
                return drawer.isDrawerOpen(activity.findViewById(R.id.left_drawer)) == open;
            }
        };
    }

    private static Callable<Boolean> titlesAre(final GridActivity activity, final List<String> titles) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(activity).equals(titles);
            }
        };
    }

    private static Callable<Boolean> newAdapter(final GridActivity activity, final Object before) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new adapter instance shows the fetch has finished, even when it binds the same
                // titles.
                return adapter(activity) != before;
            }
        };
    }
}
