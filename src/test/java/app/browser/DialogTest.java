/*
 * Checks dialogs under Robolectric: the app's AlertDialogBuilder wiring title, message, buttons,
 * back key and cancel to listeners; the permission flow that asks, then offers settings or
 * quitting once refused; and a platform alert raised through DialogClickHandler closing on its
 * negative button.
 */
package app.browser;

import static app.browser.Browsing.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.alert.AlertDialogBuilder;
import app.dialog.DialogClickHandler;
import app.dialogparams.AlertParams;
import dialog.AppDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    @Test
    public void builderShowsTextAndEachButtonCallsItsListenerThenCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // The builder's items field is cast to AlertParams and filled in place, so the dialog from
        // create() shows these values.
        AlertParams params = (AlertParams) builder.items;
        params.title = "Title";
        params.message = "Message";
        params.positiveText = "Yes";
        params.positiveListener = (dialog, which) -> calls.add("positive " + which);
        params.negativeText = "No";
        params.negativeListener = (dialog, which) -> calls.add("negative " + which);
        params.cancelListener = dialog -> calls.add("cancel");
        // The && false makes the listener record the key and still report it as not handled.
        params.keyListener = (dialog, keyCode, event) -> calls.add("key " + keyCode) && false;
        AppDialog dialog = builder.create();
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.positive)).getText().toString());

        // The which argument is the platform button constant, -1 for positive and -2 for negative,
        // as the expected list at the end shows.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        // Each button click dismisses the dialog, so it is shown again before the next step.
        dialog.show();
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // The back key's down and up events give the two key 4 entries (KEYCODE_BACK is 4),
        // followed by a single cancel entry.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onBackPressed();
        // Dismissal is only checked after 100 ms of main-looper work has run.
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("positive -1", "negative -2", "key 4", "key 4", "cancel"), calls);
    }

    @Test
    public void refusedPermissionsAskAgainThenOfferSettingsOrQuit() throws Exception {
        // launch(false) leaves the permissions ungranted, so the latest dialog is the app's own
        // prompt with an allow button.
        BrowserActivity activity = Browsing.launch(false);
        AppDialog ask = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.allow), ((Button) ask.findViewById(R.id.positive)).getText().toString());
        ask.findViewById(R.id.positive).performClick();
        assertArrayEquals(BrowserActivity.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Two -1 results deny both permissions, after which the prompt is replaced by a different
        // dialog offering settings.
        activity.onRequestPermissionsResult(1, BrowserActivity.permissions, new int[]{-1, -1});
        AppDialog settings = (AppDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, settings);
        assertEquals(activity.getString(R.string.settings), ((Button) settings.findViewById(R.id.positive)).getText().toString());
        settings.findViewById(R.id.positive).performClick();
        // The settings button starts an activity but leaves this one running; the negative button
        // on the reshown dialog finishes it.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        settings.show();
        settings.findViewById(R.id.negative).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogClickHandlerAlertClosesOnItsButton() throws Exception {
        BrowserActivity activity = Browsing.launch(false);
        // The handler built with 5 and the activity, clicked on the permission prompt, raises a
        // platform AlertDialog.
        new DialogClickHandler(5, activity).onClick(ShadowDialog.getLatestDialog(), 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The alert's dismissal is only checked after the looper runs for 100 ms.
        idle(100);
        assertFalse(alert.isShowing());
    }
}
