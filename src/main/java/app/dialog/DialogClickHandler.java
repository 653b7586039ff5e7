/*
 * Dispatches a dialog button click on the integer kind chosen at construction, casting the stored
 * payload to the type that kind expects. Kind 0 hands a file to another app through an intent,
 * kind 1 may end the process depending on a string, and every other kind shows a non-cancelable
 * alert on a BrowserActivity. The constructor only stores the two fields, so a mismatch between
 * kind and payload type only surfaces as a ClassCastException when the button is clicked.
 */
package app.dialog;

import app.browser.BrowserActivity;
import app.browser.StringCipher;
import app.dialogparams.FileOpenParams;
import app.web.CancelClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 are handled explicitly and every other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Must be a FileOpenParams for kind 0, a String for kind 1 and a BrowserActivity for any other
     * kind.
     */
    public final Object payload;

    public DialogClickHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.payload;
        switch (this.kind) {
            case 0:
                FileOpenParams openParams = (FileOpenParams) obj;
                // The dialog is dismissed before the launch attempt, so it closes even when no app
                // can handle the intent.
                dialogInterface.dismiss();
                try {
                    emptyString();
                    noop();
                    Intent intent = new Intent(StringCipher.decode(""));
                    // From Android N on, file URIs passed to other apps are rejected, so the file
                    // is shared as a FileProvider content URI whose authority is the package name
                    // plus a decoded suffix, with read permission granted to the receiving app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        emptyString();
                        Uri uri = FileProvider.getUriForFile(openParams.context, openParams.context.getPackageName() + StringCipher.decode(""), openParams.file);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, MimeResolver.resolve(openParams.file));
                    } else {
                        // Older releases accept a plain file URI, so no permission grant is added.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(openParams.file), MimeResolver.resolve(openParams.file));
                    }
                    openParams.context.startActivity(intent);
                } catch (ActivityNotFoundException error) {
                    // Only ActivityNotFoundException is caught; the context is cast to Activity so
                    // the error text can be shown as a toast on the UI thread.
                    Activity activity = (Activity) openParams.context;
                    String message = error.toString();
                    activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_SHORT));
                }
                emptyString();
                return;
            case 1:
                String url = (String) obj;
                emptyString();
                if (url.equals("")) {
                    // System.exit ends the whole process, not just the dialog.
                    System.exit(0);
                }
                emptyString();
                return;
            default:
                BrowserActivity browserActivity = (BrowserActivity) obj;
                AlertDialog dialog = new AlertDialog.Builder(browserActivity).create();
                emptyString();
                dialog.setMessage(StringCipher.decode(""));
                emptyString();
                noop();
                dialog.setTitle(StringCipher.decode(""));
                // Back presses and outside taps cannot close this alert; only its negative button,
                // which dismisses it when clicked, does.
                dialog.setCancelable(false);
                CancelClickListener cancelClickListener = new CancelClickListener(5);
                emptyString();
                noop();
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringCipher.decode(""), cancelClickListener);
                dialog.show();
                emptyString();
                return;
        }
    }

    public static void noop() {

    }

    public static String emptyString() {
        return "";
    }
}
