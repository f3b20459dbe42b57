/*
 * Builds the middle-area list for one service area from MiddleAreaDao and turns a row click into a
 * callback carrying the chosen MiddleArea. getView must run before any click, since it loads
 * middleAreaList. The adapter holds only the names, in the same order, so a row position indexes
 * that list directly. Each getView call logs a page event and replaces the stored list.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.MiddleAreaDao;
import jp.co.solnevan.hotpeppertablet.dto.MiddleArea;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.log.AppLog;

import calvizo.core.util.KeyValue;

public class SearchShopTwitterMiddleArea implements AdapterView.OnItemClickListener {
	ArrayList<MiddleArea> middleAreaList;
	Context context;
	Activity activity;
	ProcessCallback<Object> callback;
	View middleAreaLayout;
	
	public SearchShopTwitterMiddleArea(Context context, ProcessCallback<Object> callback){
		this.callback = callback;
		this.context = context;
		// The context must be an Activity, or this cast throws.
		activity = (Activity) context;
	}
	
	public View getView(ServiceArea sa){
		AppLog log = new AppLog(context);
		log.execute(new KeyValue<String, String>("p1", "ShopTwitterSearch"),new KeyValue<String, String>("p2", "ShopTwitterMiddleArea"));
		
		LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		middleAreaLayout = (ListView) i.inflate(R.layout.searchshoptwitter_searchshoptwitterfragment_area_view, null);
		ListView listView = (ListView) middleAreaLayout.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_list_view);
		
		MiddleAreaDao maDaoTemp = new MiddleAreaDao(context);
		middleAreaList = maDaoTemp.findByserviceArea(sa.code);

		// Starts empty; with a null or empty result the list shows no rows, so no click can reach
		// onItemClick.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		
		//表示するデータがNULLでなく、1件以上ある場合のみ追加
		if(null != middleAreaList && !middleAreaList.isEmpty()){
			for(int j = 0; j < middleAreaList.size(); j++){
				adapter.add(middleAreaList.get(j).name);
			}
		}
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		return middleAreaLayout;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		HotpepperTabletApplication.trackPageView("/ShopMsgArea");
		// The event carries the clicked middle area's code, taken from the same position as the
		// row.
		HotpepperTabletApplication.trackEvent("ShopMsg", "MAInput", middleAreaList.get(position).code, -1);
		
		// The fragment receives a MiddleArea here and turns it into an opened shop list.
		callback.callback(middleAreaList.get(position));
	}
}
