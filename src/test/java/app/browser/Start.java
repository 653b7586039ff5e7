/*
 * Launches the app with permissions granted, prints the splash countdown once a second for four
 * seconds, then the URL loaded into the page view and the visible view tree.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

/** The start command: runs the app under Robolectric and prints what its screen shows; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        BrowserActivity activity = Browsing.launch(true);
        // The start URL comes from the start.url system property, empty if unset, and is set after
        // launch but before the splash ends so the start page load uses it.
        AppConfig.startUrl = System.getProperty("start.url", "");
        for (int second = 0; second < 4; second++) {
            System.out.println("splash: " + activity.countdownView.getText());
            Browsing.idle(1000);
        }
        System.out.println("page view loaded: " + Browsing.page(activity).getLastLoadedUrl());
        print(activity.getWindow().getDecorView(), "");
    }

    /** Prints each visible view that has an id or words, indented by depth. */
    private static void print(View view, String indent) {
        String words = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids whose top byte is 0x7f, the app's resource package, get a name; 0x7f0a0012 >>>
        // 24 is 0x7f, while framework ids starting 0x01 are skipped.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            words = " #" + view.getResources().getResourceEntryName(view.getId()) + words;
        }
        if (!words.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + words);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Hidden or gone children are skipped with their whole subtree.
            if (child.getVisibility() == View.VISIBLE) {
                print(child, indent + "  ");
            }
        }
    }
}
