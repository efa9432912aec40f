// Stand-in for the OneSignal push service, which is not reached here. It keeps the device's tags in
// the app's SharedPreferences, and openNotification stands for the user tapping a notification's
// button: it hands the open result to the handler that init() registered.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    private static final String TAGS = "tags";

    private static Context sContext;
    private static NotificationOpenedHandler sOpenedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {

        private final Context mContext;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            sContext = mContext.getApplicationContext();
            sOpenedHandler = mOpenedHandler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    // Hands the tags sent from this device so far, or null when none were sent.
    public static void getTags(GetTagsHandler handler) {
        String tags = preferences().getString(TAGS, null);
        try {
            handler.tagsAvailable(tags == null ? null : new JSONObject(tags));
        } catch (JSONException e) {
            handler.tagsAvailable(null);
        }
    }

    public static void sendTag(String key, String value) {
        try {
            String tags = preferences().getString(TAGS, "{}");
            JSONObject json = new JSONObject(tags).put(key, value);
            preferences().edit().putString(TAGS, json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openNotification(String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.actionID = actionID;
        if (sOpenedHandler != null) {
            sOpenedHandler.notificationOpened(result);
        }
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
    }
}
