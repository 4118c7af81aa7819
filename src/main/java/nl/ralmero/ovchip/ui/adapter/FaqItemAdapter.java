/*
 * Shows FAQ questions as a flat list. Each row reuses the single-TextView list_faq_child layout of
 * the expandable FAQ list, and the item list and getItem come from ItemListAdapter. Recycled rows
 * keep their holder in the view tag.
 */
package nl.ralmero.ovchip.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.FaqItem;
import nl.ralmero.ovchip.util.ItemListAdapter;

public class FaqItemAdapter extends ItemListAdapter<FaqItem> {

    private LayoutInflater inflater;

    public FaqItemAdapter(Context context, List<FaqItem> items) {
        super();
        setInflater(LayoutInflater.from(context));
        // Assigns the list to the inherited items field, which getItem reads by position.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqItem item = getItem(position);
        View rowView = convertView;
        ItemHolder viewHolder;

        if (convertView == null) {
            // Inflates with a null parent and casts the root to TextView, the same as the
            // expandable adapter's child rows.
            rowView = getInflater().inflate(R.layout.list_faq_child, null);

            viewHolder = new ItemHolder();
            viewHolder.textView = (TextView) rowView;
        } else {
            viewHolder = (ItemHolder) rowView.getTag();
        }

        viewHolder.textView.setText(item.getQuestion());

        rowView.setTag(viewHolder);

        return rowView;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    static class ItemHolder {
        protected TextView textView;
    }
}
