/*
 * Shows each Coupon as one list row with three text fields: description, show and condition. Rows
 * are inflated once and recycled. A ViewHolder kept in the view's tag stores the three TextViews,
 * so recycled rows skip the lookups. All three texts are rewritten on every call, so a recycled
 * row never keeps a previous coupon's text.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;

public class CouponListAdapter extends ArrayAdapter<Coupon> {

    private LayoutInflater inflater;

    private ArrayList<Coupon> items;

    public CouponListAdapter(Context context, int textViewResourceId, ArrayList<Coupon> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The coupon is read from the adapter's own list reference by position, so that list and
        // the superclass's copy must stay the same.
        Coupon coupon = items.get(position);
        ViewHolder holder;
        View rowView = convertView;
        // A non-null convertView is assumed to have come from this adapter and to carry a
        // ViewHolder tag.
        if (null == rowView) {
            rowView = inflater.inflate(R.layout.detailshop_shopdetailfragment_coupon_list_item, null);

            // Holderクラスの初期化
            holder = new ViewHolder();

            holder.descriptionTextView  = ( TextView )rowView.findViewById(R.id.detailshop_shopdetailfragment_coupon_list_item_description_textview);
            holder.showTextView         = ( TextView )rowView.findViewById(R.id.detailshop_shopdetailfragment_coupon_list_item_show_textview);
            holder.conditionTextView    = ( TextView )rowView.findViewById(R.id.detailshop_shopdetailfragment_coupon_list_item_condition_textview);

            // convertViewにholderオブジェクトをセット
            rowView.setTag(holder);

        } else {
            // 再利用の際、holderオブジェクトを取り出す
            holder = (ViewHolder) rowView.getTag();
        }

        // クーポン情報をセット
        holder.descriptionTextView.setText(coupon.description);
        holder.showTextView.setText(coupon.show);
        holder.conditionTextView.setText(coupon.condition);

        return rowView;
    }

    private static class ViewHolder {
        public TextView descriptionTextView;
        public TextView showTextView;
        public TextView conditionTextView;
    }
}
