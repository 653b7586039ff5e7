/*
 * Handles taps on the browser's buttons, with position choosing the action. It acts directly on
 * the BrowserActivity's fields: toggling the local and download panels, cancelling the current
 * download task, navigating the active web view, fixing orientation, opening the camera screen,
 * showing an update check, and clearing a stored value. Positions 2 and 3 are attached by
 * DialogChoiceListener to the download panel's close and cancel buttons.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.CustomAssetManager;
import com.liulishuo.okdownload.DownloadTask;

import java.util.Hashtable;

import app.web.browser.ui.activity.CameraActivity;
import app.web.browser.widget.CustomWebView;
import permission.PermissionRequester;
import update.PrefCache;
import app.update.SettingsHolder;
import update.StatusDialog;

public final class BrowserActionListener implements View.OnClickListener {
    public final BrowserActivity browser;
    /**
     * Selects the action in onClick; any value outside 0 to 13 falls through to the default
     * branch, which shows the local page like position 0.
     */
    public final int position;

    public BrowserActionListener(BrowserActivity browser, int position) {
        this.position = position;
        this.browser = browser;
        emptyValue();
    }
    public static String emptyValue(){return "";}public static void noOp(){}

    @Override
    public final void onClick(final View view) {
        BrowserActivity browser = this.browser;
        switch (this.position) {
            // show the local page
            case 0: {
                // The local page URL goes through CustomAssetManager.open, which may rewrite an
                // asset URL to a copy in the app's files directory.
                browser.localPanel.setVisibility(View.VISIBLE);
                final WebView webView = browser.localWebView;
                emptyValue();
                webView.loadUrl(CustomAssetManager.open(webView, StringDecoder.decode("")));
                emptyValue();
                return;
            }
            // hide the local page
            case 1: {
                browser.localPanel.setVisibility(View.GONE);
                emptyValue();
                return;
            }
            // cancel the download and hide its panel
            case 2: {
                // Re-enables download and disables cancel, undoing what DownloadClickListener sets
                // when it starts a task.
                browser.downloadButton.setEnabled(true);
                browser.cancelButton.setEnabled(false);
                DownloadTask task = browser.downloadTask;
                if (task != null) {
                    task.cancel();
                }
                // Unlike position 3, this also hides the download panel.
                browser.downloadPanel.setVisibility(View.GONE);
                emptyValue();
                return;
            }
            // cancel the download
            case 3: {
                browser.downloadButton.setEnabled(true);
                browser.cancelButton.setEnabled(false);
                DownloadTask task = browser.downloadTask;
                if (task != null) {
                    task.cancel();
                }
                emptyValue();
                return;
            }
            // go back
            case 4: {
                // The type of webContainer decides whether customWebView or systemWebView is
                // driven. Going back is skipped when there is no history.
                if (browser.webContainer instanceof CustomWebView) {
                    if (browser.webContainer != null && browser.customWebView.canGoBack()) {
                        browser.customWebView.goBack();
                    }
                } else if (browser.webContainer != null && browser.systemWebView.canGoBack()) {
                    browser.systemWebView.goBack();
                }
                emptyValue();
                return;
            }
            // landscape
            case 5: {
                browser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                emptyValue();
                return;
            }
            // go forward
            case 6: {
                if (browser.webContainer instanceof CustomWebView) {
                    if (browser.webContainer != null && browser.customWebView.canGoForward()) {
                        browser.customWebView.goForward();
                    }
                } else if (browser.webContainer != null && browser.systemWebView.canGoForward()) {
                    browser.systemWebView.goForward();
                }
                emptyValue();
                return;
            }
            // reload
            case 7: {
                // Reloads whichever web view matches the container type, with no null check on the
                // container.
                if (browser.webContainer instanceof CustomWebView) {
                    browser.customWebView.reload();
                } else {
                    browser.systemWebView.reload();
                }
                emptyValue();
                return;
            }
            case 8: {
                // Reopens currentUrl only when a web container exists.
                if (browser.webContainer != null) {
                    browser.openUrl(browser.currentUrl);
                }
                emptyValue();
                return;
            }
            case 9: {
                browser.goHome();
                emptyValue();
                return;
            }
            // request the permission, then open the camera screen if a camera can be opened
            case 10: {
                emptyValue();
                noOp();
                final String[] perms = {StringDecoder.decode("")};
                // Permission checks apply only from Android M upward, where runtime permissions
                // exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SettingsHolder.hasPermissions(browser, perms)) {
                    PermissionRequester.request(browser, perms);
                }
                boolean cameraAvailable = true;
                Camera camera = null;
                // Probes the camera by opening it. Only an exception marks it unavailable, so a
                // null result still leads to CameraActivity.
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    cameraAvailable = false;
                }
                // Releases the probe camera at once so CameraActivity can open it.
                if (cameraAvailable && camera != null) {
                    camera.release();
                }
                if (cameraAvailable) {
                    browser.startActivity(new Intent(browser, CameraActivity.class));
                } else {
                    Toast.makeText(browser, browser.getString(R.string.cant_open_camera), Toast.LENGTH_SHORT).show();
                }
                emptyValue();
                return;
            }
            // portrait
            case 11: {
                browser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                emptyValue();
                return;
            }
            case 12: {
                StatusDialog.show(browser, browser.getString(R.string.checking_for_updates));
                emptyValue();
                return;
            }
            // clear the stored value, then reload
            case 13: {
                // Clears the value in both the in-memory PrefCache and SharedPreferences under the
                // same key, so both hold an empty string.
                browser.customUrlView.setVisibility(View.GONE);
                final Hashtable<String, String> values = PrefCache.values;
                emptyValue();
                noOp();
                final String key = StringDecoder.decode("");
                emptyValue();
                noOp();
                values.put(key, "");
                emptyValue();
                final SharedPreferences.Editor edit = browser.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
                edit.putString(key, "");
                // commit writes synchronously, so the stored value is already empty when the start
                // page reloads and the views refresh.
                edit.commit();
                browser.loadStartPage();
                browser.refreshViews();
                emptyValue();
                return;
            }
            default: {
                browser.localPanel.setVisibility(View.VISIBLE);
                final WebView webView = browser.localWebView;
                emptyValue();
                noOp();
                webView.loadUrl(CustomAssetManager.open(webView, StringDecoder.decode("")));
                emptyValue();
            }
        }
    }
}
