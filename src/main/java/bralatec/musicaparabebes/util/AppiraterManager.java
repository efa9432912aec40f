/*
 * Shows a dialog asking the user to rate the app: one button opens the store page and two only
 * close it. The title bar is chosen from the Android release, screen density and rotation before
 * the content is set.
 */
package bralatec.musicaparabebes.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bralatec.musicaparabebes.R;

public class AppiraterManager {

    /**
     * Holds the context of the latest rateApp call; the rate button reads it when clicked, so a
     * later call replaces the context an earlier dialog will use.
     */
    public static Context mContext;

    public static void rateApp(Context context) {
        mContext = context;

        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName() + ".appirater",
                Context.MODE_PRIVATE).edit();

        final Dialog dialog = new Dialog(context);

        // Releases whose version string starts with 1., 2.0 or 2.1 get no title bar; "2.1-update1"
        // matches here, while "2.2" falls through to the density check.
        if (Build.VERSION.RELEASE.startsWith("1.")
                || Build.VERSION.RELEASE.startsWith("2.0")
                || Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        } else {
            // On low and medium density screens the title is dropped in landscape (rotation 90 or
            // 270) and kept in portrait; higher densities always keep it.
            if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
                    || context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } else {
                    dialog.setTitle(context.getString(R.string.rate_title));
                }
            } else {
                dialog.setTitle(context.getString(R.string.rate_title));
            }
        }

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appirater, null);

        TextView textview = (TextView) view.findViewById(R.id.message);
        textview.setText(context.getString(R.string.rate_message));

        Button button = (Button) view.findViewById(R.id.rate);
        button.setText(context.getString(R.string.rate_now));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market URL resource is used as a format pattern with the package name as its
                // only argument, and the dialog is closed after the activity is started.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                        mContext.getString(R.string.appirator_market_url),
                        mContext.getPackageName()))));
                dialog.dismiss();
            }
        });

        Button button2 = (Button) view.findViewById(R.id.rateLater);
        button2.setText(context.getString(R.string.rate_later));
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button button3 = (Button) view.findViewById(R.id.cancel);
        button3.setText(context.getString(R.string.rate_cancel));
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Window features must be requested before content is set, so the title choice above has
        // to stay ahead of this call.
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}
