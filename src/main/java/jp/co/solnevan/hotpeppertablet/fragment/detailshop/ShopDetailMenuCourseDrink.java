/*
 * Builds the drink menu list for a shop's detail screen from shopDetail's drink menu groups and
 * drink memo. Each getView call logs the tab view. On the first call it inflates the layout, adds
 * an optional update-date header and tax-note footer, flattens the groups into typed rows through
 * getDrinkList, and sets the adapter. getDrinkList must run after drinkListView is assigned,
 * because when there is no memo it adds a spacer footer to that list. The finished ListView is
 * cached and returned unchanged on later calls.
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
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseDrinkListAdapter;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseDrinkListParam;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.DrinkMenu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.DrinkMenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * 飲み放題
 */
public class ShopDetailMenuCourseDrink {

    // Context
    private Context context;

    // 店舗詳細情報
    private WsResponseGourmetItemDto shopDetail;

    /** 飲み放題リスト */
    private ListView drinkListView;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param shopDetail 店舗詳細情報
     */
    public ShopDetailMenuCourseDrink(Context context, WsResponseGourmetItemDto shopDetail) {
        // shopDetail's drink data is turned into rows only on the first getView call, not here.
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
        HotpepperTabletApplication.trackPageView("/Shop/MenuDrink/"
                + shopDetail.id);
        // This is recorded before the cache check, so returning the cached list still counts as a
        // view.
        HotpepperTabletApplication.trackEvent(
                "ShopMenu", null, shopDetail.id, -1);

        // 詳細画面：飲み放題タブ選択イベントログ
        new AppLog(context).execute(new KeyValue[] {
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopDrinkMenu"),
                new KeyValue("p3", shopDetail.id) });

        // drinkListView がセットされたら View を返却する
        if (drinkListView != null) {
            // The early return stops a second header, footers and adapter being added to the same
            // list.
            return drinkListView;
        }

        // レイアウトを取得
        drinkListView = (ListView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.detailshop_shopdetailfragment_menucourse_drink_list,
                        null).findViewById(
                        R.id.detailshop_shopdetailfragment_menucourse_drink_list_listview);

        // ヘッダを追加
        if (!TextUtils.isEmpty(shopDetail.drinkUpdateDate)) {
            TextView header = new TextView(context);
            header.setGravity(Gravity.RIGHT);
            header.setText(shopDetail.drinkUpdateDate);
            drinkListView.addHeaderView(header, null, false);
        }

        // フッタを追加
        if (!TextUtils.isEmpty(shopDetail.taxNote)) {
            TextView footer = new TextView(context);
            footer.setText(shopDetail.taxNote);
            // This footer is non-selectable and is added before setAdapter, as older Android
            // releases require. The memo-less spacer from getDrinkList also lands before
            // setAdapter, because the adapter is built first.
            drinkListView.addFooterView(footer, null, false);
        }

        // Adapter
        MenuCourseDrinkListAdapter drinkListAdapter = new MenuCourseDrinkListAdapter(
                context.getApplicationContext(),
                R.layout.detailshop_shopdetailfragment_menucourse_drink_list,
                getDrinkList());

        // アダプターセット
        drinkListView.setAdapter(drinkListAdapter);

        return drinkListView;
    }

    /**
     * 飲み放題リストを取得する.
     *
     * @return ArrayList<MenuCourseDrinkListParam>
     */
    private ArrayList<MenuCourseDrinkListParam> getDrinkList() {
        // Rows are flat entries whose viewCategory tells the adapter the row kind: 1 is a group
        // name, 2 is a drink name with price, and 3 is the memo.
        ArrayList<MenuCourseDrinkListParam> drinkList = new ArrayList<MenuCourseDrinkListParam>();

        // 飲み放題一覧
        for (int i = 0; i < shopDetail.drinkMenuGroupList.size(); i++) {
            // drinkMenuGroupList and each group's drinkMenuList must be non-null. A group with no
            // drinks adds at most its name row.
            DrinkMenuGroup drinkMenuGroup = shopDetail.drinkMenuGroupList.get(i);

            // カテゴリ情報
            if (StringUtil.isNotEmpty(drinkMenuGroup.name)) {
                MenuCourseDrinkListParam drinkListParam = new MenuCourseDrinkListParam();
                drinkListParam.category = drinkMenuGroup.name;
                // A group with an empty name gets no title row, so its drinks follow the previous
                // group's rows directly. For groups ("A", 2 drinks) and ("", 1 drink), the row
                // kinds are 1, 2, 2, 2.
                drinkListParam.viewCategory = 1;
                drinkList.add(drinkListParam);
            }

            // グループ情報
            for (int j = 0; j < drinkMenuGroup.drinkMenuList.size(); j++) {
                DrinkMenu drinkMenu = drinkMenuGroup.drinkMenuList.get(j);
                // パラメータをセット.
                MenuCourseDrinkListParam drinkListParam = new MenuCourseDrinkListParam();
                drinkListParam.name = drinkMenu.name;
                drinkListParam.price = drinkMenu.price;
                drinkListParam.viewCategory = 2;
                drinkList.add(drinkListParam);
            }
        }

        // メモ
        if (StringUtil.isNotEmpty(shopDetail.drinkMenuMemo)) {
            MenuCourseDrinkListParam drinkListParam = new MenuCourseDrinkListParam();
            drinkListParam.memo = shopDetail.drinkMenuMemo;
            // The memo row is always the last data row.
            drinkListParam.viewCategory = 3;
            drinkList.add(drinkListParam);
        }
        // メモがない場合でも最下部に余白をつくる
        else {
            // 下の余白エリア
            TextView footer = new TextView(context);
            // This line uses drinkListView, so the method can only run after getView assigns it.
            // The one-argument form adds the spacer as a selectable footer, placed after the
            // tax-note footer when both exist.
            drinkListView.addFooterView(footer);
        }

        return drinkList;
    }
}
