/*
 * Hosts the menu/course tab of a shop detail screen and switches between four child tabs: food,
 * drink, course and lunch. Each tab is backed by a lazily created child object whose getView
 * supplies a ListView. getView inflates the layout once, reveals only the buttons whose data lists
 * are non-empty, and opens the first available tab in that order; later calls redraw the tab
 * recorded in activeChidTab. Button clicks go through onClick to the matching show method. That
 * method restyles the buttons, swaps the content container's child through switchChildTab with a
 * slide animation, and records the new active tab.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

/**
 * メニュー/コースタブのラッパ 子タブのコントロールを担う
 *
 * 子タブ [フード/ドリンク/コース/ランチ]
 */
public class ShopDetailMenuCourse implements View.OnClickListener {

    /** 子タブのID */
    private static final int ACTIVE_CHILDTAB_FOOD = 1;
    /**
     * The ids run from 1 to 4. activeChidTab starts at 0, which matches none of them, so the first
     * show call never skips.
     */
    private static final int ACTIVE_CHILDTAB_DRINK = 2;
    private static final int ACTIVE_CHILDTAB_COURSE = 3;
    private static final int ACTIVE_CHILDTAB_LUNCH = 4;

    /** 個別子タブ */
    private ShopDetailMenuCourseFood shopDetailMenuCourseFood;
    /**
     * Each child is created on its first show and reused afterwards, so its getView is called
     * again on every later show.
     */
    private ShopDetailMenuCourseDrink shopDetailMenuCourseDrink;
    private ShopDetailMenuCourseCourse shopDetailMenuCourseCourse;
    private ShopDetailMenuCourseLunch shopDetailMenuCourseLunch;

    /** 子タブリスト */
    private ListView appearanceListView;

    /**
     * A null menuCourseLayout means the layout has not been built yet; getView uses it to choose
     * between building and redrawing.
     */
    private LinearLayout menuCourseLayout;
    private Context context;
    private WsResponseGourmetItemDto shopDetail;

    /** 子タブボタン*/
    private Button foodButton;
    private Button drinkButton;
    private Button courseButton;
    private Button lunchButton;

    /** タブ切り替え時のアニメーション */
    private ObjectAnimator animator;

    /** 現在のアクティブ子タブ */
    private int activeChidTab;

    public ShopDetailMenuCourse(Context context, WsResponseGourmetItemDto shopDetail) {
        this.context = context;
        this.shopDetail = shopDetail;
        // One animator is loaded here and shared by every tab switch. switchChildTab retargets it
        // and resets its values each time.
        this.animator = (ObjectAnimator) AnimatorInflater
                .loadAnimator(context, R.animator.slide_in_up);
    }

    public View getView() {

        // メニューコースレイアウトが生成されていない
        if (menuCourseLayout == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so layout params from its XML root are not
            // applied; these match-parent params are set on the root instead.
            LinearLayout.LayoutParams familyLinearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            menuCourseLayout = (LinearLayout) inflater.inflate(
                    R.layout.detailshop_shopdetailfragment_menucourse, null);
            menuCourseLayout.setLayoutParams(familyLinearParams);

            // 子タブボタン
            this.foodButton = (Button) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_food_button);
            this.drinkButton = (Button) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_drink_button);
            this.courseButton = (Button) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_course_button);
            this.lunchButton = (Button) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_lunch_button);

            // フードボタン初期化
            if (isFoodButtonEnabled()) {
                // A button is made visible and given a listener only when its data is present.
                // Otherwise it keeps the visibility set in the layout.
                this.foodButton.setVisibility(View.VISIBLE);
                this.foodButton.setOnClickListener(this);
            }

            // ドリンクボタン初期化
            if (isDrinkButtonEnabled()) {
                this.drinkButton.setVisibility(View.VISIBLE);
                this.drinkButton.setOnClickListener(this);
            }

            // コースボタン初期化
            if (isCourseButtonEnabled()) {
                this.courseButton.setVisibility(View.VISIBLE);
                this.courseButton.setOnClickListener(this);
            }

            // ランチボタン初期化
            if (isLunchButtonEnabled()) {
                this.lunchButton.setVisibility(View.VISIBLE);
                this.lunchButton.setOnClickListener(this);
            }

            // フードが使える場合はフードのタブを表示
            if (isFoodButtonEnabled()) {
                // The initial tab follows the order food, drink, course, lunch. If none has data,
                // no tab is shown and activeChidTab stays 0, so later getView calls draw nothing
                // either.
                showFoodTab(this.foodButton, true);
            }
            // それ以外はドリンク、コース、ランチの順に表示していく
            else if (isDrinkButtonEnabled()) {
                showDrinkTab(this.drinkButton, true);
            } else if (isCourseButtonEnabled()) {
                showCourseTab(this.courseButton, true);
            } else if (isLunchButtonEnabled()) {
                showLunchTab(this.lunchButton, true);
            }

        // メニュー/コースがすでに生成されている
        } else {
            // フードタブを強制描画
            if (this.activeChidTab == ACTIVE_CHILDTAB_FOOD) {
                // isForce bypasses the active-tab check, so the current tab is restyled, its child
                // getView is called again, and its list is put back into the container.
                showFoodTab(this.foodButton, true);
            // ドリンクタブを強制描画
            } else if (this.activeChidTab == ACTIVE_CHILDTAB_DRINK) {
                showDrinkTab(this.drinkButton, true);
            // コースタブを強制描画
            } else if (this.activeChidTab == ACTIVE_CHILDTAB_COURSE) {
                showCourseTab(this.courseButton, true);
            // ランチタブを強制描画
            } else if (this.activeChidTab == ACTIVE_CHILDTAB_LUNCH) {
                showLunchTab(this.lunchButton, true);
            }
        }

        return this.menuCourseLayout;
    }

    @Override
    public void onClick(View v) {
        // 押下されたタブボタンはこのタブボタンレイアウトで持っているタブボタンかの確認
        if (v.equals(this.foodButton)) {
            // The button is disabled only while the synchronous switch runs and is enabled again
            // right after. Because isForce is false here, tapping the tab that is already active
            // changes nothing.
            this.foodButton.setEnabled(false);
            showFoodTab(v, false);
            this.foodButton.setEnabled(true);
        } else if (v.equals(this.drinkButton)) {
            this.drinkButton.setEnabled(false);
            showDrinkTab(v, false);
            this.drinkButton.setEnabled(true);
        } else if (v.equals(this.courseButton)) {
            this.courseButton.setEnabled(false);
            showCourseTab(v, false);
            this.courseButton.setEnabled(true);
        } else if (v.equals(this.lunchButton)) {
            this.lunchButton.setEnabled(false);
            showLunchTab(v, false);
            this.lunchButton.setEnabled(true);
        }

    }

    /**
     * フードのタブを外側Viewに表示
     */
    private void showFoodTab(View v, boolean isForce) {
        // The view returned by the child is cast to ListView, so each child's getView must return
        // one. The container is looked up again on every call rather than kept in a field.
        if (this.activeChidTab != ACTIVE_CHILDTAB_FOOD || isForce) {
            switchTabBackground(v);
            if (this.shopDetailMenuCourseFood == null) {
                this.shopDetailMenuCourseFood = new ShopDetailMenuCourseFood(
                        context, shopDetail);
            }
            this.appearanceListView = (ListView) this.shopDetailMenuCourseFood.getView();
            LinearLayout switchContent = (LinearLayout) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_switch_content_linearlayout);
            switchChildTab(switchContent, this.appearanceListView);
            this.activeChidTab = ACTIVE_CHILDTAB_FOOD;
        }
    }

    /**
     * ドリンクのタブを外側Viewに表示
     */
    private void showDrinkTab(View v, boolean isForce) {
        // Same flow as showFoodTab, with the drink child and id.
        if (this.activeChidTab != ACTIVE_CHILDTAB_DRINK || isForce) {
            switchTabBackground(v);
            if (this.shopDetailMenuCourseDrink == null) {
                this.shopDetailMenuCourseDrink = new ShopDetailMenuCourseDrink(
                        context, shopDetail);
            }
            this.appearanceListView = (ListView) this.shopDetailMenuCourseDrink.getView();
            LinearLayout switchContent = (LinearLayout) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_switch_content_linearlayout);
            switchChildTab(switchContent, this.appearanceListView);
            this.activeChidTab = ACTIVE_CHILDTAB_DRINK;
        }
    }

    /**
     * コースのタブを外側Viewに表示
     */
    private void showCourseTab(View v, boolean isForce) {
        // Same flow as showFoodTab, with the course child and id.
        if (this.activeChidTab != ACTIVE_CHILDTAB_COURSE || isForce) {
            switchTabBackground(v);
            if (this.shopDetailMenuCourseCourse == null) {
                this.shopDetailMenuCourseCourse = new ShopDetailMenuCourseCourse(
                        context, shopDetail);
            }
            this.appearanceListView = (ListView) this.shopDetailMenuCourseCourse.getView();
            LinearLayout switchContent = (LinearLayout) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_switch_content_linearlayout);
            switchChildTab(switchContent, this.appearanceListView);
            this.activeChidTab = ACTIVE_CHILDTAB_COURSE;
        }
    }

    /**
     * ランチのタブを外側Viewに表示
     */
    private void showLunchTab(View v, boolean isForce) {
        // Same flow as showFoodTab, with the lunch child and id.
        if (this.activeChidTab != ACTIVE_CHILDTAB_LUNCH || isForce) {
            switchTabBackground(v);
            if (this.shopDetailMenuCourseLunch == null) {
                this.shopDetailMenuCourseLunch = new ShopDetailMenuCourseLunch(
                        context, shopDetail);
            }
            this.appearanceListView = (ListView) this.shopDetailMenuCourseLunch.getView();
            LinearLayout switchContent = (LinearLayout) menuCourseLayout
                    .findViewById(R.id.detailshop_shopdetailfragment_shopdetailmenucourse_switch_content_linearlayout);
            switchChildTab(switchContent, this.appearanceListView);
            this.activeChidTab = ACTIVE_CHILDTAB_LUNCH;
        }
    }

    /**
     * アニメーションタブ切り替え
     */
    private void switchChildTab(LinearLayout parent, View newView) {
        // The container is empty only on the first tab shown, and then the view is added without
        // animation. Otherwise the shared animator runs, on the new view, the property set in the
        // animator resource from the container's measured height (for example 600) down to 0. The
        // old views are then removed without requesting a layout, focus is cleared, and addView
        // inserts the new view.
        if (parent.getChildCount() == 0) {
            parent.addView(newView);
        } else {
            animator.setFloatValues(parent.getMeasuredHeight(), 0);
            animator.setTarget(newView);
            animator.start();
            parent.removeAllViewsInLayout();
            parent.clearFocus();
            parent.addView(newView);
        }
    }

    /**
     * ボタンスタイル切り替え
     */
    private void switchTabBackground(View v) {
        // フードボタン背景
        if (v != null && v.equals(foodButton)) {
            // Exactly one button, the one passed in, gets the pressed drawable, and the other
            // three get the normal one; a null v resets all four. This relies on all four button
            // fields having been set in getView before any show call.
            v.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
        } else {
            this.foodButton.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey));
        }

        // ドリンクボタン背景
        if (v != null && v.equals(drinkButton)) {
            v.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
        } else {
            this.drinkButton.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey));
        }

        // コースボタン背景
        if (v != null && v.equals(courseButton)) {
            v.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
        } else {
            this.courseButton.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey));
        }

        // ランチボタン背景
        if (v != null && v.equals(lunchButton)) {
            v.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey_pressed));
        } else {
            this.lunchButton.setBackgroundDrawable(context
                    .getResources().getDrawable(R.drawable.btn_tab_grey));
        }
    }

    /**
     * フードボタンの初期表示可否を調べる
     */
    private boolean isFoodButtonEnabled() {
        // Food is offered when menuGroupList is non-null and not empty.
        return shopDetail.menuGroupList != null
                && !shopDetail.menuGroupList.isEmpty();
    }

    /**
     * ドリンクボタンの初期表示可否を調べる
     */
    private boolean isDrinkButtonEnabled() {
        // Drink follows the same rule, using drinkMenuGroupList.
        return shopDetail.drinkMenuGroupList != null
                && !shopDetail.drinkMenuGroupList.isEmpty();
    }

    /**
     * コースボタンの初期表示可否を調べる
     */
    private boolean isCourseButtonEnabled() {
        // Course is offered when either the hp or the df course list has at least one entry.
        return (shopDetail.hpCourceList != null && !shopDetail.hpCourceList
                .isEmpty())
                || (shopDetail.dfCourceList != null && shopDetail.dfCourceList
                        .size() > 0);
    }

    /**
     * ランチボタンの初期表示可否を調べる
     */
    private boolean isLunchButtonEnabled() {
        // Lunch follows the same rule, using lunchMenuGroupList.
        return shopDetail.lunchMenuGroupList != null
                && !shopDetail.lunchMenuGroupList.isEmpty();
    }
}
