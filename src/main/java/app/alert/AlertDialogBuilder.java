/*
 * Builds themed dialogs. The Context constructor wraps the context in a theme and creates an
 * AlertParams that callers fill in; create() then copies those parameters onto the AppDialog's
 * controller and configures cancellation and key handling. The other constructors only store a
 * theme value with Entry data, so create() works only on builders made from a Context.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialogparams.AlertParams;
import dialog.AppDialog;
import dialog.DialogController;
import dialog.ItemAdapter;
import dialog.ItemClickListener;

import key.DialogKeyListener;

import model.Entry;

public final class AlertDialogBuilder {

    /**
     * Theme value passed to the AppDialog constructor in create().
     */
    public final int themeRes;
    /**
     * Holds an AlertParams for the Context constructor and an Entry array for the other
     * constructors; create() casts it to AlertParams.
     */
    public final Object items;

    /**
     * Resolves a theme from 0, then resolves again from that result for the ContextThemeWrapper;
     * only the first result is kept in themeRes.
     */
    public AlertDialogBuilder(Context context) {
        int resId = AppDialog.resolveTheme(context, 0);
        items = new AlertParams(new ContextThemeWrapper(context, AppDialog.resolveTheme(context, resId)));
        themeRes = resId;
        emptyValue();
    }

    public AlertDialogBuilder(int theme, Entry d) {
        themeRes = theme;
        items = new Entry[]{d};
        emptyValue();
    }

    public AlertDialogBuilder(int theme, Object[] item) {
        themeRes = theme;
        items = item;
        emptyValue();
    }

    /**
     * Uses the fixed theme value 62 and keeps the two entries in the order min, max.
     */
    public AlertDialogBuilder(Entry min, Entry max) {
        themeRes = 62;
        items = new Entry[]{min, max};
        emptyValue();
    }

    /**
     * Precondition: only a builder from the Context constructor can be used here, because any
     * other builder holds an Entry array and the cast throws ClassCastException.
     */
    public AppDialog create() {
        final AlertParams alertParams = (AlertParams) this.items;

        AppDialog dialog = new AppDialog(alertParams.context, this.themeRes);
        DialogController alertController = dialog.controller;

        View view = alertParams.customView;

        // A custom view takes precedence, so message and icon are ignored whenever customView is
        // set. Each value is also stored on the controller so it applies even if that controller's
        // view does not exist yet.
        if (view != null) {
            alertController.customView = view;
        } else {
            CharSequence message = alertParams.message;
            if (message != null) {
                alertController.message = message;
                TextView messageView = alertController.messageView;
                if (messageView != null) {
                    messageView.setText(message);
                }
            }
            Drawable icon = alertParams.icon;
            if (icon != null) {
                alertController.icon = icon;
                ImageView iconView = alertController.iconView;
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                    alertController.iconView.setImageDrawable(icon);
                }
            }
        }

        // The title is applied whether or not a custom view is present.
        CharSequence title = alertParams.title;
        if (title != null) {
            alertController.title = title;
            TextView textView = alertController.titleView;
            if (textView != null) {
                textView.setText(title);
            }
        }
        // A button is added only when its text is non-null; a null listener is passed through as
        // given.
        CharSequence positiveText = alertParams.positiveText;
        if (positiveText != null) {
            alertController.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, alertParams.positiveListener);
        }
        CharSequence negativeText = alertParams.negativeText;
        if (negativeText != null) {
            alertController.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, alertParams.negativeListener);
        }
        // A list is built if either items or an adapter is set. It inflates the controller's list
        // layout with no parent.
        if (alertParams.items != null || alertParams.adapter != null) {
            final ListView listView = (ListView)alertParams.inflater.inflate(alertController.listLayout, null);
            int n;
            // Checked lists use the controller's checked-item row layout and, below, single-choice
            // mode.
            if (alertParams.checked) {
                n = alertController.checkedItemLayout;
            } else {
                n = alertController.itemLayout;
            }
            Object adapter;
            // A caller-supplied adapter wins; otherwise the items array is wrapped with the chosen
            // row layout, binding each item to android.R.id.text1.
            if ((adapter = alertParams.adapter) == null) {
                final ContextThemeWrapper context = alertParams.context;

                adapter = new ItemAdapter(context, n, android.R.id.text1, alertParams.items);
            }
            alertController.adapter = (ListAdapter) adapter;
            // The default of -1 from AlertParams means no item starts checked.
            alertController.checkedItem = alertParams.checkedItem;
            if (alertParams.itemListener != null) {
                // Item clicks are wired only when itemListener is set, so a list without it
                // ignores taps.
                listView.setOnItemClickListener(new ItemClickListener(alertParams, alertController));
            }
           if (alertParams.checked) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            alertController.listView = listView;
        }
        // The dialog is always cancelable, including by touching outside it; any existing dismiss
        // listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(alertParams.cancelListener);
        dialog.setOnDismissListener(null);
        DialogKeyListener onKeyListener = alertParams.keyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        emptyValue();
        return dialog;
    }

    public static void noOpStatic() { }

    public static String emptyValue() {
        return "";
    }

}
