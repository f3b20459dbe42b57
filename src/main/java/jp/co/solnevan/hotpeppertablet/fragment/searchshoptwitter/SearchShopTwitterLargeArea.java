/*
 * Builds a ListView of service areas grouped under large areas read from the DAOs, once per
 * instance. Later calls refresh its adapter and return the same list. Every call logs a page event
 * first.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.LargeServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.ServiceAreaDao;
import jp.co.solnevan.hotpeppertablet.dto.LargeServiceArea;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter.adapter.ServiceAreaAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;

import calvizo.core.util.KeyValue;

public class SearchShopTwitterLargeArea {
	Context context;
	ListView llLaList;
	private ProcessCallback<Object> callback;
	Activity activity;
	private ServiceAreaAdapter saAdapter;
	
	public SearchShopTwitterLargeArea(Context context, ProcessCallback<Object> callback){
		this.callback = callback;
		this.context = context;
		// The context must be an Activity, or this cast throws.
		activity = (Activity) context;
	}
	
	public View getView(){
		AppLog log = new AppLog(context);
		log.execute(new KeyValue<String, String>("p1", "ShopTwitterSearch"),new KeyValue<String, String>("p2", "ShopTwitterServiceArea"));
		// Later calls reuse the built list and adapter without querying the DAOs again.
		if(null != llLaList){
			saAdapter.notifyDataSetChanged();
			return llLaList;
		}
		
		LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View v = i.inflate(R.layout.searchshoptwitter_searchshoptwitterfragment_area_list, null);
		llLaList = (ListView)v.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_list_layout);
			
		LargeServiceAreaDao laDao = new LargeServiceAreaDao(context);
		ServiceAreaDao saDao = new ServiceAreaDao(context);
		ArrayList<LargeServiceArea> laList = laDao.findAll();
		
		// 大エリア名を見出し行（code無し）として挿入し、その配下のサービスエリアを続ける
		ArrayList<ServiceArea> saList = new ArrayList<ServiceArea>();
		// For example, large areas A with service areas a1, a2 and B with b1 give the rows A, a1,
		// a2, B, b1.
		for(LargeServiceArea laTemp : laList){
			ServiceArea saTemp = new ServiceArea();
			saTemp.name = laTemp.name;
			saList.add(saTemp);
			
			// Service areas are fetched per large area by its code, keeping each group directly
			// after its header.
			ArrayList<ServiceArea> saTempList = saDao.findByLargeAreaCode(laTemp.code);
			for(ServiceArea tempSa : saTempList){
				saList.add(tempSa);
			}
		}
		
		// The adapter receives the fragment's callback along with the flat list.
		saAdapter = new ServiceAreaAdapter(context, R.layout.simple_right_arrow_list_item, saList, callback);
		llLaList.setAdapter(saAdapter);
		
		return llLaList;
	}
}
