// Stand-in for the AppBrain SDK's context helper that com.appbrain.a.a calls.
package com.appbrain.c;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ah {

    // The Activity behind a context, unwrapping ContextWrappers, or null when there is none.
    public static Activity a(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
