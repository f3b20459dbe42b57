/*
 * Shows shop message search results for one area as a list card, and opens a shop detail card when
 * a row is tapped. onCreateView installs an empty adapter and starts an asynchronous search built
 * from the fragment arguments. The task reports back through onSuccess, which fills the adapter,
 * updates the count header and hides the progress bar. The running task is tracked in one field,
 * so a new search or detaching cancels it.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listshoptwitter;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopTwitterListDto;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listshoptwitter.adapter.ListShopTwitterAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestShopTwitterSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterItemDto;
import jp.co.solnevan.hotpeppertablet.ws.task.ShopTwitterSearchRequestTask;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;

@SuppressWarnings("deprecation")
public class ListShopTwitterFragment extends ListFragment implements View.OnTouchListener, AsyncTaskCallback<WsResponseShopTwitterDto> {

    private LinearLayout root;
    private TextView resultNumber;
    private TextView areaConditioin;
    private ArrayList<WsResponseShopTwitterItemDto> listShopTwitter;
    private WsRequestShopTwitterSearchDto searchParams;
    private ListShopTwitterAdapter listShopTwitterAdapter;
    private ShopTwitterSearchRequestTask task;

    /**
     * Matches a literal J followed by any number of digits, including none.
     */
    private static final Pattern pattern = Pattern.compile("(J[0-9]*)");

    IndexActivity indexActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an IndexActivity, or this cast throws; its deck manager opens detail
        // cards.
        indexActivity = (IndexActivity) activity;
    }

    @Override
    public void onDetach() {
        // Cancels any search still in flight before the fragment leaves its activity, since
        // onSuccess touches views and getActivity.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new AppLog(getActivity().getApplicationContext()).execute(new KeyValue("p1", "ShopTwitterSearch"),
                new KeyValue("p2", "ShopTwitterList"));

        root = (LinearLayout) inflater.inflate(R.layout.listshoptwitter_listshoptwitterfragment, container, false);
        // Fixes the card width to the deck_card_shop_list dimension while filling the parent's
        // height.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.deck_card_shop_list)
                , ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(param);

        resultNumber = (TextView) root.findViewById(R.id.listshoptwitter_listshoptwitterfragment_number_of_result_textview);
        areaConditioin = (TextView) root.findViewById(R.id.listshoptwitter_listshoptwitterfragment_area_condition_textview);
        // Starts empty and is filled only by onSuccess; it owns its own list, so clearing it
        // leaves listShopTwitter intact.
        listShopTwitterAdapter = new ListShopTwitterAdapter(getActivity().getApplicationContext(),
                R.layout.listshoptwitter_listshoptwitterfragment_list_item,
                new ArrayList<WsResponseShopTwitterItemDto>());
        setListAdapter(listShopTwitterAdapter);
        searchShopTwitterList();
        return root;
    }

    @Override
    public void onSuccess(WsResponseShopTwitterDto result) {

        // A null result, a null list and an empty list all take the toast branch, leaving the
        // earlier rows and listShopTwitter as they were.
        if (result != null && result.itemList != null && !result.itemList.isEmpty()) {
            listShopTwitter = result.itemList;
            resultNumber.setText(getString(R.string.listshoptwitter_listshoptwitterfragment_title)
                    + getString(R.string.listshoptwitter_listshoptwitterfragment_COLON)
                    + String.valueOf(listShopTwitter.size())
                    + getString(R.string.listshoptwitter_listshoptwitterfragment_result_unit));
            // Replaces rather than appends: with 12 rows shown and 5 items returned, the adapter
            // ends with just the 5 new ones.
            if (!listShopTwitterAdapter.isEmpty()) {
                listShopTwitterAdapter.clear();
            }
            for (int i = 0; i < listShopTwitter.size(); i++) {
                listShopTwitterAdapter.add(listShopTwitter.get(i));
            }

        } else {
            ToastUtil.showToast(getActivity(), R.string.msg_shoptwitterlist_is_empty);
        }

        // Runs on both branches, so the spinner disappears and the task slot frees whether or not
        // anything was found.
        root.findViewById(R.id.listshoptwitter_listshoptwitterfragment_progressbar_large).setVisibility(View.GONE);
        this.task = null;

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Indexes the last successful result list, which the adapter mirrors in the same order, so
        // the row position picks the tapped item.
        WsResponseShopTwitterItemDto item = listShopTwitter.get(position);
        // 開く
        ShopDetailFragment fragment = new ShopDetailFragment();
        Bundle bundle = new Bundle();
        ParamShopDetailDto paramShopDetailDto = new ParamShopDetailDto();
        paramShopDetailDto.shopId = getShopIdFromLinkUrl(item.link);
        bundle.putParcelable(ParamShopDetailDto.PARAM_NAME, paramShopDetailDto);
        fragment.setArguments(bundle);

        HotpepperTabletApplication.trackEvent("ShopMsgSearchResult", "ShopInput",
                paramShopDetailDto.shopId, -1);

        indexActivity.getDeckManager().attach(fragment, "shop_detail");
    }

    private void searchShopTwitterList() {
        Bundle arg = getArguments();
        ParamShopTwitterListDto shopTwitterListDto = arg.getParcelable(ParamShopTwitterListDto.PARAM_NAME);
        // Both area codes are required; a missing DTO or an empty code aborts with an exception
        // instead of searching.
        if (shopTwitterListDto == null || StringUtil.isEmpty(shopTwitterListDto.largeAreaCd) || StringUtil.isEmpty(shopTwitterListDto.middleAreaCd)) {
            throw new IllegalArgumentException("args is null!");
        }
        areaConditioin.setText(shopTwitterListDto.middleAreaName);
        searchParams = new WsRequestShopTwitterSearchDto();
        searchParams.largeAreaCd = shopTwitterListDto.largeAreaCd;
        searchParams.middleAreaCd = shopTwitterListDto.middleAreaCd;

        // Only one search runs at a time: a task still pending from an earlier call is cancelled
        // first.
        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = new ShopTwitterSearchRequestTask(this, false);
        this.task.execute(this.searchParams);
    }

    private String getShopIdFromLinkUrl(String url) {
        // Scans the whole link and keeps the last match, so a url ending in /J12/J34 yields J34;
        // with no J at all it returns null, which becomes the shop id.
        Matcher matcher = pattern.matcher(url);
        String value = null;
        while (matcher.find()) {
            value = matcher.group();
        }
        return value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reports every touch as consumed to any view this listener is attached to.
        return true;
    }

}
