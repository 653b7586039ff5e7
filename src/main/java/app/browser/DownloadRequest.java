/*
 * Pairs a download URL with the activity for the confirm button's listener.
 */
package app.browser;

public final class DownloadRequest {
    public final String url;
    public final BrowserActivity activity;

    public DownloadRequest(String url, BrowserActivity activity) {
        this.url = url;
        this.activity = activity;
    }
}
