/*
 * Base list adapter whose subclasses fill items; a null list counts as empty, an out-of-range
 * position yields null, and the id of an item is its position.
 */
package nl.ralmero.ovchip.util;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter<ListItem> extends BaseAdapter{

    protected List<ListItem> items;

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return (position < getCount() && position >= 0 && items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
