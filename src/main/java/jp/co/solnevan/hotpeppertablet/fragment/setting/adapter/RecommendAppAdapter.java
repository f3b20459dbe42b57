/*
 * Fills each row of a list with one ResponseRecommendAppDto: its logo image loaded from logoUrl,
 * its catch copy, its title and its description. getView inflates the row layout only when no
 * recycled view is supplied. It stores the looked-up child views in a ViewHolder tag so later
 * binds of that row skip findViewById. Rows are read from the adapter's own reference to the list
 * passed to the constructor, the same list handed to ArrayAdapter.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ResponseRecommendAppDto;

import calvizo.core.view.WebImageView;

/**
 *
 * おすすめアプリリストアダプタ
 *
 */
public class RecommendAppAdapter extends ArrayAdapter<ResponseRecommendAppDto> {
    private LayoutInflater inflater;
    /**
     * getView indexes this reference directly by position rather than going through getItem.
     */
    private ArrayList<ResponseRecommendAppDto> items;

    public RecommendAppAdapter(Context context, int tvResId, ArrayList<ResponseRecommendAppDto> items) {
        super(context, tvResId, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ResponseRecommendAppDto item = items.get(position);
        ViewHolder holder;

        // A recycled row already carries its ViewHolder tag, so only a fresh row needs inflating
        // and child lookups. Every row then has all four views rebound below, which keeps content
        // from a previous position from showing.
        if(null == convertView) {
            // インフレート
            view =  inflater.inflate(R.layout.setting_settingfragment_recommend_app_list_item, null);

            // ViewHolderを生成
            holder = new ViewHolder();
            holder.logoWebImageView = (WebImageView)view.findViewById(R.id.setting_settingfragment_recommendapp_list_item_img_webimageview);
            holder.catchTextView = (TextView)view.findViewById(R.id.setting_settingfragment_recommendapp_list_item_catch_textview);
            holder.titleTextView = (TextView)view.findViewById(R.id.setting_settingfragment_recommendapp_list_item_title_textview);
            holder.descriptionTextView = (TextView)view.findViewById(R.id.setting_settingfragment_recommendapp_list_item_description_textview);

            // ViewHolderオブジェクトをタグとして登録
            view.setTag(holder);

        } else {
            view = convertView;
            // タグからViewHolderインスタンスを取得
            holder = (ViewHolder)view.getTag();
        }

        // ロゴイメージ
        holder.logoWebImageView.setUri(item.logoUrl);
        holder.logoWebImageView.show();
        // キャッチフレーズ
        holder.catchTextView.setText(item.catchCopy);

        // アプリタイトル
        holder.titleTextView.setText(item.title);

        // 説明文
        holder.descriptionTextView.setText(item.description);

        return view;
    }

    /**
     * Caches the four child views of one row; it is created once per inflated row and kept as that
     * row's tag.
     */
    static class ViewHolder {
        public WebImageView logoWebImageView;
        public TextView catchTextView;
        public TextView titleTextView;
        public TextView descriptionTextView;
    }

}
