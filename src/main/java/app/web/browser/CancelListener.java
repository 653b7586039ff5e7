package app.web.browser;

import android.content.DialogInterface;

/** Handed in by the dialog builder's caller. */
public interface CancelListener extends DialogInterface.OnCancelListener {
}
