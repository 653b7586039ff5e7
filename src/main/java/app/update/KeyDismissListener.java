/*
 * A dialog key listener whose only action is to close the dialog on back.
 */
package app.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import key.DialogKeyListener;

public final class KeyDismissListener implements DialogKeyListener {
    public final int mode;

    public KeyDismissListener(int mode) {
        this.mode = mode;
    }

    /** Mode 0: the back key dismisses the dialog. */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other modes and other keys return false, so the dialog handles them itself.
        if (mode != 0 || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialog.dismiss();
        return true;
    }
}
