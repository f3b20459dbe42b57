/*
 * Settings screen with three tabs: history deletion, recommended apps and about this app. A tab
 * click makes the chosen tab non-clickable and the other two clickable, logs tracking, repaints
 * the three tab backgrounds and swaps the content area. Each panel object is created on first use
 * and kept for the fragment's life. The new content slides in through one shared animator.
 * onDetach cancels a recommended-app request that is still pending.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;

/**
 * 設定画面
 * 
 */
public class SettingFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    View root;
    Button tabSettingButton;
    Button tabRecommendAppButton;
    Button tabAboutAppButton;
    SettingHistory settingHistory;
    SettingRecommendApp settingRecommendApp;
    SettingAboutApp settingAboutApp;
    /**
     * Loaded from the slide_in_up animator resource and reused for every content swap; only its
     * values and target change.
     */
    ObjectAnimator animator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.setting_settingfragment, null);
        // Width comes from the deck_card_setting_list dimension, and height fills the parent.
        root.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.deck_card_setting_list), ViewGroup.LayoutParams.MATCH_PARENT));
        // onTouch always returns true, so touches on the screen are consumed here and do not reach
        // views behind it.
        root.setOnTouchListener(this);

        tabSettingButton = (Button)root.findViewById(R.id.setting_setting_button);
        tabRecommendAppButton = (Button)root.findViewById(R.id.setting_others_app_button);
        tabAboutAppButton = (Button)root.findViewById(R.id.setting_about_app_button);
        tabSettingButton.setOnClickListener(this);
        tabRecommendAppButton.setOnClickListener(this);
        tabAboutAppButton.setOnClickListener(this);

        // 最初は設定タブ
        tabSettingButton.setClickable(false);

        // Animation
        animator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_in_up);
        
        // The history panel is shown first without tracking or a background change. The animator
        // loaded above must already exist, because switchContent uses it.
        showSettingTwitter();

        return root;
    }

    @Override
    public void onDetach() {
        // Stops a request that is still pending and clears the reference when the fragment leaves
        // its activity.
        if(settingRecommendApp != null && settingRecommendApp.task != null) {
            settingRecommendApp.task.cancel(true);
            settingRecommendApp.task = null;
        }
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The active tab is made non-clickable so tapping it again does nothing, while the other
        // two are re-enabled. All three branches follow the same order: flags, tracking,
        // backgrounds, content.
        if(view.equals(tabSettingButton)) {
            tabSettingButton.setClickable(false);
            tabRecommendAppButton.setClickable(true);
            tabAboutAppButton.setClickable(true);
            HotpepperTabletApplication.trackPageView("/Settings/Settings");
            HotpepperTabletApplication.trackEvent("Settings", null, null, -1);
            switchTabBackground(view);
            showSettingTwitter();
        }
        else if(view.equals(tabRecommendAppButton)) {
            tabSettingButton.setClickable(true);
            tabRecommendAppButton.setClickable(false);
            tabAboutAppButton.setClickable(true);
            HotpepperTabletApplication.trackPageView("/Settings/RecommendAppli");
            HotpepperTabletApplication.trackEvent("Settings", null, null, -1);
            switchTabBackground(view);
            showSettingRecommendApp();
        }
        else if(view.equals(tabAboutAppButton)) {
            tabSettingButton.setClickable(true);
            tabRecommendAppButton.setClickable(true);
            tabAboutAppButton.setClickable(false);
            HotpepperTabletApplication.trackPageView("/Settings/About");
            HotpepperTabletApplication.trackEvent("Settings", null, null, -1);
            switchTabBackground(view);
            showSettingAboutApp();
        }
    }

    /**
     * タブの背景設定
     * 
     * @param view
     */
    private void switchTabBackground(View view) {
        // Each of the three buttons gets its pressed drawable if it is the clicked view and its
        // normal drawable otherwise. A null view therefore resets all three to normal.
        if(view != null && view.equals(tabSettingButton)) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_left_pressed));
        }
        else {
            tabSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_left_normal));
        }
        

        if(view != null && view.equals(tabRecommendAppButton)) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_pressed));
        }
        else {
            tabRecommendAppButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_center_normal));
        }

        if(view != null && view.equals(tabAboutAppButton)) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
        }
        else {
            tabAboutAppButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_normal));
        }
    }

    /**
     * 表示コンテンツの切り替え
     * 
     * @param layout
     * @param view
     */
    private void switchContent(LinearLayout layout, View view) {
        // Clears the previous panel so the area holds only one child at a time.
        layout.removeAllViewsInLayout();
        // Animates from the root's measured height down to 0; with a measured height of 800 the
        // values run 800 → 0. On the first call from onCreateView the root has not been measured
        // yet, so the values are 0 → 0.
        animator.setFloatValues(root.getMeasuredHeight(), 0);
        // The target is set and the animation started before the view is added to the layout.
        animator.setTarget(view);
        animator.start();
        layout.addView(view);
    }

    /**
     * 設定（履歴削除）表示
     */
    private void showSettingTwitter() {
        // The panel object is kept between tab switches, but its getView inflates a new layout
        // each time.
        if(settingHistory == null) {
            settingHistory = new SettingHistory(getActivity(), root);
        }
        View view = settingHistory.getView();
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.setting_settingfragment_switch_linearlayout);

        switchContent(layout, view);
    }

    /**
     * おすすめアプリ表示
     */
    private void showSettingRecommendApp() {
        if(settingRecommendApp == null) {
            // Keeping this instance lets its already-loaded list be reused instead of fetched
            // again.
            settingRecommendApp = new SettingRecommendApp(getActivity());
        }
        View view = settingRecommendApp.getView();
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.setting_settingfragment_switch_linearlayout);

        switchContent(layout, view);
    }

    /**
     * このアプリについて表示
     */
    private void showSettingAboutApp() {
        if(settingAboutApp == null) {
            // Created with the fragment root, which SettingAboutApp.getView replaces with its own
            // inflated layout.
            settingAboutApp = new SettingAboutApp(getActivity(), root);
        }
        View view = settingAboutApp.getView();
        LinearLayout layout = (LinearLayout)root.findViewById(R.id.setting_settingfragment_switch_linearlayout);

        switchContent(layout, view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view.
        return true;
    }
}
