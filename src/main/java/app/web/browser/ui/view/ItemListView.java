package app.web.browser.ui.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import items.Item;

/** A view with the list of items that OverlayHolder fills. */
public final class ItemListView extends View {
    public final List<Item> items = new ArrayList<>();

    public ItemListView(Context context) {
        super(context);
    }
}
