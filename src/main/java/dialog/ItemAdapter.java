/*
 * Lists character sequences through an ArrayAdapter, passing the layout, text view id and items
 * straight to it.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ItemAdapter extends ArrayAdapter<CharSequence> {
    public ItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] items) {
        super(context, resource, textViewResourceId, items);
    }
}
