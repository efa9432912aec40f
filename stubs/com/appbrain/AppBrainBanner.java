// Stand-in for AppBrain's banner: a blank view, as there is no ad inventory here.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {

    public AppBrainBanner(Context context) {
        super(context);
    }
}
