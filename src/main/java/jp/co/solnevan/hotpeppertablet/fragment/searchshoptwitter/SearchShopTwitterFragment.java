/*
 * Hosts a two-step area picker that leads to a ListShopTwitterFragment. A large-area list is shown
 * first. Picking a service area slides that list out and fills the middle-area pane. Picking a
 * middle area opens the list fragment in the activity's deck. Both helper views report through
 * callback, which tells selections apart by type. The back button detaches the opened list, clears
 * the middle pane and slides the large-area list back in.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dto.MiddleArea;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopTwitterListDto;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.fragment.listshoptwitter.ListShopTwitterFragment;

public class SearchShopTwitterFragment extends Fragment implements OnClickListener, OnTouchListener, ProcessCallback<Object> {
	
	LinearLayout largeInnerAreaLayout;//大エリア内部レイアウト
	LinearLayout largeAreaListLayout;//大エリアリストレイアウト
	LinearLayout middleAreaListLayout;//中エリアリスト
	LinearLayout backButtonLayout;//中エリア戻るボタンのレイアウト
	SearchShopTwitterLargeArea largeArea;
	Button backButton;//中エリア戻るボタン
	Animator inAnimator;//戻る時のアニメ
	Animator outAnimator;//進む時のアニメ
	TextView middleTitle;//中エリアタイトル
	View root;
	/**
	 * Last list fragment attached; kept so the back button can detach it if it is still added.
	 */
	ListShopTwitterFragment listShopTwitterFragment;
	/**
	 * Set in onAttach, which runs before any callback from the views built in onCreateView.
	 */
	IndexActivity indexActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		root = (LinearLayout) inflater.inflate(
				R.layout.searchshoptwitter_searchshoptwitterfragment, container,
				false);
		root.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.deck_card_shoptwitter_list),
				LayoutParams.MATCH_PARENT));
		root.setOnTouchListener(this);
		
		inAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.left_slide_in);
		outAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.left_slide_out);
		
		largeInnerAreaLayout = (LinearLayout) root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_large_area_inner_layout);
		largeAreaListLayout = (LinearLayout) root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_large_area_list_layout);
		middleAreaListLayout = (LinearLayout)root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_middle_area_list_layout);
		backButtonLayout = (LinearLayout) root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_back_button_layout);
		middleTitle = (TextView)root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_middle_area_title_textview);
		backButton = (Button)root.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_back_button);
		backButtonLayout.setVisibility(View.INVISIBLE);//戻るボタンを非表示に
		// Both animators act on the same inner layout, so forward and back moves slide one panel.
		outAnimator.setTarget(largeInnerAreaLayout);
		inAnimator.setTarget(largeInnerAreaLayout);
		
		largeArea = new SearchShopTwitterLargeArea(getActivity(), this);
		backButton.setOnClickListener(this);
		
		largeAreaListLayout.addView(largeArea.getView());
		
		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.indexActivity = (IndexActivity) activity;
	}

	@Override
	public void callback(Object obj) {
		// A ServiceArea from the large-area list builds a fresh middle-area view for it and
		// replaces any earlier one.
		if(obj instanceof ServiceArea){//大エリア
			SearchShopTwitterMiddleArea middleArea = new SearchShopTwitterMiddleArea(getActivity(), this);
			ServiceArea c = (ServiceArea) obj;
			View middleAreaView = middleArea.getView(c);
			backButtonLayout.setVisibility(View.VISIBLE);//戻るボタンを表示に
			outAnimator.start();
			backButton.setEnabled(true);
			middleAreaListLayout.removeAllViewsInLayout();//中エリアを初期化
			middleAreaListLayout.addView(middleAreaView);
			middleTitle.setText(c.name);
		}else if(obj instanceof MiddleArea){//中エリア
			listShopTwitterFragment = new ListShopTwitterFragment();
			ParamShopTwitterListDto dto = new ParamShopTwitterListDto();
			
			MiddleArea middleAreaTemp = (MiddleArea)obj;
			// The middle area's serviceArea value is sent as the large area code, along with its
			// own code and name.
			dto.largeAreaCd = middleAreaTemp.serviceArea;
			dto.middleAreaCd = middleAreaTemp.code;
			dto.middleAreaName = middleAreaTemp.name;
			
			Bundle bundle = new Bundle();
			bundle.putParcelable(ParamShopTwitterListDto.PARAM_NAME, dto);
			listShopTwitterFragment.setArguments(bundle);
			// Attaching under this tag lets onClick detach the same fragment later.
			indexActivity.getDeckManager().attach(listShopTwitterFragment, "shop_twitter_list");
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.equals(backButton)){
			// Detach only when a list was opened and is still added, since back may be pressed
			// before any middle area is chosen.
			if(null != listShopTwitterFragment && listShopTwitterFragment.isAdded()){
				indexActivity.getDeckManager().detach("shop_twitter_list");
			}
			
			// The back layout stays visible; disabling the button blocks a second in-animation
			// until a new service area is chosen.
			backButton.setEnabled(false);
			middleAreaListLayout.removeAllViewsInLayout();//中エリアを初期化
			inAnimator.start();
		}
	}
	
	/**
	 * Returns true so touches that reach the root are consumed here instead of passing to views
	 * behind it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return true;
	}
}
