/*
 * Builds the lunch menu list for a shop's detail screen from shopDetail's lunch menu groups and
 * lunch memo. Each getView call logs the tab view. On the first call it inflates the layout, keeps
 * the ListView in a field, and adds an optional update-date header and tax-note footer. It then
 * builds typed rows through getLunchList and sets the adapter. getLunchList must run after
 * lunchListView is assigned, because when the memo is empty it adds a spacer footer to that list.
 * Later calls return the cached ListView without rebuilding it.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseLunchListAdapter;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseLunchListParam;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.LunchMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.LunchMenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * ランチ
 */
public class ShopDetailMenuCourseLunch {

    // Context
    private Context context;

    // 店舗詳細情報
    private WsResponseGourmetItemDto shopDetail;

    /** ランチリスト */
    private ListView lunchListView;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param shopDetail 店舗詳細情報
     */
    public ShopDetailMenuCourseLunch(Context context, WsResponseGourmetItemDto shopDetail) {
        // shopDetail's lunch data becomes rows only when getView first runs.
        this.context = context;
        this.shopDetail = shopDetail;
    }

    /**
     * ビューを取得する.
     *
     * @return View
     */
    public View getView() {
        // GA トラッキング
        HotpepperTabletApplication.trackPageView("/Shop/MenuLunch/" + shopDetail.id);
        // This is logged before the cache check, so returning the cached list is still recorded.
        HotpepperTabletApplication.trackEvent("ShopMenu", null, shopDetail.id, -1);

        // 詳細画面：ランチタブ選択イベントログ
        new AppLog(context).execute(new KeyValue[] {
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopLunchMenu"),
                new KeyValue("p3", shopDetail.id),
        });

        // lunchListView がセットされたら View を返却する
        if (lunchListView != null) {
            // The early return keeps a second header, footer and adapter off a list that already
            // has them.
            return lunchListView;
        }

        // レイアウトを取得
        lunchListView = (ListView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.detailshop_shopdetailfragment_menucourse_lunch_list, null)
                .findViewById(R.id.detailshop_shopdetailfragment_menucourse_lunch_list_listview);

        // ヘッダを追加
        if (!TextUtils.isEmpty(shopDetail.lunchUpdateDate)) {
            TextView header = new TextView(context);
            header.setGravity(Gravity.RIGHT);
            header.setText(shopDetail.lunchUpdateDate);
            lunchListView.addHeaderView(header, null, false);
        }

        // フッタを追加
        if (!TextUtils.isEmpty(shopDetail.taxNote)) {
            TextView footer = new TextView(context);
            footer.setText(shopDetail.taxNote);
            // This footer is non-selectable and is added before setAdapter, as older Android
            // releases require.
            lunchListView.addFooterView(footer, null, false);
        }

        // Adapterをセット
        MenuCourseLunchListAdapter lunchListAdapter = new MenuCourseLunchListAdapter(
                context.getApplicationContext(),
                R.layout.detailshop_shopdetailfragment_menucourse_lunch_list,
                getLunchList());
        // getLunchList runs while the adapter is constructed, after lunchListView is assigned, so
        // any spacer footer it adds is in place before this call.
        lunchListView.setAdapter(lunchListAdapter);

        return lunchListView;
    }

    /**
     * ランチリストを取得する.
     *
     * @return ArrayList<MenuCourseLunchListParam>
     */
    private ArrayList<MenuCourseLunchListParam> getLunchList() {
        // Rows are flat entries whose viewCategory marks the kind: 1 is a group name, 2 is a lunch
        // item with price, and 3 is the memo.
        ArrayList<MenuCourseLunchListParam> lunchList = new ArrayList<MenuCourseLunchListParam>();

        // ランチ
        for (int i = 0; i < shopDetail.lunchMenuGroupList.size(); i++) {
            // lunchMenuGroupList and each group's lunchMenuList must be non-null. A group with no
            // items adds at most its name row.
            LunchMenuGroup lunchMenuGroup = shopDetail.lunchMenuGroupList.get(i);

            // カテゴリ情報
            if (StringUtil.isNotEmpty(lunchMenuGroup.name)) {
                MenuCourseLunchListParam lunchListParam = new MenuCourseLunchListParam();
                lunchListParam.category = lunchMenuGroup.name;
                // A blank group name adds no title row. For groups ("A", 1 item) and ("", 2
                // items), the row kinds are 1, 2, 2, 2.
                lunchListParam.viewCategory = 1;
                lunchList.add(lunchListParam);
            }

            // グループ情報
            for (int j = 0; j < lunchMenuGroup.lunchMenuList.size(); j++) {
                LunchMenu lunchMenu = lunchMenuGroup.lunchMenuList.get(j);
                // パラメータをセット.
                MenuCourseLunchListParam lunchListParam = new MenuCourseLunchListParam();
                lunchListParam.name = lunchMenu.name;
                lunchListParam.price = lunchMenu.price;
                lunchListParam.viewCategory = 2;
                lunchList.add(lunchListParam);
            }
        }

        // メモ
        if (StringUtil.isNotEmpty(shopDetail.lunchMenuMemo)) {
            MenuCourseLunchListParam lunchListParam = new MenuCourseLunchListParam();
            lunchListParam.memo = shopDetail.lunchMenuMemo;
            // The memo row is always the last data row.
            lunchListParam.viewCategory = 3;
            lunchList.add(lunchListParam);
        }
        // メモがない場合でも最下部に余白をつくる
        else {
            // 下の余白エリア
            TextView footer = new TextView(context);
            // The one-argument form makes this spacer a selectable footer. It is added after the
            // tax-note footer when that one exists.
            lunchListView.addFooterView(footer);
        }

        return lunchList;
    }
}
