/*
 * Covers browser extras under Robolectric: the file chooser returning a camera photo, a picked URI
 * or null, full-screen video switching orientation, the camera toolbar button with and without a
 * camera, the local panel, and sharing a long-pressed link through a chooser.
 */
package app.browser;

import static app.browser.Browsing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView.HitTestResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.web.ChromeClientHandler;
import app.web.JsBridge;
import app.web.browser.ui.activity.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /** A device without a camera. */
    @Implements(Camera.class)
    public static class ShadowNoCamera extends ShadowCamera {
        /**
         * Replaces Camera.open so any attempt to open a camera throws, as on a device without one.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("no camera");
        }
    }

    /**
     * The page view's chrome client is cast to the app's handler so its callbacks can be called
     * directly.
     */
    private static ChromeClientHandler chrome(BrowserActivity activity) {
        return (ChromeClientHandler) activity.systemWebView.getWebChromeClient();
    }

    @Test
    public void fileUploadHandsPhotoOrPickedUriOrNullToPage() throws Exception {
        BrowserActivity activity = start();
        // The page view's JavaScript interface is registered under the empty name and is a
        // JsBridge.
        assertTrue(page(activity).getJavascriptInterface("") instanceof JsBridge);
        Uri picked = Uri.parse("content://media/picked");
        // One result per choice: none for the photo, an intent carrying the picked URI, none for
        // the cancelled third.
        Intent[] results = {null, new Intent().setData(picked), null};
        List<Object> answers = new ArrayList<>();
        for (int choice = 0; choice < 3; choice++) {
            // Each chooser callback records the first URI, or null when the page is handed null.
            chrome(activity).onShowFileChooser(activity.systemWebView, value -> answers.add(value == null ? null : value[0]), null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // Choice 0, the photo, uses request code 11; the other two use 10000.
            assertEquals(choice == 0 ? 11 : 10000, request.requestCode);
            // Choice 2 returns RESULT_CANCELED, which must reach the page as null.
            shadowOf(activity).receiveResult(request.intent, choice == 2 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, results[choice]);
        }
        chrome(activity).onShowFileChooser(activity.systemWebView, value -> answers.add(value), null);
        // Cancelling the dialog without a choice also hands the page null, giving the fourth
        // answer.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(100);
        // The photo URI comes from the app's provider under files/ and is what choice 0 handed the
        // page.
        assertTrue(activity.photoUri.toString().startsWith("content://app.browser/files/"));
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(java.util.Arrays.asList(activity.photoUri, picked, null, null), answers);
    }

    @Test
    public void fullscreenVideoTurnsLandscapeThenRestoresPortrait() throws Exception {
        BrowserActivity activity = start();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The video view is wrapped in a container added to the decor view, as the
        // parent-of-parent check shows.
        chrome(activity).onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
        // 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is SCREEN_ORIENTATION_PORTRAIT in ActivityInfo.
        assertEquals(0, activity.getRequestedOrientation());
        assertTrue(OrientationState.portrait);
        chrome(activity).onHideCustomView();
        assertNull(video.getParent().getParent());
        assertTrue(hidden[0]);
        // The portrait request is only checked after 2000 ms of looper time.
        idle(2000);
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void cameraButtonAsksPermissionAndShowsPreview() throws Exception {
        BrowserActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(7).performClick();
        // Toolbar child 7 requests permission with code 2, the code PermissionRequester uses.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the camera screen from the started intent; its first content child is the preview
        // surface.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder's callbacks are called by hand to simulate the surface appearing.
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        assertTrue(shadowOf(camera.camera).isPreviewing());
    }

    @Test
    @Config(shadows = ShadowNoCamera.class)
    public void cameraButtonWithoutCameraSaysSo() throws Exception {
        BrowserActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(7).performClick();
        // Without a camera, the started intent carries no component, unlike the CameraActivity
        // intent above, and a toast says the camera can't be opened.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(activity.getString(R.string.cant_open_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localPanelShowsAndHides() throws Exception {
        BrowserActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.localPanel.getVisibility());
        // The local view's last loaded URL is the empty string.
        assertEquals("", shadowOf(activity.localWebView).getLastLoadedUrl());
        activity.findViewById(R.id.local_close).performClick();
        assertEquals(View.GONE, activity.localPanel.getVisibility());
    }

    @Test
    public void longPressOnLinkSharesItThroughChooser() throws Exception {
        BrowserActivity activity = start();
        // SRC_ANCHOR_TYPE reports a link under the press, so the long press offers to share it.
        page(activity).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:1/link"));
        View view = activity.systemWebView.getView();
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent carrying the link as EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1:1/link", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
