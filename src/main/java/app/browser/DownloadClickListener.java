/*
 * Starts a download of one URL when clicked. It cancels the browser's previous task, so at most
 * one task is kept in browser.downloadTask, then saves the new file under the public Pictures
 * directory and switches the download and cancel buttons. DownloadProgressListener receives
 * progress for the task.
 */
package app.browser;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class DownloadClickListener implements View.OnClickListener {
    public final BrowserActivity browser;
    public final String url;

    public DownloadClickListener(BrowserActivity browser, String url) {
        this.browser = browser;
        this.url = url;
        emptyValue();
    }

    public static String emptyValue(){return "";}public static void noOpStatic(){}

    @Override
    public final void onClick(final View view) {
        BrowserActivity browser = this.browser;

        // The previous task is cancelled before its field is replaced by the new one.
        DownloadTask task = browser.downloadTask;
        if (task != null)
            task.cancel();
        // Creates the Pictures directory if needed. The task takes its file name from the URL,
        // reports progress at most every 100 ms on the UI thread, and downloads again even when a
        // completed copy exists.
        final File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!externalStoragePublicDirectory.exists())
            externalStoragePublicDirectory.mkdirs();
        (browser.downloadTask = new DownloadTask.Builder(this.url, externalStoragePublicDirectory).setFilename(BrowserActivity.fileNameFromUrl(this.url)).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true).build()).enqueue(new DownloadProgressListener(this));
        // Only cancel is usable while a task runs; BrowserActionListener positions 2 and 3 reverse
        // this.
        browser.downloadButton.setEnabled(false);
        browser.cancelButton.setEnabled(true);
        emptyValue();
    }
}
