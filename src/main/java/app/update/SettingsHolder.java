/*
 * Static helpers shared by the app: a permission check, a short toast and a share chooser for a
 * link, next to a textZoom setting that starts at 100.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.browser.BrowserActivity;

public final class SettingsHolder {
    public static int textZoom = 100;
    public static SharedPreferences prefs;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty array gives true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shares the link's title and URL through the system's chooser. */
    public static void handleAction(BrowserActivity activity, String title, String url) {
        // The title goes in as the subject and as the chooser's heading, and the URL goes in as
        // plain text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
