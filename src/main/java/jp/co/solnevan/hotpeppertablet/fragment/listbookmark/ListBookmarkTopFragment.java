/*
 * Hosts the bookmark screen as a deck card with two tabs, shops and coupons. It swaps a content
 * area between a ListBookmarkShop and a ListBookmarkCoupon, each created on first use and then
 * reused. The shop tab first shows a progress view, and the shop list calls back through callback
 * when loading ends, which swaps in its view and unlocks the coupon tab. currentView records the
 * shown tab, so Delete and Cancel act on that tab's list by toggling its delete-selection mode.
 * Both list helpers call showDelete and showCancel to keep the buttons in step.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.log.AppLog;

import calvizo.core.util.KeyValue;
import calvizo.core.util.ToastUtil;

public class ListBookmarkTopFragment extends Fragment implements View.OnClickListener, ProcessCallback<Void>, View.OnTouchListener {
    View root;
    Button tabShopBookmarkButton;
    Button tabCouponBookmarkButton;
    Button deleteButton;
    Button cancelButton;
    ObjectAnimator animator;
    IndexActivity indexActivity;

    /**
     * Values of currentView, which is 0 and matches neither until a show method runs.
     */
    private static final int SHOP = 1;
    private static final int COUPON = 2;

    ListBookmarkShop listBookmarkShop;
    ListBookmarkCoupon listBookmarkCoupon;

    BookmarkShopDao bookmarkShopDao;
    BookmarkCouponDao bookmarkCouponDao;
    
    LinearLayout progressBar;
    
    //表示中の画面を保持
    int currentView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // アニメーション
        animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_in_up);

        // 初期化
        root = inflater.inflate(R.layout.listbookmark_listbookmark_top_navigation, null);
        // Width comes from a dimension resource; height fills the parent.
        root.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.deck_card_bookmark_list), ViewGroup.LayoutParams.MATCH_PARENT));
        // onTouch returns true, so touches on the card's background are consumed here instead of
        // reaching views beneath it.
        root.setOnTouchListener(this);
        
        tabShopBookmarkButton = (Button) root.findViewById(R.id.listbookmark_listbookmark_top_shop_button);
        tabCouponBookmarkButton = (Button) root.findViewById(R.id.listbookmark_listbookmark_top_coupon_button);
        deleteButton = (Button) root.findViewById(R.id.listbookmark_listbookmark_top_delete_button);
        cancelButton = (Button) root.findViewById(R.id.listbookmark_listbookmark_top_cancel_button);
        progressBar = (LinearLayout) inflater.inflate(R.layout.progress, null);
        
        tabShopBookmarkButton.setOnClickListener(this);
        tabCouponBookmarkButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // Both tabs stay locked while the first shop load runs; callback later re-enables the
        // coupon tab.
        tabShopBookmarkButton.setClickable(false);
        tabCouponBookmarkButton.setClickable(false);
        showShopBookmark();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		indexActivity = (IndexActivity) activity;
	}

	@Override
    public void onClick(View view) {
    	if (view.equals(tabShopBookmarkButton)) {
            currentView = SHOP;
            // Reloading shops locks both tabs again until callback, and the shop tab stays locked
            // while it is the one shown.
            tabShopBookmarkButton.setClickable(false);
            tabCouponBookmarkButton.setClickable(false);
            showDelete();
            switchTabBackground(view);
            showShopBookmark();

            BookmarkShopDao bookmarkShopDao = new BookmarkShopDao(indexActivity);
            //Log
            HotpepperTabletApplication.trackPageView("/Bookmark/Shop");
            HotpepperTabletApplication.trackEvent("Log&Bookmark", "ShopBookmark", null,
                    (long) bookmarkShopDao.getCount());
            new AppLog(indexActivity).execute(new KeyValue("p1", "myarea"), new KeyValue("p2", "BookmarkShop"));
    	} else if (view.equals(tabCouponBookmarkButton)) {
            currentView = COUPON;
            // The shop tab becomes clickable so the user can return, while the coupon tab is
            // locked as long as it is shown.
            tabShopBookmarkButton.setClickable(true);
            tabCouponBookmarkButton.setClickable(false);
            showDelete();
            switchTabBackground(view);
            showCouponBookmark();
    	} else if (view.equals(deleteButton)) {
    		if (currentView == SHOP) {
        		// In the shop view the coupon tab is clickable only after callback has run, so
        		// Delete does nothing while a shop load is still in progress.
        		if (tabCouponBookmarkButton.isClickable()) {
        			deleteShop();
        		}
    		} else if (currentView == COUPON) {
    			deleteCoupon();
    		}
    	} else if (view.equals(cancelButton)) {
    		if (currentView == SHOP) {
    			// changeDelete(0) leaves selection mode on the shown list and brings back the
    			// Delete button.
    			listBookmarkShop.changeDelete(0);
    		} else if (currentView == COUPON) {
    			listBookmarkCoupon.changeDelete(0);
    		}
    	}
    }

	@Override
	public void onDetach() {
		// A search still in flight is cancelled so its result is not delivered after the fragment
		// leaves its activity.
		if (listBookmarkShop != null && listBookmarkShop.task != null) {
			listBookmarkShop.task.cancel(true);
			listBookmarkShop.task = null;
		}
		super.onDetach();
	}

	public void showDelete() {
		deleteButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}

	public void showCancel() {
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
	
	private void deleteShop() {
        // An empty bookmark table shows a not-found toast instead of entering selection mode.
        if (bookmarkShopDao.findAll().size() == 0) {
            ToastUtil.showToast(getActivity(), R.string.msg_listbookmark_delete_not_found);
        } else {
            if (listBookmarkShop == null) {
            	listBookmarkShop = new ListBookmarkShop(getActivity(), this, bookmarkShopDao, indexActivity);
            } else {
            	// 1 marks every row for deletion and swaps Delete for Cancel.
            	listBookmarkShop.changeDelete(1);
            }
        }
	}

	private void deleteCoupon() {
        if (bookmarkCouponDao.findAll().size() == 0) {
            ToastUtil.showToast(getActivity(), R.string.msg_listbookmark_delete_not_found);
        } else {
            if (listBookmarkCoupon == null) {
            	listBookmarkCoupon = new ListBookmarkCoupon(getActivity(), this, bookmarkCouponDao);
            } else {
            	listBookmarkCoupon.changeDelete(1);
            }
        }
	}

    private void switchTabBackground(View view) {
        if (view.equals(tabShopBookmarkButton)) {
            tabShopBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_left_pressed));
            tabCouponBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_normal));
        } else {
            tabShopBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_left_normal));
            tabCouponBookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tab_right_pressed));
        }
    }

    LinearLayout switchContentLinearlayout;

    /**
     * Keeps one child in the content area: the old view is removed before the new one is added,
     * and the layout is looked up once and then cached.
     */
    private void switchContent(View view, boolean animation) {
        if (switchContentLinearlayout == null) {
            switchContentLinearlayout = (LinearLayout) root.findViewById(R.id.listbookmark_listbookmark_top_switch_content_linearlayout);
        }
        // アニメーション
        switchContentLinearlayout.removeAllViewsInLayout();
        if (animation) {
            // The animator loaded from slide_in_up is retargeted to the new view with values from
            // the root's measured height down to 0.
            animator.setFloatValues(root.getMeasuredHeight(), 0);
            animator.setTarget(view);
            animator.start();            
        }
        switchContentLinearlayout.addView(view);
    }

    void showShopBookmark() {
        currentView = SHOP;
        if (listBookmarkShop == null) {
            // 初回のみ生成
            bookmarkShopDao = new BookmarkShopDao(getActivity());
            listBookmarkShop = new ListBookmarkShop(getActivity(), this, bookmarkShopDao, indexActivity);
        }
        // The progress view is inflated in onCreateView; this re-inflates it only if the field is
        // empty.
        if (progressBar == null) {
        	LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            progressBar = (LinearLayout) layoutInflater.inflate(R.layout.progress, null);
        }
        // The progress view goes in without animation, then getView starts the load; the list
        // replaces it only when callback arrives.
        switchContent(progressBar, false);        
        listBookmarkShop.getView();
    }

    void showCouponBookmark() {
    	//クーポンタブ選択時に詳細閉じる
        indexActivity.getDeckManager().detach("shop_detail");
        currentView = COUPON;
        if (listBookmarkCoupon == null) {
            // 初回のみ生成
            bookmarkCouponDao = new BookmarkCouponDao(getActivity());
            listBookmarkCoupon = new ListBookmarkCoupon(getActivity(), this, bookmarkCouponDao);
        }
        // ListBookmarkCoupon builds its view synchronously, so it is shown directly and animated
        // in.
        switchContent(listBookmarkCoupon.getView(), true);
    }

	@Override
	public void callback(Void value) {
        // Called by ListBookmarkShop after the last batch, after a failed request, or at once when
        // there are no bookmarks. It shows the finished list and unlocks the coupon tab.
        switchContent(listBookmarkShop.root, true);        
        tabCouponBookmarkButton.setClickable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
