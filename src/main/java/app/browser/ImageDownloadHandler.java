/*
 * Fetches a URL into a file on a worker thread: run saves the image to the file its FileOpenParams
 * names, and save and offer are shared with FileDownloadHandler. A failed download is reported on
 * the main thread through a DelayedUiRunnable in mode 3.
 */
package app.browser;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.dialog.DialogClickHandler;
import app.dialogparams.FileOpenParams;
import callback.CallbackHolder;

/** Saves an image of the page into its host's file, then offers to open it. */
public final class ImageDownloadHandler implements Runnable {
    public final FileOpenParams host;
    public final String url;

    public ImageDownloadHandler(FileOpenParams host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            save(url, host.file);
            offer(host);
        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(new DelayedUiRunnable(3, new CallbackHolder(this)));
        }
    }

    static void save(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new AppHostnameVerifier());
        }
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // throws an IOException that the caller catches.
        file.getParentFile().mkdirs();
        // The input is opened first, so an HTTP error, which makes getInputStream throw, leaves an
        // existing file untouched.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1; for example, 20000 bytes are written as
            // 8192, 8192 and 3616.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Runs after both streams are closed, on success and on failure.
            connection.disconnect();
        }
    }

    /** Offers, on the main thread, a dialog that opens the file. */
    static void offer(FileOpenParams params) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(params.context).setMessage(params.file.getName())
                .setPositiveButton(R.string.open, new DialogClickHandler(0, params)).show());
    }
}
