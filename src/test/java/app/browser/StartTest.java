package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashCountsDownThenOpensStartPage() {
        AppConfig.startUrl = "http://127.0.0.1:1/start.html";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.countdownView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.countdownView.getVisibility());
        android.webkit.WebView inner = (android.webkit.WebView) activity.systemWebView.getView();
        assertEquals(AppConfig.startUrl, shadowOf(inner).getLastLoadedUrl());
    }
}
