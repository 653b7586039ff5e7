/*
 * Robolectric tests for update checking, update downloads and key handling on the update dialog.
 * They use the shared Browsing helpers: a local file server, activity startup, a wait on a
 * condition, and the requests list, which the tests read as the paths the server received.
 * AppConfig.updateUrl is static, so the first test sets it and tearDown resets it.
 */
package app.browser;

import static app.browser.Browsing.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.update.KeyDismissListener;
import app.update.UpdateChecker;
import app.web.ReloadClickListener;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @After
    public void tearDown() throws Exception {
        // Clears the static URL so later tests do not reach a server started by this one.
        AppConfig.updateUrl = "";
    }

    @Test
    public void startChecksOncePerDayAndToolbar12ChecksAgainWithPopup() throws Exception {
        AppConfig.updateUrl = serve(Map.of("/update.xml", "<update/>".getBytes())) + "/update.xml";
        // Clearing first makes the count reflect only the check that startup makes.
        requests.clear();
        BrowserActivity activity = start();
        await(() -> requests.size() == 1);
        // A second non-forced run on the same day must not fetch again, so the file count stays at
        // 1.
        new UpdateChecker(false, activity, AppConfig.updateUrl).run();
        assertEquals(1, Collections.frequency(requests, "/update.xml"));

        ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(9).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(activity.getString(R.string.checking_for_updates), ((TextView) popup.getContentView()).getText().toString());
        await(() -> requests.size() == 2);
        assertTrue(popup.isShowing());
        // The popup must be gone after 3100 ms of idle time.
        idle(3100);
        assertFalse(popup.isShowing());
    }

    @Test
    public void reloadClickDownloadsTheUpdateOrSaysCannotDownload() throws Exception {
        byte[] apk = "update".getBytes();
        String base = serve(Map.of("/app.apk", apk));
        BrowserActivity activity = start();
        UpdateChecker checker = new UpdateChecker(false, activity, "");
        // The positive button saves the file as app.apk in the public Pictures directory, and an
        // alert dialog appears once it is done.
        new ReloadClickListener(checker, base + "/app.apk", 1).onClick(null, AlertDialog.BUTTON_POSITIVE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "app.apk");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // A path the server lacks must end in the cannot_download toast.
        new ReloadClickListener(checker, base + "/missing.apk", 1).onClick(null, AlertDialog.BUTTON_POSITIVE);
        await(() -> activity.getString(R.string.cannot_download).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keyDismissListenerDismissesOnBackKeyOnly() throws Exception {
        AlertDialog dialog = new AlertDialog.Builder(start()).setMessage("update").create();
        dialog.setOnKeyListener(new KeyDismissListener(0));
        dialog.show();
        // A non-back key must leave the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
