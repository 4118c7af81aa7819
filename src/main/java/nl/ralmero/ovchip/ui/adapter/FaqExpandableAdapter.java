/*
 * Feeds FAQ categories to an ExpandableListView. Each category is a group row showing its name,
 * and each of its FaqItems is a child row showing the question. An expanded group is drawn pink
 * with a down arrow, and a collapsed one grey with a detail arrow. Both row types reuse recycled
 * views by storing a holder in the view's tag, and the ids they report are plain positions.
 */
package nl.ralmero.ovchip.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.FaqCategory;
import nl.ralmero.ovchip.domain.FaqItem;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<FaqCategory> categories;
    /**
     * Both colours are resolved once in the constructor rather than on every group bind.
     */
    private final int pinkColor;
    private final int greyColor;

    /**
     * Keeps the caller's list itself, so positions always index straight into that list.
     */
    public FaqExpandableAdapter(Context context, List<FaqCategory> categories) {
        super();
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        pinkColor = ContextCompat.getColor(context, R.color.pink);
        greyColor = ContextCompat.getColor(context, R.color.grey_dark);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getFaqItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getFaqCategory(groupPosition);
    }

    public FaqItem getFaqItem(int groupPosition, int childPosition) {
        return getFaqCategory(groupPosition).getFaqItems().get(childPosition);
    }

    /**
     * This id is only the position inside its group, so the second question of every category gets
     * 1. BaseExpandableListAdapter combines it with the group id when a combined id is needed.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FaqItem item = getFaqItem(groupPosition, childPosition);
        View rowView = convertView;
        ChildHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ChildHolder();
            // The inflated root is cast straight to TextView, so the list_faq_child layout must
            // consist of a single TextView.
            rowView = inflater.inflate(R.layout.list_faq_child, null);

            viewHolder.textView = (TextView) rowView;
        } else {
            // A recycled row already carries its holder in its tag, set on an earlier call.
            viewHolder = (ChildHolder) rowView.getTag();
        }

        viewHolder.textView.setText(item.getQuestion());

        rowView.setTag(viewHolder);

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getFaqCategory(groupPosition).getFaqItems().size();
    }

    public FaqCategory getFaqCategory(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FaqCategory category = getFaqCategory(groupPosition);
        View rowView = convertView;
        GroupHolder viewHolder;

        if (convertView == null) {
            viewHolder = new GroupHolder();
            rowView = inflater.inflate(R.layout.list_faq_parent, null);

            viewHolder.textView = (TextView) rowView;
        } else {
            viewHolder = (GroupHolder) rowView.getTag();
        }

        // This assumes the adapter is attached to an ExpandableListView. The expanded state is
        // read on every bind, so a recycled row picks up the colour and arrow of its new group.
        ExpandableListView expandableListView = (ExpandableListView) parent;

        viewHolder.textView.setTextColor(expandableListView.isGroupExpanded(groupPosition) ? pinkColor : greyColor);
            // The four arguments are left, top, right and bottom resource ids, and 0 means no
            // drawable, so the arrow sits on the right edge only.
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    expandableListView.isGroupExpanded(groupPosition) ? R.drawable.icon_detail_down : R.drawable.icon_detail,
                    0);
        viewHolder.textView.setText(category.getName());

        rowView.setTag(viewHolder);

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning true lets clicks on questions reach the list's child-click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the single TextView of a row so that rebinding needs no lookup.
     */
    static class GroupHolder {
        protected TextView textView;
    }

    static class ChildHolder {
        protected TextView textView;
    }
}
