/*
 * Builds a ListView of a shop's appeal points once per instance, and records analytics and an
 * access log each time the view is requested. getView logs first. It then returns the cached list,
 * or inflates the shared appearance list layout and fills it through an AppearanceListAdapter with
 * rows from getRecommendList. That method merges three sources from the shop detail into one
 * sequence of Appearance objects.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.Appearance;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.AppearanceListAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PartyCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.PrivateCatchword;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Special;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailAppearanceRecommend {
	Context context;
	WsResponseGourmetItemDto shopDetail;
	ListView recommendListView;
	
	public ShopDetailAppearanceRecommend(Context context, WsResponseGourmetItemDto shopDetail) {
		this.context = context;
		this.shopDetail = shopDetail;
	}
	
	/**
	 * Logging comes before the cache check, so every call is recorded, even when the already built
	 * list is returned.
	 */
	public View getView(){
		// analytics tracking
		HotpepperTabletApplication.trackPageView("/Shop/InteriorAppealPoint/" + shopDetail.id);
		HotpepperTabletApplication.trackEvent("ShopInterior", null, shopDetail.id, -1);
		
		// access log
		new AppLog(context).execute(new KeyValue<String, String>("p1","shop"),new KeyValue<String, String>("p2","ShopAppealPoint"),new KeyValue<String, String>("p3",shopDetail.id));
		
		if (recommendListView != null){
			return recommendListView;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_list, null);
		AppearanceListAdapter adapter = new AppearanceListAdapter(context.getApplicationContext(), R.layout.detailshop_shopdetailfragment_appearance_appearance_list_item, getRecommendList());
		// The cached and returned view is the ListView inside the inflated layout. The layout was
		// inflated without a parent, so the caller must attach it.
		recommendListView = (ListView)rootView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_list_listview);
		recommendListView.setAdapter(adapter);
		return recommendListView;
	}
	
	/**
	 * Concatenates private catchwords, then party catchwords, then specials, keeping each source's
	 * own order. For example, two private, one party and three specials give six rows, with the
	 * party row at index 2. The ArrayList is sized to the total up front.
	 */
	private ArrayList<Appearance> getRecommendList() {
		int privateListSize = shopDetail.shopAddInfo.privateCatchwordList.size();
		int partyListSize = shopDetail.shopAddInfo.partyCatchwordList.size();
		int specialListSize = shopDetail.specialList.size();
		
		ArrayList<Appearance> list = new ArrayList<Appearance>(privateListSize + partyListSize + specialListSize);
		for(int i=0; i<privateListSize; i++) {
			Appearance appearance = new Appearance();
			PrivateCatchword privateCatchword = shopDetail.shopAddInfo.privateCatchwordList.get(i);
			appearance.title = privateCatchword.catchword;
			appearance.catchCopy = privateCatchword.caption;
			appearance.imgUrl = privateCatchword.photom;
			list.add(appearance);
		}
		
		for(int i=0; i<partyListSize; i++) {
			Appearance appearance = new Appearance();
			PartyCatchword partyCatchword = shopDetail.shopAddInfo.partyCatchwordList.get(i);
			appearance.title = partyCatchword.catchword;
			appearance.catchCopy = partyCatchword.caption;
			appearance.imgUrl = partyCatchword.photom;
			list.add(appearance);
		}
		
		// Specials set no title; their title field fills catchCopy instead, so these rows show
		// text and image without a heading.
		for(int i=0; i<specialListSize; i++) {
			Appearance appearance = new Appearance();
			Special special = shopDetail.specialList.get(i);
			appearance.catchCopy = special.title;
			appearance.imgUrl = special.photom;
			list.add(appearance);
		}
		return list;
	}

}
