/*
 * Holds what an AppDialog should show and turns it into views. The fields and setButton are filled
 * first; then install, called from AppDialog.onCreate, inflates the layout and copies them in, so
 * later changes to the fields are not shown.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.browser.R;

/** What an AppDialog shows: title, icon, message or custom view, a list and two buttons. */
public final class DialogController {
    public final Dialog dialog;
    public CharSequence title;
    public CharSequence message;
    public Drawable icon;
    public View customView;
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public ListView listView;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public final int listLayout = R.layout.dialog_list;
    public final int itemLayout = android.R.layout.simple_list_item_1;
    public final int checkedItemLayout = android.R.layout.simple_list_item_single_choice;
    private final CharSequence[] buttonTexts = new CharSequence[2];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[2];

    public DialogController(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Keeps button -1 (positive) or -2 (negative). */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // -1 - which maps -1 to slot 0 and -2 to slot 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        buttonTexts[-1 - which] = text;
        buttonListeners[-1 - which] = listener;
    }

    void install() {
        dialog.setContentView(R.layout.app_dialog);
        titleView = dialog.findViewById(R.id.title);
        titleView.setText(title);
        messageView = dialog.findViewById(R.id.message);
        messageView.setText(message);
        // The message view is hidden when there is no message, while the title is set even when it
        // is null.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        iconView = dialog.findViewById(R.id.icon);
        // Without an icon, the icon view keeps the visibility the layout gives it.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        ViewGroup custom = dialog.findViewById(R.id.custom);
        // A list takes precedence: customView is added only when there is no listView.
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setItemChecked(checkedItem, true);
            custom.addView(listView);
        } else if (customView != null) {
            custom.addView(customView);
        }
        installButton(R.id.positive, 0);
        installButton(R.id.negative, 1);
    }

    /** Each button calls its listener with -1 or -2, then closes the dialog. */
    private void installButton(int id, final int index) {
        Button button = dialog.findViewById(id);
        // A button with no text keeps the layout's state and gets no click listener.
        if (buttonTexts[index] == null) {
            return;
        }
        button.setText(buttonTexts[index]);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            if (buttonListeners[index] != null) {
                // Turns the index back into which: slot 0 reports -1 and slot 1 reports -2.
                buttonListeners[index].onClick(dialog, -1 - index);
            }
            // The dialog closes after any click, even when there is no listener.
            dialog.dismiss();
        });
    }
}
