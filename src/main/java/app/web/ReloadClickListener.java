/*
 * A dialog button listener tied to an UpdateChecker and a URL; only mode 1 acts.
 */
package app.web;

import android.content.DialogInterface;

import app.browser.FileDownloadHandler;
import app.update.UpdateChecker;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker checker;
    public final String url;
    public final int mode;

    public ReloadClickListener(UpdateChecker checker, String url, int mode) {
        this.checker = checker;
        this.url = url;
        this.mode = mode;
    }

    /** Mode 1: downloads the update. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 1) {
            // The download runs on its own thread because FileDownloadHandler opens a network
            // connection.
            new Thread(new FileDownloadHandler(checker, url)).start();
        }
    }
}
