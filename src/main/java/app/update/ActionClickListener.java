/*
 * Forwards a dialog button click to SettingsHolder.handleAction with the activity, title and URL
 * captured at construction; which button was pressed is ignored, so the same action runs for any
 * button this listener is attached to.
 */
package app.update;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity context;
    public final String title;
    public final String url;

    public ActionClickListener(BrowserActivity context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsHolder.handleAction(this.context, this.title, this.url);
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noop() {

    }
}
