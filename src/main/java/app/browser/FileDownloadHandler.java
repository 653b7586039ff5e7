/*
 * Started on its own thread by ReloadClickListener in mode 1. It saves the URL with
 * ImageDownloadHandler.save into the pictures file that BrowserActivity.pictureFile names, then
 * reuses ImageDownloadHandler.offer.
 */
package app.browser;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.dialogparams.FileOpenParams;
import app.update.UpdateChecker;
import callback.CallbackHolder;

/** Downloads an update's file into the pictures folder, then offers to open it. */
public final class FileDownloadHandler implements Runnable {
    public final UpdateChecker host;
    public final String url;

    public FileDownloadHandler(UpdateChecker host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void run() {
        File file = BrowserActivity.pictureFile(url);
        try {
            ImageDownloadHandler.save(url, file);
            ImageDownloadHandler.offer(new FileOpenParams(host.context, file));
        } catch (IOException e) {
            // A failure goes back to the main thread as a DelayedUiRunnable in mode 4 that holds
            // this handler.
            new Handler(Looper.getMainLooper()).post(new DelayedUiRunnable(4, new CallbackHolder(this)));
        }
    }
}
