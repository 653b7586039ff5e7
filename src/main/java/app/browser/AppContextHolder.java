/*
 * Keeps the application context in a static field, set in BrowserActivity.onCreate.
 */
package app.browser;

import android.content.Context;

public final class AppContextHolder {
    public static Context appContext;
}
