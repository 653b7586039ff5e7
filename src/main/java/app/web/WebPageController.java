/*
 * Sets up a BrowserWebView from the X5 WebView SDK once, in the constructor: it attaches a
 * JsBridge, restores the text zoom shared through SettingsHolder, applies a fixed set of web
 * settings and extension options, prepares the progress bar and finally installs the page and
 * chrome clients. The bridge and both clients receive this controller, so they can reach its views
 * and the mutable fields for the custom view, its callback, the fullscreen view and the load
 * progress. animateProgress runs an integer animation between two values through
 * ProgressUpdateListener and ProgressEndListener, replacing any animation still running.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.AppContextHolder;
import app.browser.BrowserActivity;
import app.browser.StringCipher;
import app.browser.view.BrowserWebView;
import app.config.AppConfig;
import app.update.SettingsHolder;

public final class WebPageController {
    public final BrowserActivity host;
    public final BrowserWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings webSettings;

    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public View fullscreenView;

    public int loadProgress = 0;
    public ValueAnimator progressAnimator;

    public WebPageController(BrowserActivity host,
                             BrowserWebView webView,
                             ProgressBar progressBar,
                             Activity activity) {

        // Both clients are built first but installed only at the end of the constructor, after
        // every setting below has been applied.
        WebClientHandler webClient = new WebClientHandler(0, this);
        ChromeClientHandler chromeClient = new ChromeClientHandler(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.webSettings = webView.getSettings();

        emptyString();
        noop();
        // The bridge is exposed to page JavaScript under a decoded name and holds a reference to
        // this controller.
        webView.addJavascriptInterface(new JsBridge(this), StringCipher.decode(""));

        webSettings.setBlockNetworkImage(false);

        // The application context must already be set in AppContextHolder; otherwise construction
        // fails with IllegalStateException.
        Context appCtx = AppContextHolder.appContext;
        if (appCtx == null) {
            throw new IllegalStateException();
        }

        int currentZoom = SettingsHolder.textZoom;
        SharedPreferences prefs = SettingsHolder.prefs;
        emptyString();
        // SettingsHolder.prefs is created lazily and cached, so later readers share the same
        // instance.
        if (prefs == null) {
            prefs = appCtx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            SettingsHolder.prefs = prefs;
        }
        emptyString();
        noop();
        // The current SettingsHolder value serves as default, so a missing key keeps whatever zoom
        // was already in memory.
        int loaded = prefs.getInt("", currentZoom);
        SettingsHolder.textZoom = loaded;

        // Fall back to the default text zoom when the stored value is too small
        if (SettingsHolder.textZoom < 50) {
            // A stored 30, for example, becomes 100 both in memory and in preferences, while
            // exactly 50 is kept as is.
            SettingsHolder.textZoom = 100;

            Context ctx = AppContextHolder.appContext;
            if (ctx == null) {
                throw new IllegalStateException();
            }

            int newZoom = SettingsHolder.textZoom;
            SharedPreferences prefs2 = SettingsHolder.prefs;
            if (prefs2 == null) {
                prefs2 = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
                SettingsHolder.prefs = prefs2;
            }
            prefs2.edit().putInt("", newZoom).commit();
        }

        webSettings.setTextZoom(SettingsHolder.textZoom);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setLoadsImagesAutomatically(true);
        s.setAllowFileAccess(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setSupportMultipleWindows(false);
        s.setLoadWithOverviewMode(true);
        // Mixed content is refused, so HTTP resources on HTTPS pages are blocked; this and the
        // image flag are set again further down with the same values.
        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        String userAgent = AppConfig.userAgent;
        emptyString();
        // A non-empty configured user agent replaces the default; otherwise the engine's own
        // string is kept.
        if (!"".equals(userAgent)) {
            s.setUserAgentString(AppConfig.userAgent);
        }
        // The cacheEnabled flag drives both the HTTP cache mode here and the app cache below.
        if (AppConfig.cacheEnabled) {
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        s.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE leaves the app cache with no size cap of its own.
        s.setAppCacheMaxSize(Long.MAX_VALUE);
        emptyString();
        // getDir creates the named directory when it does not exist yet, so the path handed over
        // is always present.
        s.setAppCachePath(
                webView.getContext().getApplicationContext().getDir(
                        StringCipher.decode(""), Context.MODE_MULTI_PROCESS
                ).getPath()
        );
        emptyString();
        noop();
        s.setDatabasePath(
                webView.getContext().getDir(
                        StringCipher.decode(""), Context.MODE_MULTI_PROCESS
                ).getPath()
        );
        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setLoadsImagesAutomatically(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The three extension options are applied only when getX5WebViewExtension returns
        // non-null, and are handed over in one bundle under a decoded method name.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            emptyString();
            noop();
            data.putBoolean(StringCipher.decode(""), true);
            emptyString();
            noop();
            data.putBoolean(StringCipher.decode(""), false);
            emptyString();
            data.putInt(StringCipher.decode(""), 1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            emptyString();
            noop();
            extension.invokeMiscMethod(StringCipher.decode(""), data);
        }

        IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (ext != null) {
            // Scroll bars stay visible instead of fading out.
            ext.setScrollBarFadingEnabled(false);
        }

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // The bar uses a 0 to 100 scale and starts empty, with no secondary progress.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        emptyString();
    }

    public static void noop() {

    }

    public static String emptyString() {
        return "";
    }

    public final void animateProgress(int startProgress, int targetProgress, int animationDuration) {
        // A running animation loses its update listeners and is cancelled before being replaced,
        // so two animations never push values at once; cancel still reports the end to its other
        // listeners.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(startProgress, targetProgress);

        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressEndListener(1, this));

        // The duration is in milliseconds, and the decelerate interpolator moves the value quickly
        // at first and slowly near the target, so 0 to 100 over 500 ms passes halfway well before
        // 250 ms.
        progressAnimator.setDuration(animationDuration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }
}
