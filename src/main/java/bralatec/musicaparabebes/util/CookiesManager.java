/*
 * Shows a one-time cookies notice on the grid screen until the user closes it, with the flag kept
 * in PreferencesManager.
 */
package bralatec.musicaparabebes.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import bralatec.musicaparabebes.R;
import bralatec.musicaparabebes.presentation.list.GridActivity;

public class CookiesManager {

    /**
     * True until the close button has stored false, since the preference defaults to true.
     */
    public static boolean shouldShowDialog(Activity activity){
        return PreferencesManager.getInstance(activity).showEuDialog();
    }

    public static void showDialog(final GridActivity activity){
        if(!activity.isFinishing()){
            TextView message = new TextView(activity);
            message.setPadding(10, 5, 10, 5);
            message.setText(R.string.cookies_mensaje);
            // Makes links in the message text clickable.
            message.setMovementMethod(LinkMovementMethod.getInstance());

            // The dialog cannot be cancelled with back or outside touches, so only the neutral
            // button closes it; that button stores false under the key shouldShowDialog reads and
            // then reveals the enter button.
            new AlertDialog.Builder(activity)
                    .setTitle("Cookies")
                    .setCancelable(false)
                    .setView(message)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNeutralButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferencesManager.getInstance(activity).setIsFirstOpen(false);
                            activity.showEnterButton();
                        }
                    })
                    .show();
        }

    }
}
