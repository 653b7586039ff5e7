/*
 * Copies the current text of an EditText to the system clipboard when a view is clicked, then
 * shows a short toast on the activity.
 */
package app.update;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserActivity;
import app.browser.StringCipher;

public final class CopyTextListener implements View.OnClickListener {
    public final BrowserActivity context;
    public final EditText input;

    public CopyTextListener(BrowserActivity context, EditText input) {
        this.context = context;
        this.input = input;
        emptyString();
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.context;
        emptyString();
        noop();
        // The service name is decoded at run time and the result is cast to ClipboardManager, so
        // any other service would fail here.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(StringCipher.decode(""));
        EditText input = this.input;
        // The same text serves as both the clip label and its content, and it is read from the
        // field at click time rather than at construction.
        ClipData clip = ClipData.newPlainText(input.getText(), input.getText());
        clipboard.setPrimaryClip(clip);
        emptyString();
        Toast.makeText(activity, StringCipher.decode(""), Toast.LENGTH_SHORT).show();
        emptyString();
    }

    public static void noop() {

    }

    public static String emptyString() {
        return "";
    }
}
