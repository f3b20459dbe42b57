/*
 * Builds the list for the course tab of a shop's detail screen and opens a course detail popup
 * when a row is tapped. Each getView call records a page view, an event and an app-log entry. On
 * the first call it inflates the layout, merges the two course lists from shopDetail into one
 * adapter, and adds an optional update-date header, an optional tax-note footer and a spacer
 * footer. The ListView is kept in a field and handed back unchanged on later calls, so its rows
 * reflect shopDetail as it was when first built. onItemClick works only because getView registers
 * this instance as the list's item click listener.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.MenuCourseCourseListAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.CourseDetailPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Course;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

/**
 * セット
 */
public class ShopDetailMenuCourseCourse implements AdapterView.OnItemClickListener {

    // Context
    private Context context;

    // 店舗詳細情報
    private WsResponseGourmetItemDto shopDetail;

    /** コースリスト */
    private ListView courseListView;
    /** コースリスト用アダプタ */
    private MenuCourseCourseListAdapter menuCourseCourseListAdapter;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param shopDetail 店舗詳細情報
     */
    public ShopDetailMenuCourseCourse(Context context, WsResponseGourmetItemDto shopDetail) {
        // Both values are kept for getView and onItemClick. shopDetail's id is read on every call,
        // but its course data becomes rows only once.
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
        HotpepperTabletApplication.trackPageView("/Shop/MenuCourse/" + shopDetail.id);
        // Tracking and logging run before the cache check, so every getView call is recorded,
        // including one that only returns the cached list.
        HotpepperTabletApplication.trackEvent("ShopMenu", null, shopDetail.id, -1);

        // 詳細画面：コースタブ選択イベントログ
        new AppLog(context).execute(new KeyValue[] {
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopCourse"),
                new KeyValue("p3", shopDetail.id),
        });

        // courseListView がセットされたら View を返却する
        if (courseListView != null) {
            // The early return keeps a second header, footer and adapter from being stacked onto a
            // list that already has them.
            return courseListView;
        }

        // レイアウトを取得
        View view = ((LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.detailshop_shopdetailfragment_menucourse_course_list, null);

        // アダプター生成
        menuCourseCourseListAdapter = new MenuCourseCourseListAdapter(
                context.getApplicationContext(),
                R.layout.detailshop_shopdetailfragment_menucourse_course_list, getCourseList());
        // View取得
        courseListView =
            (ListView)view.findViewById(R.id.detailshop_shopdetailfragment_menucourse_course_list_listview);

        // ヘッダを追加
        if (!TextUtils.isEmpty(shopDetail.courseUpdateDate)) {
            // Only added when courseUpdateDate is non-empty, so position 0 is a course row only
            // when this header is absent.
            TextView header = new TextView(context);
            header.setGravity(Gravity.RIGHT);
            header.setText(shopDetail.courseUpdateDate);
            courseListView.addHeaderView(header, null, false);
        }

        // フッタを追加
        if (!TextUtils.isEmpty(shopDetail.taxNote)) {
            TextView header = new TextView(context);
            header.setText(shopDetail.taxNote);
            // This footer is non-selectable. It and the spacer below are added before setAdapter,
            // as older Android releases require for header and footer views.
            courseListView.addFooterView(header, null, false);
        }

        // 下の余白エリア
        TextView footer = new TextView(context);
        // This spacer is added as not selectable, so a tap on it never reaches onItemClick.
        courseListView.addFooterView(footer, null, false);

        // リスナーをセット
        courseListView.setOnItemClickListener(this);

        // アダプターをセット
        courseListView.setAdapter(menuCourseCourseListAdapter);

        return courseListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position counts the header row when there is one. getItemAtPosition resolves it through
        // the list's wrapped adapter, so with a header, position 1 gives the first merged Course.
        // Header and footers are non-selectable, so only course rows reach this method. The popup
        // gets the same update date and tax note shown in the list.
        Course course = (Course)parent.getItemAtPosition(position);

        // GA トラッキング
        HotpepperTabletApplication.trackPageView("/Shop/MenuCourseDesc/" + shopDetail.id);
        HotpepperTabletApplication.trackEvent("ShopMenu", null, shopDetail.id, -1);

        // 詳細画面：セットメニュー詳細_ポップアップ表示時イベントログ
        new AppLog(context).execute(new KeyValue[] {
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopCourseDesc"),
                new KeyValue("p3", shopDetail.id),
        });

        // セットメニュー詳細ウインドウを表示
        new CourseDetailPopupWindow(context, view, course, shopDetail.courseUpdateDate, shopDetail.taxNote)
            .showAsDialog(R.style.grow_from_top);
    }

    /**
     * コースリストを取得する.
     *
     * @return ArrayList<Course>
     */
    private ArrayList<Course> getCourseList(){

        // The list is presized to the combined count, so the copy loops never grow the array. Both
        // source lists must be non-null.
        ArrayList<Course> courseList = new ArrayList<Course>(
                shopDetail.hpCourceList.size() + shopDetail.dfCourceList.size());

        // まず hpCourceList を追加
        for (int i = 0; i < shopDetail.hpCourceList.size(); i++) {
            // hpCourceList entries come first and dfCourceList entries follow, with duplicates
            // kept. For example, sizes 2 and 3 give five rows, at indices 0-1 and 2-4.
            courseList.add(shopDetail.hpCourceList.get(i));
        }

        // 次に dfCourceList を追加
        for (int i = 0; i < shopDetail.dfCourceList.size(); i++) {
            courseList.add(shopDetail.dfCourceList.get(i));
        }

        // The list object is new, but the Course objects in it are the ones shopDetail holds.
        return courseList;
    }
}
