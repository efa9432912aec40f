package com.appbrain.a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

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

    @Before
    public void dropTheTracker() throws Exception {
        // The tracker installs its callback on the first application only, and each test has its own
        Field tracker = a.class.getDeclaredField("a_4");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    @Test
    public void listenerAddedThroughAViewGetsEachEventOnce() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout parent = new FrameLayout(controller.get());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        Listener listener = new Listener();
        a.a(view, listener);
        a.a(controller.get(), listener);

        controller.start().resume().pause().stop().destroy();
        assertEquals("resume pause destroy ", listener.events.toString());
    }

    @Test
    public void removedListenerOrDestroyedActivityGetsNothing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Listener removed = new Listener();
        a.a(controller.get(), removed);
        a.a(removed);
        controller.start().resume().pause().stop().destroy();
        Listener late = new Listener();
        a.a(controller.get(), late);
        controller.get().onWindowFocusChanged(false);

        assertEquals("", removed.events.toString());
        assertEquals("", late.events.toString());
    }
}
