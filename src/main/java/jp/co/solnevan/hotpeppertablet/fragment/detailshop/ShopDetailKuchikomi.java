/*
 * Shows a shop's kuchikomi list in pages of COUNT items, fetched by a background request task that
 * returns its results through onSuccess. getView logs the visit and returns the cached layout if
 * one exists. Otherwise it builds the list with an empty adapter and a hidden load-more footer,
 * then requests the first page. Later pages are requested by readMore, which fires when the user
 * scrolls near the end or taps the footer. The fields start, task, footer and gaibuHeader persist
 * across these calls: they hold the paging position, the request in flight, and whether the
 * external heading has been inserted.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.KuchikomiListAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.KuchikomiDetailPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetKuchikomiSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiItemDto;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchKuchikomiRequestTask;

import calvizo.core.util.KeyValue;
import calvizo.core.util.ToastUtil;

public class ShopDetailKuchikomi implements AsyncTaskCallback<WsResponseKuchikomiDto>,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    Context context;
    WsResponseGourmetItemDto shopDetail;

    View kuchikomiListLayout;
    ListView kuchikomiListView;
    KuchikomiListAdapter kuchikomiListAdapter;
    /**
     * Holds the request in flight. While it is non-null, readMore starts nothing new, and
     * onSuccess clears it after a page is added.
     */
    GourmetSearchKuchikomiRequestTask task;
    /**
     * This is the 1-based index of the next item to request. It grows by COUNT after each added
     * page, giving 1, 11, 21 and so on.
     */
    int start = 1;
    /**
     * The footer is created lazily by getFooter or setFooter and is reused for the life of the
     * list.
     */
    View footer;

    private final static int COUNT = 10;
    /**
     * These are the kbn values onItemClick acts on: RECOMMEND rows open the in-app popup, and
     * GAIBU rows open their URL.
     */
    private final static String KUCHIKOMI_RECOMMEND = "1";
    private final static String KUCHIKOMI_GAIBU = "2";
    /** リスト末尾から何件手前で次のデータを読み込むか */
    private final static int READ_MORE_LOAD_DIFF = 2;

    /** 外部口コミのヘッダーを挿入済みかどうか */
    boolean gaibuHeader = false;

    public ShopDetailKuchikomi(Context context, WsResponseGourmetItemDto shopDetail) {
        this.context = context;
        this.shopDetail = shopDetail;
    }

    public View getView() {
        // Log
        HotpepperTabletApplication.trackPageView("/Shop/Review/" + shopDetail.id);
        HotpepperTabletApplication.trackEvent("ShopReview", null, shopDetail.id, -1);
        new AppLog(context).execute(
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopReview"),
                new KeyValue("p3", shopDetail.id));

        // キャッシュがある場合はキャッシュを使う
        if (kuchikomiListLayout != null && kuchikomiListView != null && kuchikomiListAdapter != null) {
            kuchikomiListView.setAdapter(kuchikomiListAdapter);
            kuchikomiListView.setOnItemClickListener(this);
            return kuchikomiListLayout;
        }

        // 前のリクエストを中断
        if (task != null)
            task.cancel(true);

        // ルートViewの作成
        kuchikomiListLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.detailshop_shopdetailfragment_kuchikomi_list, null);
        kuchikomiListView = (ListView) kuchikomiListLayout
                .findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_listview);

        // onScroll drives automatic paging through readMore.
        kuchikomiListView.setOnScrollListener(this);

        // Footerを設定
        setFooter();

        // Adapterのセット
        kuchikomiListAdapter = new KuchikomiListAdapter(context,
                R.layout.detailshop_shopdetailfragment_kuchikomi_list_item,
                new ArrayList<WsResponseKuchikomiItemDto>(0));
        // setFooter has already added the footer before this setAdapter call, the order older
        // Android versions require for addFooterView. The adapter starts empty and is filled by
        // onSuccess.
        kuchikomiListView.setAdapter(kuchikomiListAdapter);

        // ListView on click listener
        kuchikomiListView.setOnItemClickListener(this);

        // request by task
        this.task = new GourmetSearchKuchikomiRequestTask(this);
        // On a fresh instance the first request uses start 1. After a rebuild it uses whatever
        // start has reached.
        WsRequestGourmetKuchikomiSearchDto request = new WsRequestGourmetKuchikomiSearchDto();
        request.shop = shopDetail.id;
        request.start = start;
        request.count = COUNT;
        task.execute(request);

        return kuchikomiListLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is added as a selectable row, so tapping it lands here, and it is told apart
        // by its root view's id. Without this check, getItem would be asked for a position past
        // the adapter's end. No header views are added, so other positions match adapter indexes
        // directly.
        if (view.getId() == R.id.detailshop_shopdetailfragment_kuchikomi_list_footer_linearlayout) {
            readMore();
        } else {
            // Log
            HotpepperTabletApplication.trackPageView("/Shop/ReviewDesc/" + shopDetail.id);
            HotpepperTabletApplication.trackEvent("ShopReview", null, shopDetail.id, -1);
            new AppLog(context).execute(
                    new KeyValue("p1", "shop"),
                    new KeyValue("p2", "ShopReviewDesc"),
                    new KeyValue("p3", shopDetail.id));

            WsResponseKuchikomiItemDto kuchikomiItem = kuchikomiListAdapter.getItem(position);

            // Rows whose kbn is neither value do nothing. The GAIBU branch casts context to
            // Activity, so this class must be built with an Activity context.
            if (KUCHIKOMI_RECOMMEND.equals(kuchikomiItem.kbn)) {
                KuchikomiDetailPopupWindow popup = new KuchikomiDetailPopupWindow(
                        context, kuchikomiListLayout, kuchikomiItem);

                // ポップアップ表示
                popup.showAsDialog(R.style.grow_from_top);

            } else if (KUCHIKOMI_GAIBU.equals(kuchikomiItem.kbn)) {
                // 外部の場合は外部サイト口コミURLへ
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kuchikomiItem.kuchikomiUrl));
                ((Activity) context).startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(WsResponseKuchikomiDto response) {
        // An empty or missing page ends loading: the large progress bar is hidden, and clearing
        // kuchikomiListLayout makes the next getView rebuild the list and request again from the
        // current start.
        if (response == null || response.itemList == null || response.itemList.size() == 0
                || kuchikomiListView == null) {
            ToastUtil.showToast(context, R.string.msg_shopdetail_kuchikomi_is_empty);
            View pb = kuchikomiListLayout.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_progressbar_large);
            pb.setVisibility(View.GONE);
            kuchikomiListLayout = null;
            return;
        }
        // This hides the small spinner that readMore showed in the footer.
        setVisibilityFooter(false);

        ArrayList<WsResponseKuchikomiItemDto> itemList = response.itemList;

        // start is still 1 only for the first page, because it is advanced below after every added
        // page.
        if (start == 1) {
            // このタイミングでViewを表示
            getFooter().setVisibility(View.VISIBLE);
            View pb = kuchikomiListLayout.findViewById(R.id.detailshop_shopdetailfragment_kuchikomi_list_progressbar_large);
            pb.setVisibility(View.GONE);

            // 先頭のヘッダーを挿入
            gaibuHeader = false;
            WsResponseKuchikomiItemDto recommendHeader = new WsResponseKuchikomiItemDto();
            // The first item decides the opening heading. A RECOMMEND item gets the recommendation
            // heading; any other kbn gets the related-blog heading, which also sets gaibuHeader so
            // no second external heading is added.
            if (KUCHIKOMI_RECOMMEND.equals(response.itemList.get(0).kbn)) {
                recommendHeader.header = "おすすめレポート一覧";
            } else {
                recommendHeader.header = "関連ブログの口コミ情報";
                gaibuHeader = true;
            }
            // itemList is the response's own list, so headings are inserted into it before the
            // whole batch goes to the adapter.
            itemList.add(0, recommendHeader);
        }

        // 外部口コミのヘッダーを挿入
        if (!gaibuHeader) {
            // Inserts the external heading before the first GAIBU item, at most once across all
            // pages. For example, a first page [R, R, G] becomes [recommend heading, R, R,
            // external heading, G]. max is read before the insert, which does no harm because the
            // loop breaks right after it.
            for (int i = 0, max = itemList.size(); i < max; i++) {
                if (KUCHIKOMI_GAIBU.equals(itemList.get(i).kbn)) {
                    WsResponseKuchikomiItemDto gaibuHeaderItem = new WsResponseKuchikomiItemDto();
                    gaibuHeaderItem.header = "関連ブログの口コミ情報";
                    itemList.add(i, gaibuHeaderItem);
                    gaibuHeader = true;
                    break;
                }
            }
        }

        // 追加
        kuchikomiListAdapter.addAll(itemList);
        // start advances by COUNT, not by the number of rows returned, so it follows the requested
        // window.
        start += COUNT;

        // 次のデータがあるかチェック
        if (response.resultsAvailable < start) {
            // There are no more pages when resultsAvailable is below the next start. For example,
            // 10 results give start 11, which hides the footer, and a hidden footer makes readMore
            // do nothing.
            getFooter().setVisibility(View.GONE);
        }

        // Clearing task lets readMore issue the next request.
        task = null;
    }

    private void readMore() {
        // Runs only when no request is in flight and the footer is not GONE, which means the first
        // page has arrived and more results remain.
        if (task == null && getFooter().getVisibility() != View.GONE) {
            setVisibilityFooter(true);

            // 待機中のタスクがなければもう一度実行
            task = new GourmetSearchKuchikomiRequestTask(this);
            WsRequestGourmetKuchikomiSearchDto request = new WsRequestGourmetKuchikomiSearchDto();
            request.shop = shopDetail.id;
            request.start = start;
            request.count = COUNT;
            task.execute(request);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the footer keeps its height while the spinner is off.
     */
    private void setVisibilityFooter(boolean isShow) {
        ProgressBar pb = (ProgressBar) getFooter().findViewById(
                R.id.detailshop_shopdetailfragment_kuchikomi_list_footer_progressbar);
        if (isShow) {
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last visible row is within READ_MORE_LOAD_DIFF of the end. With 12 rows
        // in total (footer included), first visible 5 and 5 visible, 5 + 5 = 10 and 10 >= 12 - 2,
        // so it fires. The totalItemCount > 2 check keeps a near-empty list from firing, and
        // repeated calls are absorbed by the guards in readMore.
        if (totalItemCount - READ_MORE_LOAD_DIFF <= firstVisibleItem + visibleItemCount
                && totalItemCount > READ_MORE_LOAD_DIFF) {
            readMore();
        }
    }

    private View getFooter() {
      // Lazy creation through setFooter needs kuchikomiListView to be set already.
      if (footer == null) {
          setFooter();
      }
      return footer;
    }

    private void setFooter() {
        // The footer is added selectable, so taps reach onItemClick. It starts GONE and stays
        // hidden until onSuccess shows it with the first page.
        footer = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.detailshop_shopdetailfragment_kuchikomi_list_footer, null);

        // Footerをリストに追加
        kuchikomiListView.addFooterView(footer);

        // 最初はデータがないため非表示
        footer.setVisibility(View.GONE);
    }
}
