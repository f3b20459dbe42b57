/*
 * Shows a list of ServiceArea entries in which an entry whose code is null is drawn as a
 * non-clickable group header and every other entry as an arrow row. Tapping a row's title logs a
 * page view and an event, then passes the entry to the callback given at construction. Each
 * getView call inflates a new view and never reuses convertView.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;

/**
 * サービスエリア選択のAdapter
 * 
 */
public class ServiceAreaAdapter extends ArrayAdapter<ServiceArea> {

    /**
     * Obtained from the context's layout inflater service once in the constructor, then used for
     * every row.
     */
    private LayoutInflater inflater;
    /**
     * Receives the tapped ServiceArea; it is never called for header entries.
     */
    private ProcessCallback<Object> callback;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param textViewResourceId レイアウトリソースID
     * @param objects オブジェクトリスト
     * @param callback 遷移コールバック
     */
    public ServiceAreaAdapter(Context context, int textViewResourceId, ArrayList<ServiceArea> objects,
            ProcessCallback<Object> callback) {
        super(context, textViewResourceId, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry decides the layout: a null code selects the header layout, any other value
        // selects the arrow row.
        final ServiceArea item = getItem(position);
        View view;
        TextView textView;

        if (item.code == null) {
            // ヘッダ
            view = inflater.inflate(R.layout.servicearealsit_largearea_header, null);
            textView = (TextView)view.findViewById(R.id.servicearealist_largearea_header_largeareaname_textview);
            // Headers are only labels, so they get no click handling.
            view.setClickable(false);
        } else {
            // リスト
            view = inflater.inflate(R.layout.simple_right_arrow_list_item, null);
            textView = (TextView)view.findViewById(R.id.simple_right_arrow_list_item_title_textview);
            // The listener is on the title TextView rather than the whole row, so only taps on the
            // title start the selection.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotpepperTabletApplication.trackPageView("/ShopMsgArea");
                    // The entry's code is sent as the event label, which is why only entries with
                    // a non-null code reach this point.
                    HotpepperTabletApplication.trackEvent("ShopMsg", "SAInput", item.code, -1);
                    // The callback receives the ServiceArea itself, not its position.
                    callback.callback(item);
                }
            });
        }

        // Both branches display the entry's name, whether it is a header or a row.
        textView.setText(item.name);
        return view;
    }
}
