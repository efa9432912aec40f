/*
 * Checks the application's start-up tagging and its handling of opened notifications. Each test
 * runs on the application Robolectric created, after AppTestBase's setup. OneSignal calls trigger
 * the application's code, and the results are read back through OneSignal's tags, the started
 * intents and PreferencesManager's rate flag.
 */
package bralatec.musicaparabebes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import bralatec.musicaparabebes.presentation.list.GridActivity;
import bralatec.musicaparabebes.util.PreferencesManager;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BralaTecApplicationTest extends AppTestBase {

    /**
     * Collects the tags through the callback into a one-slot array, as an anonymous class cannot
     * assign a local; the result is null unless the handler ran before getTags returned.
     */
    private static JSONObject tags() {
        final JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject available) {
                tags[0] = available;
            }
        });
        return tags[0];
    }

    @Test
    public void startTagsTheDeviceForBroadcastOnlyWhenItHasNoTags() throws Exception {
        // The application created for this test has already tagged the device.
        assertEquals("{\"broadcast\":\"yes\"}", tags().toString());

        // Running onCreate again while a tag exists must leave it at no rather than reset it.
        OneSignal.sendTag("broadcast", "no");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("{\"broadcast\":\"no\"}", tags().toString());
    }

    @Test
    public void rateActionOpensTheStoreAndTheNextLaunchClosesAtOnce() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // With id0 the store page is started as a new task, as the intent comes from outside any
        // activity, and the open-from-rate flag is set.
        OneSignal.openNotification("id0");

        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bralatec.musicaparabebes", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(PreferencesManager.getInstance(application).isOpenFromRate());

        // A device stops a launch that finished in onCreate there, so only create runs
        GridActivity next = Robolectric.buildActivity(GridActivity.class).create().get();
        assertTrue(next.isFinishing());
        assertFalse(PreferencesManager.getInstance(application).isOpenFromRate());
    }

    @Test
    public void otherActionsDoNothing() {
        // With id1 nothing is started and the flag stays unset.
        OneSignal.openNotification("id1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).isOpenFromRate());
    }
}
