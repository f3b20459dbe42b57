/*
 * Builds the shop-bookmark list by refreshing the stored bookmarks from the gourmet search API in
 * batches of ITEM_MAX ids. getView cancels any running search, installs an empty adapter, reads
 * all bookmarks and starts the first batch. onSuccess matches the response to that batch, writes
 * fresh data back to the DAO and appends rows. It then requests the next batch or signals the
 * owning fragment through callback that the list is ready. A null result falls back to rows parsed
 * from the JSON cached on each bookmark.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listbookmark.adapter.ListBookmarkShopAdapter;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import jp.co.solnevan.hotpeppertablet.ws.parser.WsJsonParserGourmet;
import jp.co.solnevan.hotpeppertablet.ws.task.GourmetSearchRequestTask;

import org.json.JSONException;

import calvizo.core.util.StringUtil;

public class ListBookmarkShop implements AdapterView.OnItemClickListener, AsyncTaskCallback<WsResponseGourmetDto>, ProcessCallback<Integer> {

    Context context;
    View root;
    ArrayList<BookmarkShop> bookmarkShopList;
    ListView bookmarkShopListView;
    ListBookmarkShopAdapter listBookmarkShopAdapter;
    ListBookmarkTopFragment fragment;
    GourmetSearchRequestTask task;
    ProcessCallback<Void> callback;
    BookmarkShopDao bookmarkShopDao;
    IndexActivity indexActivity;

    /**
     * Index into bookmarkShopList of the first bookmark in the batch being requested; advanced by
     * ITEM_MAX per batch.
     */
    int searchCnt = 0;
    static final int ITEM_MAX = 20;
    /**
     * Size taken when the list was read; the batch loops and the paging test all use it.
     */
    int bookmarkShopListSize;
    
    public ListBookmarkShop(Context context, ProcessCallback<Void> callback, BookmarkShopDao bookmarkShopDao, IndexActivity indexActivity) {
        this.context = context;
        // The callback must be the ListBookmarkTopFragment itself, since it is cast here and later
        // drives the Delete/Cancel buttons.
        this.fragment = (ListBookmarkTopFragment) callback;
        this.callback = callback;
        this.bookmarkShopDao = bookmarkShopDao;
        this.indexActivity = indexActivity;
    }

    public View getView() {
    	// A search left running from an earlier call would otherwise deliver its result into the
    	// new adapter created below.
    	if (task != null) {
    		task.cancel(true);
    		task = null;
    	}
        // 初期化
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listbookmark_listbookmarkshop,
                null);
        
        bookmarkShopListView = (ListView) root.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView);
        listBookmarkShopAdapter = new ListBookmarkShopAdapter(context, R.layout.listshop_listitem, new ArrayList<WsResponseGourmetItemDto>(0), this);

        // 設定
        bookmarkShopListView.setAdapter(listBookmarkShopAdapter);
        bookmarkShopListView.setOnItemClickListener(this);
        
        // 店舗リスト取得
        this.bookmarkShopList = bookmarkShopDao.findAll();
        bookmarkShopListSize = bookmarkShopList.size();
        // With no bookmarks no request is made, and the fragment is told at once to show the empty
        // list.
        if (bookmarkShopListSize > 0) {
        	searchCnt = 0;
        	executeTask();
        } else {
        	callback.callback(null);
        }
        
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 詳細表示
        ShopDetailFragment shopDetailFragment = new ShopDetailFragment();
        Bundle args = new Bundle();
        ParamShopDetailDto bundleDto = new ParamShopDetailDto();
        WsResponseGourmetItemDto dto = (WsResponseGourmetItemDto) parent.getAdapter().getItem(position);
        bundleDto.shopId = dto.id;
        bundleDto.name = dto.longName;
        bundleDto.nameKana = dto.nameKana;
        bundleDto.tel = dto.tel;
        bundleDto.address = dto.address;
        bundleDto.showBookMark = 0;
        bundleDto.referrerActivity = getClass().getCanonicalName();
        args.putParcelable(ParamShopDetailDto.PARAM_NAME, bundleDto);
        shopDetailFragment.setArguments(args);
        
        //Log
        HotpepperTabletApplication.trackPageView("/Bookmark/ShopDesc");
        HotpepperTabletApplication.trackEvent("Log&Bookmark", "ShopBookmarkDesc", dto.id,
                (long)-1);
        
        // The detail opens as a deck card tagged shop_detail, the tag the fragment detaches when
        // the coupon tab is chosen.
        indexActivity.getDeckManager().attach(shopDetailFragment, "shop_detail");

    }

	@Override
	public void onSuccess(WsResponseGourmetDto result) {
		
		// A null result is handled as a communication failure: cached rows replace the list and
		// the fragment is still signalled, so the progress view is swapped out either way.
		if (result == null) {
			// 通信エラー時
			onNetworkError();
			callback.callback(null);
			return;
		}

		ArrayList<WsResponseGourmetItemDto> list = result.itemList;
		int searchRet = list.size();
		
		WsResponseGourmetItemDto dto;
		// Walks only the bookmarks of the batch just requested, in stored order, so rows follow
		// bookmark order whatever order the API returns.
		for (int i = this.searchCnt; i < this.searchCnt + ITEM_MAX && i < bookmarkShopListSize; i++) {
			BookmarkShop bookmarkShop = bookmarkShopList.get(i);
			boolean isExists = false;
			for (int j = 0; j < searchRet; j++) {
				dto = list.get(j);
				if (bookmarkShop.shopId.equals(dto.id)) {
					// Each found shop is saved back by shop id with its latest names and JSON,
					// which onNetworkError later reads as its offline copy.
					final BookmarkShop newBookmarkShop = new BookmarkShop(dto.id, dto.longName, dto.nameKana, dto.contentJson, 0L);
					bookmarkShopDao.updateByShopId(newBookmarkShop);
					
					listBookmarkShopAdapter.add(dto);
					isExists = true;
					break;
				}
			}
            // A bookmark the API did not return still gets a row, marked inactive. It is named
            // from the stored long name, or from the inactive-name message formatted with the shop
            // id when that name is empty.
            if (!isExists) {
            	dto = new WsResponseGourmetItemDto();
            	dto.id = bookmarkShop.shopId;
            	dto.isActive = false;
            	if (StringUtil.isNotEmpty(bookmarkShop.longName)) {
                	dto.longName = bookmarkShop.longName;
            	} else {
                	dto.longName = MessageFormat.format(context.getString(R.string.msg_shop_inactive_name_format), bookmarkShop.shopId);
            	}
            	listBookmarkShopAdapter.add(dto);
            }
		}
		
		// With 45 bookmarks, batches start at 0, 20 and 40; after the third, 45 > 60 fails and the
		// fragment is signalled. With exactly 20, 20 > 20 fails after the first batch.
		if (bookmarkShopListSize > this.searchCnt + ITEM_MAX) {
			this.searchCnt += ITEM_MAX;
			executeTask();			
		} else {
			// Clearing task marks loading as finished, so onDetach and getView find nothing to
			// cancel.
			task = null;
			callback.callback(null);			
		}
	}

	private void executeTask() {
        WsRequestGourmetSearchDto requestGourmetSearchDto = new WsRequestGourmetSearchDto();
        ArrayList<String> idList = new ArrayList<String>(ITEM_MAX);
        // Collects at most ITEM_MAX ids from searchCnt onward, such as entries 40 to 44 for the
        // last batch of 45, and sends them comma-joined in one request.
        for (int i = this.searchCnt; i < this.searchCnt + ITEM_MAX && i < bookmarkShopListSize; i++) {
        	idList.add(bookmarkShopList.get(i).shopId);
        }
        requestGourmetSearchDto.id = StringUtil.join(idList, ",");
        requestGourmetSearchDto.type = "credit_card+hp_course+df_course+menu+coupon+caption+photo_size+ppc+review+shop_add_info+special";
        // count is ITEM_MAX, the largest number of ids one batch can hold.
        requestGourmetSearchDto.count = Integer.toString(ITEM_MAX);

        // APIの実行
        task = new GourmetSearchRequestTask(this, indexActivity);
        // Runs asynchronously; the result returns through onSuccess, which may call executeTask
        // again for the next batch.
        task.execute(requestGourmetSearchDto);
	}

	@Override
	public void callback(Integer value) {
        // The adapter reports through here, and 0 leaves delete-selection mode and restores the
        // Delete button.
        changeDelete(0);
	}

	public void changeDelete(int delete) {
		if (delete == 0) {
			fragment.showDelete();
		} else {
			fragment.showCancel();
		}
        // Falls back to the adapter set on the list view when the field is unset.
        if (listBookmarkShopAdapter == null) {
        	listBookmarkShopAdapter = (ListBookmarkShopAdapter) bookmarkShopListView.getAdapter();
        }
        int len = listBookmarkShopAdapter.getCount();
        for (int i = 0; i < len; i++) {
        	WsResponseGourmetItemDto item = (WsResponseGourmetItemDto) listBookmarkShopAdapter.getItem(i);
        	item.isDelete = delete;
        }
        listBookmarkShopAdapter.notifyDataSetChanged();
	}
	
    private void onNetworkError() {
    	ArrayList<WsResponseGourmetItemDto> list = new ArrayList<WsResponseGourmetItemDto>();
    	// Uses every stored bookmark, not just the current batch; entries with no cached JSON or
    	// JSON that fails to parse are left out.
    	for (BookmarkShop shop : bookmarkShopList) {
    		if (StringUtil.isEmpty(shop.contentJson)) {
    			continue;
    		}
    		try {
				list.add(WsJsonParserGourmet.parseItem(shop.contentJson, 2));
			} catch (JSONException e) {
			}
    	}

        // Clearing first drops rows appended by earlier successful batches, so after a failure the
        // list shows only the cached set.
        listBookmarkShopAdapter.clear();
        listBookmarkShopAdapter.addAll(list);
        listBookmarkShopAdapter.notifyDataSetChanged();
    }
}
