package com.appbrain.a;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps lifecycle listeners per activity and forwards resume, pause and destroy events to them.
 */
public final class a {

    public interface a_2 {
        // Called when the activity is resumed.
        void a();
        // Called when the activity is paused.
        void b();
        // Called when the activity is destroyed.
        void c();
    }

    /**
     * Keys are activities, held weakly so that a collected activity drops its listener set. Values
     * are sets, so a duplicate registration adds nothing.
     */
    private WeakHashMap<Activity, Set<a_2>> listenersByActivity = new WeakHashMap<>();

    /**
     * Single tracker, created on the first registration. It installs exactly one application-wide
     * callback.
     */
    private static a instance;

    /**
     * Registers a {@link a_2} (only works on ICS and up).
     * The listener will be unregistered automatically when the Activity is
     * destroyed/garbage collected.
     *
     * You can use {@link #a(a_2)} to unregister early.
     *
     * Has no effect if the listener is already registered.
     */
    public static a_2 a(Activity activity, a_2 listener) {
        // Activity lifecycle callbacks need API 14. Below that level the listener is returned
        // without being registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.println(Log.WARN, "AppBrain", "Can't register lifecycle listener"
                    + " on Android " + Build.VERSION.RELEASE + ". Mediated ads"
                    + " may not work optimally.");
            return listener;
        }
        if (activity == null) {
            Log.println(Log.WARN, "AppBrain", "Activity not found from Context,"
                    + " couldn't register lifecycle listener. Mediated ads may"
                    + " not work optimally.");
            return listener;
        }

        // Built from the first activity's application. Later activities reuse the same callback.
        if (instance == null) {
            instance = new a();
            instance.registerCallbacks(activity.getApplication());
        }
        instance.addListener(activity, listener);
        return listener;
    }

    /**
     * Registers a {@link a_2} for the Activity found from the view or one of its parents.
     * The listener will be unregistered automatically when the Activity is
     * destroyed/garbage collected.
     *
     * You can use {@link #a(a_2)} to unregister early.
     *
     * Has no effect if the listener is already registered.
     */
    public static a_2 a(View view, a_2 listener) {
        // Climbs parents until a view's context yields an activity or the parent is not a View.
        // Registration then happens with what was found, and null only logs a warning.
        do {
            Activity activity = com.appbrain.c.ah.a(view.getContext());
            ViewParent parent = view.getParent();
            if (activity != null || !(parent instanceof View)) {
                return a(activity, listener);
            }
            view = (View) parent;
        } while (true);
    }

    /**
     * Unregisters a {@link a_2}.
     */
    public static void a(a_2 listener) {
        // If nothing was ever registered, there is nothing to remove.
        a tracker = instance;
        if (tracker == null) {
            return;
        }
        // The listener is removed from every activity's set, because the activity it belongs to is
        // not known here.
        for (Set<a_2> listeners : tracker.listenersByActivity.values()) {
            listeners.remove(listener);
        }
    }

    private void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        for (a_2 listener : listenersOf(a.this, activity)) {
                            listener.a();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        for (a_2 listener : listenersOf(a.this, activity)) {
                            listener.b();
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The entry is removed before c is called. This way each listener gets c
                        // at most once and no events after it.
                        Set<a_2> listeners = listenersByActivity.remove(activity);
                        if (listeners != null) {
                            for (a_2 listener : listeners) {
                                listener.c();
                            }
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }
                }
        );
    }

    /**
     * Returns a copy so a listener can unregister itself during dispatch. An activity that is not
     * tracked yields an empty list.
     */
    static Iterable<a_2> listenersOf(a tracker, Activity activity) {
        Set<a_2> listeners = tracker.listenersByActivity.get(activity);
        if (listeners == null) {
            return Collections.emptyList();
        }
        // Copy the Set to a list so that it's safe to be edited during iteration.
        return new ArrayList<>(listeners);
    }

    private void addListener(Activity activity, a_2 listener) {
        // isDestroyed exists from API 17 on. A destroyed activity gets no more callbacks, so a
        // listener added for it would never be called or removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        Set<a_2> listeners = listenersByActivity.get(activity);
        if (listeners == null) {
            listeners = new HashSet<>();
            listenersByActivity.put(activity, listeners);
        }
        listeners.add(listener);
    }
}
