/*
 * Turns a list of deletable-string DTOs into rows that each show the item's name and a delete
 * button. The button is visible only when the item is deletable, and tapping it passes the row
 * position back to the owning fragment's deleteItem. Rows are recycled through a ViewHolder stored
 * in the row's tag, so inflation and view lookups happen once per row view. The adapter reads from
 * the same list object it hands to the superclass, so counts and lookups stay in step.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.DeletableStringListViewItemDto;
import jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition.ListMysearchconditionFragment;

/**
 * ListView ArrayAdapter for MySearchConditionList.
 */
public class ListMySearchConditionAdapter extends ArrayAdapter<DeletableStringListViewItemDto> {
    /**
     * The constructor replaces this empty list with the caller's list, and getView reads rows from
     * it by position.
     */
    ArrayList<DeletableStringListViewItemDto> itemList = new ArrayList<DeletableStringListViewItemDto>();

    ListMysearchconditionFragment fragment;

    public ListMySearchConditionAdapter(Context context, int resource, ArrayList<DeletableStringListViewItemDto> objects, ListMysearchconditionFragment fragment) {
        super(context, resource, objects);
        this.fragment = fragment;
        // This is the same list given to super, so the superclass row count always matches the
        // indexes used in getView.
        this.itemList = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    LayoutInflater inflater;

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final DeletableStringListViewItemDto item = this.itemList.get(position);
        final ViewHolder viewHolder;
        // A null rowView means there is no recycled row, so one is inflated and its views are
        // looked up once and cached in the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listmysearchcondition_listmysearchcondition_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) rowView.findViewById(R.id.listmysearchcondition_listmysearchcondition_item_title_textview);
            viewHolder.btnDelete = (Button) rowView.findViewById(R.id.listmysearchcondition_listmysearchcondition_item_delete_button);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.tvTitle.setText(item.name);

        if (item.isDeletable) {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the button's space from the row, unlike INVISIBLE.
            viewHolder.btnDelete.setVisibility(View.GONE);
        }

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteItem(position);
            }
        });

        return rowView;
    }

    public static class ViewHolder {
        public TextView   tvTitle;
        public Button btnDelete;
    }

}
