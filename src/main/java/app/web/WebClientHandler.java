/*
 * An X5 page client for a WebPageController. It keeps navigation inside the view and, when a page
 * finishes or fails, updates the activity and posts the end of the pull-to-refresh.
 */
package app.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.DelayedUiRunnable;
import app.browser.StringCipher;
import update.PrefCache;

public final class WebClientHandler extends WebViewClient {
    public final int mode;
    public final WebPageController controller;

    public WebClientHandler(int mode, WebPageController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    /** Links open in the page view. */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true means the client has handled the URL by loading it in the same view.
        return true;
    }

    /** Keeps the page as the current and the last one, and ends the refresh. */
    @Override
    public final void onPageFinished(WebView view, String url) {
        BrowserActivity host = controller.host;
        host.currentUrl = url;
        final String key = StringCipher.decode("");
        // The same key is used for the in-memory PrefCache, which loadStartPage and refreshViews
        // read, and for the SharedPreferences file, whose commit blocks until the value is saved.
        PrefCache.values.put(key, url);
        host.getSharedPreferences(StringCipher.decode(""), Context.MODE_PRIVATE).edit().putString(key, url).commit();
        host.refreshHost.refreshLayout.post(new DelayedUiRunnable(1, host.refreshHost));
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        controller.host.refreshHost.refreshLayout.post(new DelayedUiRunnable(2, controller.host.refreshHost));
    }
}
