/*
 * Renders shop message items as rows showing author, publication date and description, reading
 * each item from the base adapter's storage through getItem. Rows are inflated only when the list
 * view has none to recycle, and a holder cached in each row's tag saves repeated view lookups.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listshoptwitter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterItemDto;

public class ListShopTwitterAdapter extends ArrayAdapter<WsResponseShopTwitterItemDto> {
    private LayoutInflater inflater;
    public ListShopTwitterAdapter(Context context, int textViewResourceId,ArrayList<WsResponseShopTwitterItemDto> listShopTwitterAdapter) {
        super(context, textViewResourceId, listShopTwitterAdapter);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listshoptwitter_listshoptwitterfragment_list_item, null);
        }

        // Works for new and recycled rows alike: a fresh row has no tag yet and gets its holder
        // built on this first call.
        ViewHolder holder = getViewHolder(convertView);
        final WsResponseShopTwitterItemDto item = getItem(position);
        holder.name.setText(item.author);
        holder.pubDate.setText(item.pubDate);
        holder.description.setText(item.description);

        return convertView;
    }

    /**
     * Looks up the three text views once per inflated row; later calls for the same view return
     * the tagged holder.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder holder = (ViewHolder)v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView)v.findViewById(R.id.listshoptwitter_listshoptwitterfragment_list_item_name);
            holder.pubDate = (TextView)v.findViewById(R.id.listshoptwitter_listshoptwitterfragment_list_item_pubdate);
            holder.description = (TextView)v.findViewById(R.id.listshoptwitter_listshoptwitterfragment_list_item_description);
            v.setTag(holder);
        }

        return holder;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView pubDate;
        public TextView description;
    }
}
