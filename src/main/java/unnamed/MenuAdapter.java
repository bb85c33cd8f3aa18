/*
 * Adapter over the visible items of an ActionMenu; it registers itself in the menu's adapters list
 * when constructed. Every count and lookup rebuilds the visible list by filtering menu.items, so
 * positions follow the current visibility without caching. getView binds each position into a
 * padded TextView.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the visible items of a presenter's menu, one text row each; showIcons puts the item's
 * icon before its title.
 */
public final class MenuAdapter extends BaseAdapter {
    public final ActionMenu menu;
    public boolean showIcons;

    public MenuAdapter(ListMenuPresenter presenter) {
        this.menu = presenter.menu;
        menu.adapters.add(this);
    }

    private ArrayList<MenuItem> visibleItems() {
        ArrayList<MenuItem> visible = new ArrayList<>();
        // Position n is the nth visible item. For example, with items A (hidden), B and C,
        // position 0 is B and getCount is 2.
        for (MenuItem item : menu.items) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    @Override
    public int getCount() {
        return visibleItems().size();
    }

    @Override
    public MenuItem getItem(int position) {
        return visibleItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; anything else gets a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        MenuItem item = getItem(position);
        // This is 16 density-scaled pixels, for example 32 on a screen with density 2.0. The same
        // value separates the icon from the title.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(item.getTitle());
        row.setEnabled(item.isEnabled());
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(showIcons ? item.getIcon() : null, null, null, null);
        return row;
    }
}
