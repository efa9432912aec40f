/*
 * Starts the OneSignal push client when the process starts and installs a handler for opened
 * notifications. On first start, a device with no tags gets tagged with broadcast=yes. When the
 * user taps the button with action "id0", the handler records a flag through PreferencesManager
 * and then opens the store listing. GridActivity reads that flag in onCreate and finishes at once.
 */
package bralatec.musicaparabebes;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import bralatec.musicaparabebes.util.PreferencesManager;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class BralaTecApplication extends Application {

    /**
     * Assigned in the constructor, so getInstance returns null only before the Application object
     * exists; the getter does no check.
     */
    protected static BralaTecApplication instancia = null;

    public BralaTecApplication() {
        super();

        instancia = this;
    }

    public static  BralaTecApplication getInstance() {
        return instancia;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler(this))
                .init();
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                // Tags are sent only when none exist yet, so later launches leave existing tags
                // untouched.
                if (tags == null || tags.length() == 0)
                    OneSignal.sendTag("broadcast", "yes");
            }
        });
    }


    // Abre la ficha de la tienda si el usuario pulsa la acción "id0" de la notificación
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler{

        private final Application application;

        public NotificationHandler(Application app) {
            this.application = app;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            try {
                // If result.action or its actionID is null, the NullPointerException is caught
                // below and nothing opens.
                String actionId = result.action.actionID;

                if (actionId.equals("id0")) {
                    // The flag is stored before the store opens, so the next GridActivity launch
                    // consumes it and closes immediately.
                    PreferencesManager.getInstance(application).setOpenFromRate(true);

                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(String.format(application.getString(R.string.appirator_market_url), application.getPackageName())));
                    // NEW_TASK is required because the activity is started from an Application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
