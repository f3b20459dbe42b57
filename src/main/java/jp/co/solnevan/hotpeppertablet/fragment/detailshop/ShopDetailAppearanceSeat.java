/*
 * Builds a ListView of a shop's seating entries once per instance, grouping them into rows by seat
 * type, and records analytics and an access log on every request. getView logs first. It then
 * returns the cached list, or turns the seats into Appearance objects through getSeatList.
 * Consecutive entries of the same type are packed into AppearanceSeatListParam rows, which are
 * handed to an AppearanceSeatListAdapter.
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
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.AppearanceSeatListAdapter;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.AppearanceSeatListParam;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Seat;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailAppearanceSeat {
	Context context;
	WsResponseGourmetItemDto shopDetail;
	ListView seatListView;

	public ShopDetailAppearanceSeat(Context context, WsResponseGourmetItemDto shopDetail) {
		this.context = context;
		this.shopDetail = shopDetail;
	}
	
	/**
	 * As in the other appearance views, tracking runs before the cache check, so cached returns
	 * are counted too.
	 */
	public View getView(){
		// analytics tracking
		HotpepperTabletApplication.trackPageView("/Shop/InteriorSeat/" + shopDetail.id);
		HotpepperTabletApplication.trackEvent("ShopInterior", null, shopDetail.id, -1);
		
		// access log
		new AppLog(context).execute(new KeyValue<String, String>("p1","shop"),new KeyValue<String, String>("p2","ShopSeat"),new KeyValue<String, String>("p3",shopDetail.id));
		
		if (seatListView != null){
			return seatListView;
		}
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.detailshop_shopdetailfragment_appearance_appearance_list, null);
		
		ArrayList<Appearance> srcList = getSeatList();
		ArrayList<AppearanceSeatListParam> seatListParamList = new ArrayList<AppearanceSeatListParam>();
		String beforeTitle = null;
		
		// group seats by type; a new row starts when the type changes or the current row is full
		AppearanceSeatListParam param = null;
		// The first seat opens the first titled row before the loop, so the seat list is expected
		// to hold at least one entry.
		Appearance appearance = srcList.get(0);
		param = new AppearanceSeatListParam();
		param.title = appearance.title;
		param.appearanceList.add(appearance);
		seatListParamList.add(param);
		beforeTitle = appearance.title;
		
		int length = srcList.size();
		for (int i = 1; i < length; i++) {
			appearance = srcList.get(i);
			// Grouping compares each entry only with the previous entry's type, so a type that
			// reappears after a different type starts a fresh titled row. For example, if
			// isAddAable() turned false after two entries, types A, A, A, B would give rows A[A,
			// A], untitled[A], B[B].
			if (appearance.title.equals(beforeTitle) && param.isAddAable()) {
				param.appearanceList.add(appearance);
			} else if (appearance.title.equals(beforeTitle)) {
				// A continuation row of the same type leaves its title unset, so only the first
				// row of each run carries the type heading.
				param = new AppearanceSeatListParam();
				param.appearanceList.add(appearance);
				seatListParamList.add(param);
			} else {
				beforeTitle = appearance.title;
				param = new AppearanceSeatListParam();
				param.title = appearance.title;
				param.appearanceList.add(appearance);
				seatListParamList.add(param);
			}
		}
		
		AppearanceSeatListAdapter adapter  = new AppearanceSeatListAdapter(context.getApplicationContext(), R.layout.detailshop_shopdetailfragment_appearance_appearance_list_item, seatListParamList);
		seatListView = (ListView)rootView.findViewById(R.id.detailshop_shopdetailfragment_appearance_appearance_list_listview);
		seatListView.setAdapter(adapter);
		
		return seatListView;
	}

	/**
	 * Maps each seat to an Appearance, keeping source order. The seat type becomes the title,
	 * which getView groups by.
	 */
	private ArrayList<Appearance> getSeatList() {
		int listSize = shopDetail.shopAddInfo.seatList.size();
		ArrayList<Appearance> list = new ArrayList<Appearance>(listSize);
		for(int i=0; i<listSize; i++) {
			Appearance appearance = new Appearance();
			Seat seat = shopDetail.shopAddInfo.seatList.get(i);
			appearance.title = seat.type;
			// The caption joins the type, the capacity, a fixed literal, the room value, a line
			// break and the seat caption, in that order.
			appearance.catchCopy = seat.type + seat.capacity + "\u540d\u69d8\u00d7" + seat.room + "\n" + seat.caption;
			appearance.imgUrl = seat.photom;
			list.add(appearance);
		}
		return list;
	}

}
