/*
 * Asks the activity for the given permissions under request code 2.
 */
package permission;

import android.app.Activity;

public final class PermissionRequester {
    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 2);
    }
}
