/*
 * Renders rows of a non-clickable lunch list from MenuCourseLunchListParam, with one inflated
 * layout holding header, detail and memo sections. getView reuses or inflates the row and gets the
 * cached holder from getViewHolder, which hides all three sections. It then shows the section
 * chosen by viewCategory, and a value outside the three constants leaves the row blank.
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

import calvizo.core.util.StringUtil;

/**
 * 詳細画面メニュー・コースフラグメントのランチリストビューのアダプタクラス
 */
public class MenuCourseLunchListAdapter extends ArrayAdapter<MenuCourseLunchListParam>
{
    private LayoutInflater inflater;

    public MenuCourseLunchListAdapter(Context context, int textViewResourceId,
            ArrayList<MenuCourseLunchListParam> paramList)
    {
        super(context, textViewResourceId, paramList);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps its tagged holder; only a new row is inflated, with no parent.
        View view = convertView;
        if (view == null)
        {
            view = this.inflater.inflate(
                    R.layout.detailshop_shopdetailfragment_menucourse_lunch_list_item, null);
        }

        {
            // Called before the switch so each case starts with all sections hidden.
            ViewHolder holder = this.getViewHolder(view);

            MenuCourseLunchListParam param = getItem(position);
            switch (param.viewCategory)
            {
                case MenuCourseLunchListParam.VIEW_CATEGORY_HEADER:
                {
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.memoLayout.setVisibility(View.GONE);

                    // The header is shown only when StringUtil.isNotEmpty accepts the category;
                    // otherwise the row keeps all sections hidden, since nothing else in this case
                    // turns one on.
                    if (StringUtil.isNotEmpty(param.category))
                    {
                        holder.headerLayout.setVisibility(View.VISIBLE);
                        holder.category.setText(param.category);
                    }
                }
                break;
                case MenuCourseLunchListParam.VIEW_CATEGORY_DETAIL:
                {
                    holder.headerLayout.setVisibility(View.GONE);
                    holder.memoLayout.setVisibility(View.GONE);

                    // Name and price are written as given, with no formatting.
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.name.setText(param.name);
                    holder.price.setText(param.price);
                }
                break;
                case MenuCourseLunchListParam.VIEW_CATEGORY_MEMO:
                {
                    // This case hides nothing itself and relies on getViewHolder having already
                    // hidden the header and detail sections.
                    holder.memoLayout.setVisibility(View.VISIBLE);
                    holder.memo.setText(param.memo);
                }
                break;
            }
        }

        return view;
    }

    /**
     * Looks up the child views once per inflated row and keeps them as the row's tag; on every
     * call it also sets the three sections to GONE before returning.
     */
    private ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null)
        {
            holder = new ViewHolder();
            holder.headerLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_header_layout);
            holder.category = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_header_category);

            holder.detailLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_detail_layout);
            holder.name = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_detail_name);
            holder.price = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_detail_price);

            holder.memoLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_memo_layout);
            holder.memo = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_memo);

            view.setTag(holder);
        }

        {
            // 付け替わっている可能性があるので、毎回非表示に設定する
            holder.headerLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.memoLayout.setVisibility(View.GONE);
        }

        return holder;
    }

    /**
     * False for all positions, so no lunch row can be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Child views of one lunch row: one container and its text views per section.
     */
    private static class ViewHolder
    {
        public LinearLayout headerLayout;
        public TextView category;

        public LinearLayout detailLayout;
        public TextView name;
        public TextView price;

        public LinearLayout memoLayout;
        public TextView memo;
    }
}
