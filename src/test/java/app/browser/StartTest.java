/*
 * Checks start-up and page handling: the splash counting down to the start page, storing and
 * forgetting the last finished page, links kept in the page view, the progress bar, toolbar
 * buttons, pull-to-refresh ending on finish or error, and resetting a stored text zoom below 50.
 */
package app.browser;

import static app.browser.Browsing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.config.AppConfig;
import app.update.SettingsHolder;
import app.web.ChromeClientHandler;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Clicks the toolbar child at this index, then lets 100 ms of main-looper work run.
     */
    private static void tool(BrowserActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(index).performClick();
        idle(100);
    }

    @Test
    public void splashCountsDownThenOpensStartPage() throws Exception {
        BrowserActivity activity = launch(true);
        // Right after launch the countdown shows 2, and 1 one second later; by four seconds it is
        // gone and the start URL is loaded.
        assertEquals("2", activity.countdownView.getText().toString());
        idle(1000);
        assertEquals("1", activity.countdownView.getText().toString());
        idle(3000);
        assertEquals(View.GONE, activity.countdownView.getVisibility());
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
        // The page view is set never to load http resources into https pages.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void finishedPageIsStoredAndToolbar13ForgetsIt() throws Exception {
        BrowserActivity activity = start();
        // finishPage makes the load report success, so the activity records it as currentUrl.
        finishPage(activity, "http://127.0.0.1:1/last.html");
        assertEquals("http://127.0.0.1:1/last.html", activity.currentUrl);
        // refreshViews shows the custom URL row with the stored page, and loadStartPage then
        // prefers that page over AppConfig.startUrl.
        activity.refreshViews();
        assertEquals(View.VISIBLE, activity.customUrlView.getVisibility());
        assertEquals("http://127.0.0.1:1/last.html", activity.urlText.getText().toString());
        activity.loadStartPage();
        assertEquals("http://127.0.0.1:1/last.html", page(activity).getLastLoadedUrl());

        // Successful callbacks are armed before the click so the start page load that follows
        // finishes too; toolbar child 10 clears the stored page.
        page(activity).performSuccessfulPageLoadClientCallbacks();
        tool(activity, 10);
        assertEquals(View.GONE, activity.customUrlView.getVisibility());
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
    }

    @Test
    public void linkOpensInPageView() throws Exception {
        BrowserActivity activity = start();
        // True means the app handled the URL itself, by loading it into the same view.
        assertTrue(activity.systemWebView.getWebViewClient().shouldOverrideUrlLoading(activity.systemWebView, "http://127.0.0.1:1/link.html"));
        assertEquals("http://127.0.0.1:1/link.html", page(activity).getLastLoadedUrl());
    }

    @Test
    public void progressMovesBarThenHidesItAt100() throws Exception {
        BrowserActivity activity = start();
        ChromeClientHandler chrome = (ChromeClientHandler) activity.systemWebView.getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.progress);
        // At 40 the bar shows that value and stays visible; at 100 it is hidden.
        chrome.onProgressChanged(activity.systemWebView, 40);
        idle(1000);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(activity.systemWebView, 100);
        idle(1000);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void toolbarActsOnPageView() throws Exception {
        BrowserActivity activity = start();
        // Two history entries give toolbar child 1 a page to go back to.
        page(activity).pushEntryToHistory("http://127.0.0.1:1/a.html");
        page(activity).pushEntryToHistory("http://127.0.0.1:1/b.html");
        // Children 1, 4, 5 and 6 go back, reload, load currentUrl and load the start URL; 2 and 8
        // request landscape (0) and portrait (1).
        tool(activity, 1);
        assertEquals(1, page(activity).getGoBackInvocations());
        tool(activity, 4);
        assertEquals(1, page(activity).getReloadInvocations());
        activity.currentUrl = "http://127.0.0.1:1/current.html";
        tool(activity, 5);
        assertEquals(activity.currentUrl, page(activity).getLastLoadedUrl());
        tool(activity, 6);
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
        tool(activity, 2);
        assertEquals(0, activity.getRequestedOrientation());
        tool(activity, 8);
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void pullReloadsAndPageFinishOrErrorEndsRefresh() throws Exception {
        BrowserActivity activity = start();
        PtrClassicFrameLayout layout = activity.refreshHost.refreshLayout;
        // The first round ends refresh through a finished load, the second through onReceivedError
        // with -2, WebViewClient.ERROR_HOST_LOOKUP.
        for (int reloads = 1; reloads <= 2; reloads++) {
            layout.autoRefresh(true);
            // Each pull must cause exactly one more reload of the page view.
            step(layout::isRefreshing);
            assertEquals(reloads, page(activity).getReloadInvocations());
            if (reloads == 1) {
                page(activity).performSuccessfulPageLoadClientCallbacks();
                activity.systemWebView.loadUrl(AppConfig.startUrl);
            } else {
                activity.systemWebView.getWebViewClient().onReceivedError(activity.systemWebView, -2, "", AppConfig.startUrl);
            }
            // The refresh counts as over only once the layout stops refreshing and the content
            // view is back at top 0.
            step(() -> !layout.isRefreshing() && layout.getContentView().getTop() == 0);
        }
    }

    /** Runs the main looper's tasks one by one, the clock moving on, until the condition holds. */
    private static void step(BooleanSupplier until) {
        // Up to 200 steps of 20 ms, about 4 seconds of fake time, before the final assert fails.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // runOneTask runs only the next queued task, so tasks the layout posts run in order as
            // the clock moves.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void storedTextZoomUnder50IsSetBackTo100() throws Exception {
        // Stores 30 before launch; start() must then apply 100 and write 100 back.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        prefs.edit().putInt("", 30).commit();
        BrowserActivity activity = start();
        assertEquals(100, activity.systemWebView.getSettings().getTextZoom());
        assertEquals(100, prefs.getInt("", 0));
        // Clearing the cached preferences makes the second start read the stored 60, which is
        // applied unchanged.
        SettingsHolder.prefs = null;
        prefs.edit().putInt("", 60).commit();
        assertEquals(60, start().systemWebView.getSettings().getTextZoom());
    }
}
