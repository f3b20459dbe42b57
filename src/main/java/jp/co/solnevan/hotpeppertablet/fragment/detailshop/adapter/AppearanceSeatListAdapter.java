/*
 * Renders each AppearanceSeatListParam as one disabled row: an optional title band followed by one
 * to three photo cells with catch-copy captions. getView builds a brand-new row for every call and
 * ignores convertView. Because the photo cells are appended with addView into the content layout,
 * a reused row would keep its earlier cells, so building fresh avoids carrying them over. Each
 * param's appearance list supplies the photos in order, and only as many cells as there are
 * appearances, up to three, are added.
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

public class AppearanceSeatListAdapter extends ArrayAdapter<AppearanceSeatListParam> {

    private LayoutInflater inflater;

    private ArrayList<AppearanceSeatListParam> items;

    public AppearanceSeatListAdapter(Context context, int textViewResourceId, ArrayList<AppearanceSeatListParam> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {
        // No seat row can be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ビューの再利用は行わない。

        // Holderクラスの初期化
        ViewHolder holder = new ViewHolder();

           // A fresh layout is inflated on every call, so the holder only groups lookups within
           // this call and is never stored as a tag.
           LinearLayout rowView = (LinearLayout)inflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_seat_item, null);

           holder.titleobi  = ( TextView )rowView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_seat_item_title_obi_textview);
           holder.title     = ( TextView )rowView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_seat_item_title_textview);

           holder.photoItem1 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
           holder.photo1 = ( WebImageView )holder.photoItem1.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
           holder.photoText1 = ( TextView )holder.photoItem1.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

           holder.photoItem2 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
           holder.photo2 = ( WebImageView )holder.photoItem2.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
           holder.photoText2 = ( TextView )holder.photoItem2.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

           holder.photoItem3 = inflater.inflate(R.layout.detailshop_shopdetailfragment_photo_item, null);
           holder.photo3 = ( WebImageView )holder.photoItem3.findViewById(R.id.detailshop_shopdetailfragment_photo_item_main_photo_webimageview);
           holder.photoText3 = ( TextView )holder.photoItem3.findViewById(R.id.detailshop_shopdetailfragment_photo_item_photo_text_textview);

           LinearLayout photoContent = (LinearLayout)rowView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_seat_item_content_linearlayout);

           AppearanceSeatListParam param = items.get(position);

           // タイトルをセット
           if(! StringUtil.isEmpty(param.title)) {
               holder.title.setText(param.title);
               holder.titleobi.setVisibility(View.VISIBLE);
           }

           // Index 0 is read without a size check, so every param must hold at least one
           // appearance; an empty list throws IndexOutOfBoundsException.
           int photoNum = param.appearanceList.size();

           // Appearanceの取得
           Appearance appearance = param.appearanceList.get(0);

           // 画像をセット
           holder.photo1.setUri(appearance.imgUrl);
           holder.photo1.show();

           // 写真下のテキストをセット
           holder.photoText1.setText(appearance.catchCopy);

           photoContent.addView(holder.photoItem1);

           // Missing photos are not added at all, rather than added and hidden. With photoNum 2,
           // for example, only cells 1 and 2 go into photoContent.
           if (1 < photoNum) {

               // Appearanceの取得
               appearance = param.appearanceList.get(1);

               // 画像をセット
               holder.photo2.setUri(appearance.imgUrl);
               holder.photo2.show();

               // 写真下のテキストをセット
               holder.photoText2.setText(appearance.catchCopy);

               photoContent.addView(holder.photoItem2);
           }

           if (2 < photoNum) {

               // Appearanceの取得
               appearance = param.appearanceList.get(2);

               // 画像をセット
               holder.photo3.setUri(appearance.imgUrl);
               holder.photo3.show();

               // 写真下のテキストをセット
               holder.photoText3.setText(appearance.catchCopy);

               photoContent.addView(holder.photoItem3);
           }

        return rowView;
    }


    private static class ViewHolder {

        public TextView titleobi;
        public TextView title;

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
