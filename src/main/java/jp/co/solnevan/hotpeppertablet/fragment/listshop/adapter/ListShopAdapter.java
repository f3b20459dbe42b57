/*
 * Binds gourmet shop response items to rows inflated from the listshop_listitem layout, handing
 * view lookup and data binding to one shared ShopOutlineItem. New rows get a holder from
 * setupViewHolder stored in the view tag, and recycled rows reuse that tag, so setViewData always
 * receives the holder built for that row.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItem;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItemHolder;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

public class ListShopAdapter extends ArrayAdapter<WsResponseGourmetItemDto> {

    private List<WsResponseGourmetItemDto> items;
    private ShopOutlineItem shopOutlineItem;
    private LayoutInflater inflater;

    public ListShopAdapter(Context context, int resource, List<WsResponseGourmetItemDto> objects) {
        super(context, resource, objects);
        // Kept so getView reads the same list the base adapter was given, letting list view
        // positions index into it directly.
        items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shopOutlineItem = new ShopOutlineItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (shopOutlineItem == null) {
            shopOutlineItem = new ShopOutlineItem();
        }

        final WsResponseGourmetItemDto item = items.get(position);

        View view = null;
        ShopOutlineItemHolder itemHolder = null;

        if (convertView == null) {
            // Only a freshly inflated row builds a holder; recycled rows rely on the tag set here.
            view = inflater.inflate(R.layout.listshop_listitem, null);
            itemHolder = shopOutlineItem.setupViewHolder(view);
            view.setTag(itemHolder);
        } else {
            view = convertView;
            itemHolder = (ShopOutlineItemHolder) view.getTag();
        }

        shopOutlineItem.setViewData(itemHolder, item);

        return view;
    }

}
