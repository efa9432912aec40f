// Stand-in for OneSignal's notification action; the real push service is not reached here.
package com.onesignal;

public class OSNotificationAction {

    public String actionID;
}
