// Stand-in for OneSignal's opened-notification result; the real push service is not reached here.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotificationAction action;
}
