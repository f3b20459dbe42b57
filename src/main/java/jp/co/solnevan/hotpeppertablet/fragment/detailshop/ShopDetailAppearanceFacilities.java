/*
 * Builds a ListView of a shop's facility entries once per instance, and records analytics and an
 * access log each time the view is requested. getView logs first. It then returns the cached list,
 * or inflates the list layout and fills it with Appearance rows from getSpecialList through an
 * AppearanceListAdapter.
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
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Facilities;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailAppearanceFacilities {
	Context context;
	WsResponseGourmetItemDto shopDetail;
	ListView facilitiesListView;
	
	public ShopDetailAppearanceFacilities(Context context, WsResponseGourmetItemDto shopDetail) {
		this.context = context;
		this.shopDetail = shopDetail;
	}
	
	/**
	 * The tracking calls run before the cache check, so a repeat call that returns the cached list
	 * is still counted every time.
	 */
	public View getView(){
		// analytics tracking
		HotpepperTabletApplication.trackPageView("/Shop/InteriorEquip/" + shopDetail.id);
		HotpepperTabletApplication.trackEvent("ShopInterior", null, shopDetail.id, -1);
		
		// access log
		new AppLog(context).execute(new KeyValue<String, String>("p1","shop"),new KeyValue<String, String>("p2","ShopEquip"),new KeyValue<String, String>("p3",shopDetail.id));
		
		if (facilitiesListView != null){
			return facilitiesListView;
		}
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_list, null);
		AppearanceListAdapter adapter = new AppearanceListAdapter(context.getApplicationContext(), R.layout.detailshop_shopdetailfragment_appearance_appearance_list_item, getSpecialList());
		// Only the ListView inside the inflated layout is cached and returned, not the root view.
		// The adapter gets the application context rather than the caller's context.
		facilitiesListView = (ListView)rootView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_list_listview);
		facilitiesListView.setAdapter(adapter);
		
		return facilitiesListView;
	}

	/**
	 * Copies each facility's caption and photo into a new Appearance, keeping source order. Title
	 * stays unset, so these rows have no heading. An empty facility list yields an empty adapter.
	 */
	private ArrayList<Appearance> getSpecialList() {
		int listSize = shopDetail.shopAddInfo.facilitiesList.size();
		ArrayList<Appearance> list = new ArrayList<Appearance>(listSize);
		for(int i=0; i<listSize; i++) {
			Appearance appearance = new Appearance();
			Facilities facilities = shopDetail.shopAddInfo.facilitiesList.get(i);
			appearance.catchCopy = facilities.caption;
			appearance.imgUrl = facilities.photom;
			list.add(appearance);
		}
		return list;
	}

}
