/*
 * Renders each row of a non-clickable list from a MenuCourseFoodListParam, using one inflated row
 * layout that holds five sections: a block with up to two FoodChoosy cards, a block with up to
 * three FirstMenu cards, a category header, a name-and-price detail line and a memo. getView
 * reuses or inflates the row and asks getViewHolder for the row's cached view references, which
 * also hides every section. It then makes visible only the section chosen by the param's
 * viewCategory and fills it. This hide-then-show order lets a recycled row that last showed one
 * category display another without the old section showing through.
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
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FirstMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.FoodChoosy;

import calvizo.core.view.WebImageView;

/**
 * 詳細画面メニュー・コースフラグメントのり料理リストビューのアダプタクラス
 */
public class MenuCourseFoodListAdapter extends ArrayAdapter<MenuCourseFoodListParam>
{
    /**
     * Obtained once from the context's system service and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * textViewResourceId goes to ArrayAdapter, but the overridden getView builds rows from a fixed
     * layout and never uses that id; paramList is the backing list that getItem reads by position.
     */
    public MenuCourseFoodListAdapter(Context context, int textViewResourceId,
            ArrayList<MenuCourseFoodListParam> paramList)
    {
        super(context, textViewResourceId, paramList);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row from the ListView keeps its tagged ViewHolder; only a fresh row is
        // inflated, with no parent, from the food-list row layout.
        View view = convertView;
        if (view == null)
        {
            view = this.inflater.inflate(
                    R.layout.detailshop_shopdetailfragment_menucourse_food_list_item, null);
        }

        {
            // Must run before the switch: it hides all seven section containers, so each case only
            // has to turn its own section on.
            ViewHolder holder = this.getViewHolder(view);

            // The FOOD_CHOOSY and FIRST_MENU cases call size() on their list, so those rows must
            // carry a non-null list; a viewCategory outside the five constants matches no case and
            // leaves the row with every section hidden.
            MenuCourseFoodListParam param = getItem(position);
            switch (param.viewCategory)
            {
                case MenuCourseFoodListParam.VIEW_CATEGORY_FOOD_CHOOSY:
                {
                    holder.choosyHeaderLayout.setVisibility(View.VISIBLE);
                    holder.choosyLayout.setVisibility(View.VISIBLE);
                    // Only the first two entries are bound, matching MAX_FOOD_CHOOSY; an empty
                    // list leaves the header and block visible with neither card filled, and a
                    // size of 1 fills card 01 while the 1 < 1 test skips card 02.
                    if (param.foodChoosyList.size() > 0)
                    {
                        FoodChoosy foodChoosy = param.foodChoosyList.get(0);
                        holder.choosyItem01Photo.setUri(foodChoosy.photol);
                        holder.choosyItem01Photo.show();
                        holder.choosyItem01Title.setText(foodChoosy.title);
                        holder.choosyItem01Catch.setText(foodChoosy.photoCatch);
                        holder.choosyItem01Layout.setVisibility(View.VISIBLE);
                    }
                    if (1 < param.foodChoosyList.size())
                    {
                        FoodChoosy foodChoosy = param.foodChoosyList.get(1);
                        // Card 02 loads its picture from photom, while card 01 uses photol.
                        holder.choosyItem02Photo.setUri(foodChoosy.photom);
                        holder.choosyItem02Photo.show();
                        holder.choosyItem02Title.setText(foodChoosy.title);
                        holder.choosyItem02Catch.setText(foodChoosy.photoCatch);
                        holder.choosyItem02Layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case MenuCourseFoodListParam.VIEW_CATEGORY_FIRST_MENU:
                {
                    holder.firstHeaderLayout.setVisibility(View.VISIBLE);
                    holder.firstLayout.setVisibility(View.VISIBLE);
                    // Up to three cards are filled, one per index test, matching MAX_FIRST_MENU;
                    // with five menus, indexes 3 and 4 are never shown, and with two, the 2 < 2
                    // test leaves card 03 untouched.
                    if (param.firstMenuList.size() > 0)
                    {
                        FirstMenu firstMenu = param.firstMenuList.get(0);
                        holder.firstItem01Photo.setUri(firstMenu.photol);
                        holder.firstItem01Photo.show();
                        holder.firstItem01CatchCopy.setText(firstMenu.catchCopy);
                        holder.firstItem01Name.setText(firstMenu.name);
                        holder.firstItem01Price.setText(firstMenu.price);
                        holder.firstItem01Layout.setVisibility(View.VISIBLE);
                    }
                    if (1 < param.firstMenuList.size())
                    {
                        FirstMenu firstMenu = param.firstMenuList.get(1);
                        holder.firstItem02Photo.setUri(firstMenu.photol);
                        holder.firstItem02Photo.show();
                        holder.firstItem02CatchCopy.setText(firstMenu.catchCopy);
                        holder.firstItem02Name.setText(firstMenu.name);
                        holder.firstItem02Price.setText(firstMenu.price);
                        holder.firstItem02Layout.setVisibility(View.VISIBLE);
                    }
                    if (2 < param.firstMenuList.size())
                    {
                        FirstMenu firstMenu = param.firstMenuList.get(2);
                        holder.firstItem03Photo.setUri(firstMenu.photol);
                        holder.firstItem03Photo.show();
                        holder.firstItem03CatchCopy.setText(firstMenu.catchCopy);
                        holder.firstItem03Name.setText(firstMenu.name);
                        holder.firstItem03Price.setText(firstMenu.price);
                        holder.firstItem03Layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case MenuCourseFoodListParam.VIEW_CATEGORY_HEADER:
                {
                    // Header rows show only the category text; the param's name, price and memo
                    // are ignored here.
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.category.setText(param.category);
                }
                break;
                case MenuCourseFoodListParam.VIEW_CATEGORY_DETAIL:
                {
                    // Detail rows write name and price as given, with no formatting of the price
                    // string.
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.name.setText(param.name);
                    holder.price.setText(param.price);
                }
                break;
                case MenuCourseFoodListParam.VIEW_CATEGORY_MEMO:
                {
                    // Memo rows put the memo string into the memo section unchanged.
                    holder.memoLayout.setVisibility(View.VISIBLE);
                    holder.memo.setText(param.memo);
                }
                break;
            }
        }

        return view;
    }

    /**
     * Builds the ViewHolder on a row's first use by looking up every child view once and storing
     * the holder as the row's tag, so later calls for the same recycled view skip findViewById;
     * every call, new or cached, then resets the section containers.
     */
    private ViewHolder getViewHolder(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null)
        {
            holder = new ViewHolder();
            // Choosy section: header, block, and two cards, each with layout, photo, title and
            // catch text.
            holder.choosyHeaderLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_header_layout);
            holder.choosyLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_layout);
            holder.choosyItem01Layout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_01_layout);
            holder.choosyItem01Photo = (WebImageView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_01_photo);
            holder.choosyItem01Title = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_01_title);
            holder.choosyItem01Catch = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_01_catch);
            holder.choosyItem02Layout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_02_layout);
            holder.choosyItem02Photo = (WebImageView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_02_photo);
            holder.choosyItem02Title = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_02_title);
            holder.choosyItem02Catch = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_choosy_item_02_catch);

            // First-menu section: header, block, and three cards, each with layout, photo, catch
            // copy, name and price.
            holder.firstHeaderLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_header_layout);
            holder.firstLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_layout);
            holder.firstItem01Layout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_01_layout);
            holder.firstItem01Photo = (WebImageView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_01_photo);
            holder.firstItem01CatchCopy = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_01_catch_copy);
            holder.firstItem01Name = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_01_name);
            holder.firstItem01Price = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_01_price);
            holder.firstItem02Layout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_02_layout);
            holder.firstItem02Photo = (WebImageView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_02_photo);
            holder.firstItem02CatchCopy = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_02_catch_copy);
            holder.firstItem02Name = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_02_name);
            holder.firstItem02Price = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_02_price);
            holder.firstItem03Layout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_03_layout);
            holder.firstItem03Photo = (WebImageView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_03_photo);
            holder.firstItem03CatchCopy = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_03_catch_copy);
            holder.firstItem03Name = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_03_name);
            holder.firstItem03Price = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_first_item_03_price);

            // The header, detail and memo sections each have one container plus its text views.
            holder.headerLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_header_layout);
            holder.category = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_header_category);

            holder.detailLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_detail_layout);
            holder.name = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_detail_name);
            holder.price = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_detail_price);

            holder.memoLayout = (LinearLayout) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_memo_layout);
            holder.memo = (TextView) view
                    .findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_memo);

            // Tagging ties the holder to this row view, so the lookups above run once per inflated
            // row rather than once per getView.
            view.setTag(holder);
        }

        {
            // 付け替わっている可能性があるので、毎回非表示に設定する
            holder.choosyHeaderLayout.setVisibility(View.GONE);
            holder.choosyLayout.setVisibility(View.GONE);
            holder.firstHeaderLayout.setVisibility(View.GONE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.memoLayout.setVisibility(View.GONE);
        }

        // The returned holder has all seven section containers set to GONE; the card layouts
        // inside the choosy and first-menu blocks are not touched here and keep whatever
        // visibility getView last gave them.
        return holder;
    }

    /**
     * Returning false for every position makes every row non-selectable and non-clickable, so the
     * list is display only.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Holds the child views of one row layout, grouped by section, so getView can bind data
     * without repeated lookups.
     */
    private static class ViewHolder
    {
        public LinearLayout choosyHeaderLayout;
        public LinearLayout choosyLayout;
        public LinearLayout choosyItem01Layout;
        public WebImageView choosyItem01Photo;
        public TextView choosyItem01Title;
        public TextView choosyItem01Catch;
        public LinearLayout choosyItem02Layout;
        public WebImageView choosyItem02Photo;
        public TextView choosyItem02Title;
        public TextView choosyItem02Catch;

        public LinearLayout firstHeaderLayout;
        public LinearLayout firstLayout;
        public LinearLayout firstItem01Layout;
        public WebImageView firstItem01Photo;
        public TextView firstItem01CatchCopy;
        public TextView firstItem01Name;
        public TextView firstItem01Price;
        public LinearLayout firstItem02Layout;
        public WebImageView firstItem02Photo;
        public TextView firstItem02CatchCopy;
        public TextView firstItem02Name;
        public TextView firstItem02Price;
        public LinearLayout firstItem03Layout;
        public WebImageView firstItem03Photo;
        public TextView firstItem03CatchCopy;
        public TextView firstItem03Name;
        public TextView firstItem03Price;

        public LinearLayout headerLayout;
        public TextView category;

        public LinearLayout detailLayout;
        public TextView name;
        public TextView price;

        public LinearLayout memoLayout;
        public TextView memo;
    }
}
