/*
 * Bridges a tap on a list row to the params' item listener, passing the controller's dialog and
 * the tapped row position as the which argument.
 */
package dialog;

import android.view.View;
import android.widget.AdapterView;

import app.dialogparams.AlertParams;

/** A choice calls the item listener, and closes a plain list. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final DialogController controller;

    public ItemClickListener(AlertParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.itemListener.onClick(controller.dialog, position);
        // The checked flag keeps the dialog open after a tap; without it the tap also closes the
        // dialog.
        if (!params.checked) {
            controller.dialog.dismiss();
        }
    }
}
