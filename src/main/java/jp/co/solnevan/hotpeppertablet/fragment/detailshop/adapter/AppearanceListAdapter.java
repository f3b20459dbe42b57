/*
 * Lays a flat list of Appearance photos out as a grid, three photos per list row. The constructor
 * computes the row count once from the list size, and getCount reports that row count instead of
 * the item count. For each row, getView reads up to three consecutive items starting at position *
 * 3. It fills a fixed set of three photo cells that are built once per row view and found again
 * through the view's tag. Cells past the end of the list are hidden, and no row is enabled.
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
import jp.co.solnevan.hotpeppertablet.dto.Appearance;

import calvizo.core.util.StringUtil;
import calvizo.core.view.WebImageView;

public class AppearanceListAdapter extends ArrayAdapter<Appearance> {

    private LayoutInflater inflater;

    /**
     * Kept alongside the superclass copy so that getView can index photos directly by item
     * position rather than by row position.
     */
    private ArrayList<Appearance> items;

    /**
     * Item count captured at construction, so the row count does not follow later changes to the
     * list.
     */
    int itemNum;
    int listViewItemNum;

    public AppearanceListAdapter(Context context, int textViewResourceId, ArrayList<Appearance> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemNum = items.size();
        // Rounds the number of rows up. For example, 7 items give 7 / 3 = 2 with a remainder of 1,
        // so there are 3 rows and the last row holds only item 6.
        this.listViewItemNum = this.itemNum / 3;
        if (0 != this.itemNum % 3) {
            this.listViewItemNum++;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so no row reacts to selection or clicks.
        return false;
    }

    @Override
    public int getCount() {
        return listViewItemNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LinearLayout rowView = (LinearLayout)convertView;
        // Index of the first photo in this row. Row 2, for instance, shows items 6, 7 and 8.
        int idx = position * 3;

        // The three photo cells are added only when the row is first inflated. A recycled row
        // already holds them, and adding them again would duplicate cells.
        if (null == rowView) {

            rowView = (LinearLayout)inflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_list_item, null);

            // Holderクラスの初期化
            holder = new ViewHolder();

            // 写真アイテムの生成
            holder.photoItem1 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
            holder.photo1 = ( WebImageView )holder.photoItem1.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
            holder.photoText1 = ( TextView )holder.photoItem1.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

            rowView.addView(holder.photoItem1);

            // 写真アイテムの生成
            holder.photoItem2 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
            holder.photo2 = ( WebImageView )holder.photoItem2.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
            holder.photoText2 = ( TextView )holder.photoItem2.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

            rowView.addView(holder.photoItem2);

            // 写真アイテムの生成
            holder.photoItem3 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
            holder.photo3 = ( WebImageView )holder.photoItem3.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
            holder.photoText3 = ( TextView )holder.photoItem3.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

            rowView.addView(holder.photoItem3);

            // convertViewにholderオブジェクトをセット
            rowView.setTag(holder);

        } else {
            // 再利用の際、holderオブジェクトを取り出す
            holder = (ViewHolder) rowView.getTag();
        }

        // Appearanceの取得
        Appearance appearance = items.get(idx);

        // 画像をセット
        holder.photo1.setUri(appearance.imgUrl);
        holder.photo1.show();

        // 写真下のテキストをセット
        holder.photoText1.setText(getPhotoText(appearance));

        // Moves to the second cell's item. If that index is at or past itemNum, the second and
        // third cells are both hidden.
        idx++;

        // With 7 items, the last row starts at index 6, and index 7 fails this test. INVISIBLE
        // keeps the empty cell's space, so the first photo keeps the width it has in full rows.
        // Setting VISIBLE in the other branch is needed because a recycled row may have been
        // hidden earlier.
        if (idx  < itemNum) {

            // Appearanceの取得
            appearance = items.get(idx);

            // 画像をセット
            holder.photo2.setUri(appearance.imgUrl);
            holder.photo2.show();

            // 写真下のテキストをセット
            holder.photoText2.setText(getPhotoText(appearance));
            holder.photoItem2.setVisibility(View.VISIBLE);

            // Advances only when the second cell was filled. When it was not, idx stays unchanged
            // and the third check also fails.
            idx++;
        } else {
            holder.photoItem2.setVisibility(View.INVISIBLE);
        }

        if (idx  < itemNum) {

            // Appearanceの取得
            appearance = items.get(idx);

            // 画像をセット
            holder.photo3.setUri(appearance.imgUrl);
            holder.photo3.show();

            // 写真下のテキストをセット
            holder.photoText3.setText(getPhotoText(appearance));
            holder.photoItem3.setVisibility(View.VISIBLE);

        } else {
            holder.photoItem3.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    /**
     * Puts the title above the catch copy, separated by a newline. Either one is used alone when
     * the other is empty, and the result is an empty string when both are empty.
     */
    private String getPhotoText(Appearance appearance) {
        StringBuffer buffer = new StringBuffer();

        if (! StringUtil.isEmpty(appearance.title)) {
            buffer.append(appearance.title);
            if(! StringUtil.isEmpty(appearance.catchCopy)) {
                buffer.append("\n");
                buffer.append(appearance.catchCopy);
            }
        } else if (! StringUtil.isEmpty(appearance.catchCopy)) {
            buffer.append(appearance.catchCopy);
        }

        return buffer.toString();
    }


    private static class ViewHolder {

        View photoItem1;
        View photoItem2;
        View photoItem3;

        public WebImageView photo1;
        public TextView photoText1;

        public WebImageView photo2;
        public TextView photoText2;

        public WebImageView photo3;
        public TextView photoText3;

    }

}
