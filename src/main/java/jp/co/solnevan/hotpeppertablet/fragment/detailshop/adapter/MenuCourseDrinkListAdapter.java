/*
 * Renders a flat drink menu in which each MenuCourseDrinkListParam is a category header, a detail
 * line with name and price, or a memo. Every row uses one layout that holds all three sections.
 * getViewHolder hides all three on each call, and getView then shows only the section that matches
 * viewCategory. That order keeps a recycled row from also showing the section it displayed before.
 * All rows are disabled.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;

public class MenuCourseDrinkListAdapter extends ArrayAdapter<MenuCourseDrinkListParam> {

    private LayoutInflater inflater;

    public MenuCourseDrinkListAdapter(Context context, int textViewResourceId, ArrayList<MenuCourseDrinkListParam> items) {
        super(context, textViewResourceId, items);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {
        // No drink row can be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detailshop_shopdetailfragment_menucourse_drink_list_item, null);
        }

        // getViewHolder must run before the switch, because it resets the sections that the switch
        // then reveals.
        ViewHolder holder = getViewHolder(convertView);

        // getItem reads from the list handed to the superclass; this adapter keeps no separate
        // copy.
        MenuCourseDrinkListParam item = getItem(position);

        switch (item.viewCategory) {
        case MenuCourseDrinkListParam.VIEW_CATEGORY_HEADER :
            // ヘッダーを表示する
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.category.setText(item.category);
            break;

        case MenuCourseDrinkListParam.VIEW_CATEGORY_DETAIL :
            // 詳細項目（商品名＋価格）を表示する
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.name.setText(item.name);
            holder.price.setText(item.price);
            break;

        case MenuCourseDrinkListParam.VIEW_CATEGORY_MEMO :
            // メモを表示する
            holder.memoLayout.setVisibility(View.VISIBLE);
            holder.memo.setText(item.memo);
            break;

        // An unknown category leaves all three sections hidden, so the row shows no content.
        default :
            break;
        }

        return convertView;
    }

    /**
     * Looks up or creates the tagged holder, then hides the header, detail and memo sections
     * before returning it.
     */
    private ViewHolder getViewHolder(View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // holderがない場合は生成する
        if (holder == null) {

            holder = new ViewHolder();

            holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_header_layout);
            holder.category = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_header_category);

            holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_detail_layout);
            holder.name = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_detail_name);
            holder.price = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_detail_price);

            holder.memoLayout = (LinearLayout)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_memo_layout);
            holder.memo = (TextView)convertView.findViewById(R.id.detailshop_shopdetailfragment_menucourse_drink_list_memo);

            convertView.setTag(holder);
        }

        // The sections are hidden on every call, new or recycled, so each row starts from a blank
        // state.
        holder.headerLayout.setVisibility(View.GONE);
        holder.detailLayout.setVisibility(View.GONE);
        holder.memoLayout.setVisibility(View.GONE);

        return holder;
    }

    private static class ViewHolder {

        public LinearLayout headerLayout;
        public TextView category;

        public LinearLayout detailLayout;
        public TextView name;
        public TextView price;

        public LinearLayout memoLayout;
        public TextView memo;

    }

}
