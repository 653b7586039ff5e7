/*
 * A dialog button listener that dismisses its dialog for any button; the stored mode does not
 * change that.
 */
package app.web;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public CancelClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
