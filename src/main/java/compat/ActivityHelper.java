package compat;

import android.app.Activity;

public final class ActivityHelper {
    /** Asks for the start's permissions; BrowserActivity answers request 1. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
