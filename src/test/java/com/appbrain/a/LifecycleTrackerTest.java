/*
 * Checks which lifecycle events a Listener records once it is passed to the static a methods, on a
 * plain activity driven through ActivityController. Before each test the static instance field is
 * cleared by reflection, and after destruction the listenersByActivity map held by that instance
 * is read.
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTrackerTest {

    /** Writes down the events it gets. */
    private static class Listener implements a.a_2 {
        final StringBuilder events = new StringBuilder();

        public void a() {
            events.append("resume ");
        }

        public void b() {
            events.append("pause ");
        }

        public void c() {
            events.append("destroy ");
        }
    }

    /**
     * Finds the field on a with getDeclaredField and opens it with setAccessible, so non-public
     * fields can be read and set.
     */
    private static Field field(String name) throws Exception {
        Field field = a.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void dropTheTracker() throws Exception {
        // The tracker installs its callback on the first application only, and each test has its own
        field("instance").set(null, null);
    }

    @Test
    public void listenerAddedThroughAViewGetsEachEventOnce() {
        // The activity is only created here, so the view can sit in a layout built on its context
        // before any event.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout parent = new FrameLayout(controller.get());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        Listener listener = new Listener();
        // The listener is passed both through the view and through the activity, yet each event
        // must be recorded once.
        a.a(view, listener);
        a.a(controller.get(), listener);

        // Only resume, pause and destroy are recorded, as those are the Listener's only callbacks.
        controller.start().resume().pause().stop().destroy();
        assertEquals("resume pause destroy ", listener.events.toString());
    }

    @Test
    public void removedListenerOrDestroyedActivityGetsNothing() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Listener removed = new Listener();
        a.a(controller.get(), removed);
        // The one-argument call comes before any event, and this listener must then record
        // nothing.
        a.a(removed);
        controller.start().resume().pause().stop().destroy();
        Listener late = new Listener();
        // Added after destroy; the map must hold no entry for the activity.
        a.a(controller.get(), late);

        assertEquals("", removed.events.toString());
        // A destroyed activity gets no more events, so nothing is kept for it
        assertNull(((Map) field("listenersByActivity").get(field("instance").get(null))).get(controller.get()));
    }
}
