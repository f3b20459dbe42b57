/*
 * Builds the food menu list for a shop's detail screen. Each getView call logs the tab view. On
 * the first call it flattens shopDetail into typed rows with getFoodList and wraps them in an
 * adapter. It then adds an optional update-date header and tax-note footer and sets the adapter on
 * the ListView, which it keeps in a field. Later calls return that same ListView without
 * rebuilding it. No spacer footer is added in this list, even when the memo is empty.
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
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseFoodListAdapter;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseFoodListParam;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Menu;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.MenuGroup;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * 料理
 */
public class ShopDetailMenuCourseFood {

    /**
     * Context
     */
    private Context context;
    /**
     * 店舗詳細情報
     */
    private WsResponseGourmetItemDto shopDetail;
    /**
     * 料理リスト
     */
    private ListView foodListView;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param shopDetail 店舗詳細情報
     */
    public ShopDetailMenuCourseFood(Context context, WsResponseGourmetItemDto shopDetail) {
        // shopDetail is only stored here and is read when getView first builds the rows.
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
        HotpepperTabletApplication.trackPageView("/Shop/MenuFood/"
                + shopDetail.id);
        // This is logged ahead of the cache check, so every call is recorded even when the list
        // already exists.
        HotpepperTabletApplication.trackEvent(
                "ShopMenu", null, shopDetail.id, -1);

        // 詳細画面：料理メニュータブ選択イベントログ
        new AppLog(context).execute(new KeyValue[] {
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopMenu"),
                new KeyValue("p3", shopDetail.id) });

        // foodListView がセットされたら View を返却する
        if (foodListView != null) {
            return foodListView;
        }

        // getFoodList runs before the ListView is assigned below. That order works only because
        // getFoodList never touches foodListView.
        LayoutInflater inflater = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // レイアウトを取得
        View view = inflater.inflate(R.layout.detailshop_shopdetailfragment_menucourse_food_list, null);

        // Adapter.
        MenuCourseFoodListAdapter foodListAdapter = new MenuCourseFoodListAdapter(
                context.getApplicationContext(),
                R.layout.detailshop_shopdetailfragment_menucourse_food_list,
                getFoodList());

        // The header and footer below are added before setAdapter, as older Android releases
        // require.
        foodListView = (ListView) view.findViewById(R.id.detailshop_shopdetailfragment_menucourse_food_list_listview);

        // ヘッダを追加
        if (!TextUtils.isEmpty(shopDetail.foodUpdateDate)) {
            TextView header = new TextView(context);
            header.setGravity(Gravity.RIGHT);
            header.setText(shopDetail.foodUpdateDate);
            foodListView.addHeaderView(header, null, false);
        }

        // フッタを追加
        if (!TextUtils.isEmpty(shopDetail.taxNote)) {
            TextView footer = new TextView(context);
            footer.setText(shopDetail.taxNote);
            foodListView.addFooterView(footer, null, false);
        }

        // アダプターセット
        foodListView.setAdapter(foodListAdapter);

        return foodListView;
    }

    /**
     * 料理リストを取得する
     *
     * @return ArrayList<MenuCourseFoodListParam>
     */
    private ArrayList<MenuCourseFoodListParam> getFoodList() {
        // Rows are typed by viewCategory: 1 is the picked-dish block, 2 is the firstMenuList
        // block, 3 is a group name, 4 is a dish name with price, and 5 is the memo. Sections
        // appear in that order, and each one is skipped when its source is null or empty.
        // shopDetail.shopAddInfo must be non-null.
        ArrayList<MenuCourseFoodListParam> foodList = new ArrayList<MenuCourseFoodListParam>(1);

        // おすすめ料理
        if (shopDetail.shopAddInfo.foodChoosyList != null && shopDetail.shopAddInfo.foodChoosyList.isEmpty() == false) {
            // This keeps at most two entries. The size check acts as min(size, 2), so a list of 5
            // gives 2 and a list of 1 gives 1. All kept entries go into a single row rather than
            // one row each.
            int chosyCount = 2;
            if (shopDetail.shopAddInfo.foodChoosyList.size() <= chosyCount) {
                chosyCount = shopDetail.shopAddInfo.foodChoosyList.size();
            }

            // パラメータをセット.
            MenuCourseFoodListParam foodListParam = new MenuCourseFoodListParam();
            foodListParam.foodChoosyList = new ArrayList<>(chosyCount);
            for (int i = 0 ; i < chosyCount ; i++) {
                foodListParam.foodChoosyList.add(shopDetail.shopAddInfo.foodChoosyList.get(i));
            }
            foodListParam.viewCategory = 1;
            foodList.add(foodListParam);
        }

        // お通し、付き出し、席料
        if (shopDetail.shopAddInfo.firstMenuList != null && shopDetail.shopAddInfo.firstMenuList.isEmpty() == false) {
            // The same cap applies with a limit of three. Sizes 2 and 7 keep 2 and 3 entries,
            // again packed into one row.
            int chosyCount = 3;
            if (shopDetail.shopAddInfo.firstMenuList.size() <= chosyCount) {
                chosyCount = shopDetail.shopAddInfo.firstMenuList.size();
            }

            // パラメータをセット.
            MenuCourseFoodListParam foodListParam = new MenuCourseFoodListParam();
            foodListParam.firstMenuList = new ArrayList<>(chosyCount);
            for (int i = 0 ; i < chosyCount ; i++) {
                foodListParam.firstMenuList.add(shopDetail.shopAddInfo.firstMenuList.get(i));
            }
            foodListParam.viewCategory = 2;
            foodList.add(foodListParam);
        }

        // 料理一覧
        if (shopDetail.menuGroupList != null && shopDetail.menuGroupList.isEmpty() == false) {
            // Each group adds an optional name row and then one row per menu. Each group's
            // menuList must be non-null even though menuGroupList itself is null-checked.
            for (int i = 0; i < shopDetail.menuGroupList.size(); i++) {
                MenuGroup menuGroup = shopDetail.menuGroupList.get(i);

                // カテゴリ情報
                if (StringUtil.isNotEmpty(menuGroup.name)) {
                    MenuCourseFoodListParam foodListParam = new MenuCourseFoodListParam();
                    foodListParam.category = menuGroup.name;
                    // A blank group name adds no title row, so its dishes continue right after the
                    // previous group's rows.
                    foodListParam.viewCategory = 3;
                    foodList.add(foodListParam);
                }

                // グループ情報
                for (int j = 0; j < menuGroup.menuList.size(); j++) {
                    Menu menu = menuGroup.menuList.get(j);
                    // パラメータをセット.
                    MenuCourseFoodListParam foodListParam = new MenuCourseFoodListParam();
                    foodListParam.name = menu.name;
                    foodListParam.price = menu.price;
                    foodListParam.viewCategory = 4;
                    foodList.add(foodListParam);
                }
            }
        }

        // メモ
        if (StringUtil.isNotEmpty(shopDetail.menuMemo)) {
            // The memo row goes last. When the memo is empty, neither a row nor a spacer is added.
            MenuCourseFoodListParam foodListParam = new MenuCourseFoodListParam();
            foodListParam.memo = shopDetail.menuMemo;
            foodListParam.viewCategory = 5;
            foodList.add(foodListParam);
        }

        return foodList;
    }
}
