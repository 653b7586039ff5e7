/*
 * Holds the settings that AlertDialogBuilder.create() copies into a dialog: texts, icon, custom
 * view, buttons with their listeners, list data and selection, and cancel and key listeners. The
 * themed context and a layout inflater are fixed at construction; create() uses them for the list
 * view and its default adapter.
 */
package app.dialogparams;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.web.browser.CancelListener;
import app.web.browser.StringDecoder;

import key.DialogKeyListener;

public final class AlertParams {

    public Drawable icon;
    public CharSequence message;
    /**
     * When set, create() ignores message and icon.
     */
    public View customView;
    public CharSequence title;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    /**
     * Takes precedence over items and must be a ListAdapter, because create() casts it.
     */
    public Object adapter;
    public CancelListener cancelListener;
    public DialogInterface.OnClickListener itemListener;
    public DialogKeyListener keyListener;
    /**
     * Switches the list to the checked row layout and single-choice mode.
     */
    public boolean checked;
    /**
     * -1 means no row is checked initially.
     */
    public int checkedItem = -1;
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        emptyValue();
        // The inflater comes from the themed context, so inflated list views pick up the dialog
        // theme.
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(""));
        emptyValue();
    }

    public static void noOp() {
    }

    public static String emptyValue() {
        return "";
    }
}
