/*
 * Adds items to an ItemListView by appending them to that view's items list.
 */
package app.overlay;

import app.web.browser.ui.view.ItemListView;

import items.Item;

public final class OverlayHolder {
    public final ItemListView view;

    public OverlayHolder(ItemListView view) {
        this.view = view;
        emptyValue();
    }

    /**
     * Only appends to the list; nothing here refreshes the view.
     */
    public final void addItem(Item item) {
        view.items.add(item);
        emptyValue();
    }
    public static String emptyValue() { return ""; }
    public static void warmUp() {}
}
