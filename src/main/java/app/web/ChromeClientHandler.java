/*
 * An X5 chrome client for a WebPageController that reaches the activity through controller.host.
 * Progress events feed the controller's bar animation. A file request is parked in the activity
 * until onActivityResult or cancelFileChooser answers it. A fullscreen video is shown in
 * landscape, in a black frame over the window, until onHideCustomView removes it.
 */
package app.web;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.AutoDismissTimer;
import app.browser.BrowserActivity;
import app.browser.DialogChoiceListener;
import app.browser.OrientationState;
import app.browser.R;

public final class ChromeClientHandler extends WebChromeClient {
    public final WebPageController controller;

    public ChromeClientHandler(WebPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // The bar is shown on every progress event; ProgressEndListener hides it again once the
        // animated value reaches 100.
        controller.progressBar.setVisibility(View.VISIBLE);
        controller.animateProgress(controller.loadProgress, progress, 300);
    }

    /** Keeps the page's callback in the activity and offers the camera or a picked file. */
    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        final BrowserActivity activity = controller.host;
        // Stored before the dialog opens, so whichever path ends the choice can answer it.
        activity.fileCallback = callback;
        // Cancelling the dialog with back or a touch outside answers the page with null.
        new AlertDialog.Builder(activity).setItems(R.array.upload_choices, new DialogChoiceListener(2, activity))
                .setOnCancelListener(dialog -> activity.cancelFileChooser()).show();
        // Returning true tells the engine that the app will answer the callback.
        return true;
    }

    /** Shows a fullscreen video over the page, in landscape. */
    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        BrowserActivity activity = controller.host;
        controller.customView = view;
        controller.customViewCallback = callback;
        FrameLayout fullscreen = new FrameLayout(activity);
        fullscreen.setBackgroundColor(Color.BLACK);
        fullscreen.addView(view);
        controller.fullscreenView = fullscreen;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(fullscreen);
        // The current orientation is saved before landscape is forced.
        OrientationState.portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public final void onHideCustomView() {
        // A hide with no video shown does nothing.
        if (controller.customView == null) {
            return;
        }
        ((ViewGroup) controller.fullscreenView.getParent()).removeView(controller.fullscreenView);
        controller.customViewCallback.onCustomViewHidden();
        controller.customView = null;
        controller.fullscreenView = null;
        new AutoDismissTimer(controller.host, 1).start();
    }
}
