package bralatec.musicaparabebes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import bralatec.musicaparabebes.presentation.list.GridActivity;
import bralatec.musicaparabebes.util.PreferencesManager;

import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone would under Robolectric, against the backend stand-in on loopback.
 * Robolectric keeps the app's static fields from one test to the next, so the stand-in keeps one
 * port (RequestClient caches its endpoint) and PreferencesManager's instance is dropped each time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String SAMPLE = "stubs/backend/sample-data.json";
    private static BackendServer sBackend;
    private static int sPort;

    @Before
    public void startApp() throws Exception {
        System.setProperty("http.keepAlive", "false");
        useBackend(SAMPLE);
        System.setProperty("api.url", sBackend.getUrl());
        Field instance = PreferencesManager.class.getDeclaredField("instancia");
        instance.setAccessible(true);
        instance.set(null, null);
        // The device creates the manifest's content providers at start; Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "bralatec.musicaparabebes.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        useBackend(null);
    }

    /** Serves the given data file from now on, on the same port; null leaves the backend down. */
    protected static void useBackend(String dataFile) {
        try {
            if (sBackend != null) {
                sBackend.stop();
                sBackend = null;
            }
            if (dataFile != null) {
                sBackend = BackendServer.start(sPort, dataFile);
                sPort = sBackend.getPort();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, as the backend answers on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** Launches the manifest's launcher activity. */
    protected static GridActivity start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (GridActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Launches the app and waits for the splash to load: the cookie notice or the Enter button. */
    protected static GridActivity launch() throws Exception {
        final GridActivity activity = start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cookieNotice() != null || activity.findViewById(R.id.enter_button).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    protected static AlertDialog cookieNotice() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of the newest Snackbar, or null. */
    protected static TextView snackbar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text);
    }

    protected static void installYouTube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.applicationInfo = new ApplicationInfo();
        youtube.applicationInfo.packageName = youtube.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }

    /** Launches the app, closes the cookie notice and enters the grid. */
    protected static GridActivity enterGrid() throws Exception {
        return enter(launch());
    }

    /** Closes the cookie notice, if shown, and enters the grid from the loaded splash. */
    protected static GridActivity enter(final GridActivity activity) throws Exception {
        if (cookieNotice() != null) {
            cookieNotice().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.enter_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.drawer_layout).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /** The grid's cells, each bound by the app's adapter. */
    protected static List<View> cells(GridActivity activity) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<View> cells = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            cells.add(holder.itemView);
        }
        return cells;
    }

    protected static List<String> titles(GridActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View cell : cells(activity)) {
            titles.add(((TextView) cell.findViewById(R.id.list_item_title)).getText().toString());
        }
        return titles;
    }

    /** The videos of the backend stand-in's list, sorted by the given order. */
    protected static List<JSONObject> backendVideos(String sortBy) throws Exception {
        URL url = new URL(sBackend.getUrl() + "categories/musicaparabebes?sortby=" + sortBy);
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
            List<JSONObject> videos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                videos.add(array.getJSONObject(i));
            }
            return videos;
        }
    }

    protected static int backendCount(String id, String field) throws Exception {
        for (JSONObject video : backendVideos("views")) {
            if (video.getString("_id").equals(id)) {
                return video.getInt(field);
            }
        }
        throw new AssertionError("no video " + id);
    }
}
