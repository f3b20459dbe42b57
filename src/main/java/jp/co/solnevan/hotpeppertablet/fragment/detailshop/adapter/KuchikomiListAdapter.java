/*
 * Renders a review list in which an item with a non-empty header field becomes a plain TextView
 * heading and every other item becomes a review row. Heading views are inflated anew each time and
 * carry no tag. Review rows are recycled through a ViewHolder tag, and a recycled heading is never
 * mistaken for a review row. Review rows take one of two styles, chosen by
 * KuchikomiUtil.isRecommend. Recommended reviews show the reporter image, name and age line with
 * text cut to 100 characters. Other reviews show the site name and the full text. Each branch sets
 * the visibility of every view it toggles, so a recycled row can switch styles.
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
import jp.co.solnevan.hotpeppertablet.util.KuchikomiUtil;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiItemDto;

import calvizo.core.util.StringUtil;
import calvizo.core.view.WebImageView;

public class KuchikomiListAdapter extends ArrayAdapter<WsResponseKuchikomiItemDto> {

    private LayoutInflater inflater;

    private ArrayList<WsResponseKuchikomiItemDto> items;

    /**
     * Prefix placed before the posted date that KuchikomiUtil formats.
     */
    private final static String LABEL_POSTED_DATE = "投稿日：";

    public KuchikomiListAdapter(Context context, int textViewResourceId, ArrayList<WsResponseKuchikomiItemDto> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {

        // Header位置は選択不可
        WsResponseKuchikomiItemDto Kuchikomiitem = items.get(position);   // headerだったら!


        // Only items without a header are enabled, so heading rows cannot be selected.
        return StringUtil.isEmpty(Kuchikomiitem.header);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WsResponseKuchikomiItemDto Kuchikomiitem = items.get(position);   // headerだったら!

        // A heading path ignores convertView and returns a fresh TextView without a tag.
        if(! StringUtil.isEmpty(Kuchikomiitem.header)) {
            // 見出し・ヘッダー行
            TextView headerView = (TextView)inflater.inflate(R.layout.detailshop_shopdetailfragment_kuchikomi_list_item_header, null);
            headerView.setText(Kuchikomiitem.header);

            return headerView;

        }

        ViewHolder holder;
        View rowView = convertView;
        // ヘッダー行のビューは再利用しない
        if ( ( null == rowView ) || (rowView instanceof TextView) ) {
            holder = new ViewHolder();

            rowView = inflater.inflate(R.layout.detailshop_shopdetailfragment_kuchikomi_list_item, null);

            holder.titleTextview                = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_title_textview);
            holder.toukoudateTextview           = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_toukoudate_textview);
            holder.spacerTextView               = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_spacer_textview);
            holder.imageWebImageView            = (WebImageView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_image_webimageview);
            holder.reporterNameTextView         = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_reporter_name_textview);
            holder.ageGenderRankTextView        = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_age_gender_rank_textview);
            holder.kuchikomiTextTextView        = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_kuchikomi_text_textview);
            holder.blogNameTextView             = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_blog_name_textview);
            holder.kuchikomiUrlTextView         = (TextView)rowView.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_item_kuchikomi_url_textview);


            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // 各項目の要素をセット
        holder.titleTextview.setText(Kuchikomiitem.title);
        holder.toukoudateTextview.setText(LABEL_POSTED_DATE + KuchikomiUtil.getPostedDate(Kuchikomiitem));

        // おすすめの場合
        if ( KuchikomiUtil.isRecommend(Kuchikomiitem) ) {

            // Recommended text is cut to 100 characters by lengthCut, which adds "…" only when it
            // cuts.
            holder.kuchikomiTextTextView.setText(lengthCut(Kuchikomiitem.desc, 100));

            holder.imageWebImageView.setVisibility(View.VISIBLE);
            holder.ageGenderRankTextView.setVisibility(View.VISIBLE);
            holder.reporterNameTextView.setVisibility(View.VISIBLE);

            holder.blogNameTextView.setVisibility(View.GONE);
            holder.spacerTextView.setVisibility(View.GONE);

            if(! StringUtil.isEmpty(Kuchikomiitem.reporterUrl)) {

                holder.imageWebImageView.setUri(Kuchikomiitem.reporterUrl);
            } else {
                // With no reporter URL, the image URI is cleared so that a recycled row does not
                // keep a previous reporter's image.
                holder.imageWebImageView.setUri(null);
            }

            // The default image is set before show() is called, for the case where no URI is
            // loaded.
            holder.imageWebImageView.setDefaultImageId(R.drawable.kuchikomi_no_image);
            holder.imageWebImageView.show();

            // For this exact nickname the honorific and reporter info are left out; the age line
            // is cleared.
            if (!"この会員は退会しました".equals(Kuchikomiitem.reporterNickName)) {
                holder.reporterNameTextView.setText(Kuchikomiitem.reporterNickName + "さん");
                holder.ageGenderRankTextView.setText("（" + KuchikomiUtil.getReporterInfo(Kuchikomiitem) + "）");
            } else {
                holder.reporterNameTextView.setText(Kuchikomiitem.reporterNickName);
                holder.ageGenderRankTextView.setText("");
            }

        } else {
            // 通常の場合

            holder.imageWebImageView.setVisibility(View.GONE);
            holder.ageGenderRankTextView.setVisibility(View.GONE);
            holder.reporterNameTextView.setVisibility(View.GONE);

            holder.blogNameTextView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the spacer's space in the normal style, while the recommended style
            // removes it with GONE.
            holder.spacerTextView.setVisibility(View.INVISIBLE);

            holder.blogNameTextView.setText(Kuchikomiitem.siteName);

            // Normal reviews get no length cut; "…" is always appended to the description as
            // given.
            holder.kuchikomiTextTextView.setText(Kuchikomiitem.desc + "…");
        }

        // The URL line is shown only for a non-empty URL. The VISIBLE call restores it on a
        // recycled row where it was hidden.
        if (! StringUtil.isEmpty(Kuchikomiitem.kuchikomiUrl)) {
            holder.kuchikomiUrlTextView.setText(Kuchikomiitem.kuchikomiUrl);
            holder.kuchikomiUrlTextView.setVisibility(View.VISIBLE);
        } else {
            holder.kuchikomiUrlTextView.setVisibility(View.GONE);
        }

        return rowView;
    }

     /**
     * テキストを引数の文字数でカット。
     * 最大文字数を超える場合は末尾に省略文字…を付加する
     * @param str   元文字列
     * @param max   最大文字数（※省略文字を除く）
     * @return 加工済み文字列
     */
    private String lengthCut(String str, int max) {
        // A null or empty string gives "". For example, a 150-character string with max 100
        // returns its first 100 characters plus "…", 101 characters in all, while a string of
        // exactly 100 characters comes back unchanged.
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        if (str.length() <= max) {
            return str.intern();
        } else {
            return str.substring(0, max) + "…";
        }
    }

    private static class ViewHolder {
        TextView titleTextview;
        TextView toukoudateTextview;
        TextView spacerTextView;
        WebImageView imageWebImageView;
        TextView reporterNameTextView;
        TextView ageGenderRankTextView;
        TextView kuchikomiTextTextView;
        TextView blogNameTextView;
        TextView kuchikomiUrlTextView;

    }

}
