/*
 * Builds the recommended-app list panel. The list is loaded by RecommendAppRequestTask, which
 * reports back to onSuccess, and each tapped row opens its market URL through an ACTION_VIEW
 * intent. getView reuses the existing view and adapter when all three are present; otherwise it
 * cancels any earlier task, starts a new request and inflates a new view with an empty adapter.
 * The task field is shared with SettingFragment, which cancels it on detach.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.setting.adapter.RecommendAppAdapter;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ResponseRecommendAppDto;
import jp.co.solnevan.hotpeppertablet.ws.task.RecommendAppRequestTask;
import jp.co.solnevan.hotpeppertablet.ws.task.RecommendAppTaskCallback;

import calvizo.core.util.ToastUtil;

/**
 * おすすめアプリの画面を表示する
 * 
 * 
 */
public class SettingRecommendApp implements AdapterView.OnItemClickListener,
        RecommendAppTaskCallback<ResponseRecommendAppDto> {
    View root;
    RecommendAppAdapter recommendAppAdapter;
    Context context;
    ListView recommendAppListView;
    ProgressBar progressBar;
    /**
     * Package-visible so SettingFragment can cancel it. It is cleared after a successful non-null
     * result.
     */
    RecommendAppRequestTask task;

    /**
     * コンストラクタ
     * 
     * @param context
     */
    public SettingRecommendApp(Context context) {
        this.context = context;
    }

    /**
     * 初期化処理
     * 
     * @return View
     */
    public View getView() {

        // Reuse path: the existing view and adapter come back as they are, with no new request.
        if (root != null && recommendAppListView != null
                && recommendAppAdapter != null) {
            recommendAppListView.setAdapter(recommendAppAdapter);
        } else {
            if (task != null) {
                // Cancels a task left from an earlier call before a new one replaces it.
                task.cancel(true);
            }

            // プログレスバーを表示してリクエスト
            task = new RecommendAppRequestTask(this);
            // The request starts before the views below are created; onSuccess uses progressBar
            // and the adapter built afterwards.
            task.execute();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = inflater.inflate(
                    R.layout.setting_settingfragment_recommend_app, null);
            recommendAppListView = (ListView) root
                    .findViewById(R.id.setting_setting_recommend_app_listview);
            progressBar = (ProgressBar) root
                    .findViewById(R.id.setting_setting_recommend_app_progressbar);
            recommendAppAdapter = new RecommendAppAdapter(
                    context,
                    R.layout.setting_settingfragment_recommend_app_list_item,
                    new ArrayList<ResponseRecommendAppDto>(0));
            // The adapter starts with an empty list, which onSuccess fills.
            recommendAppListView.setAdapter(recommendAppAdapter);
            recommendAppListView.setOnItemClickListener(this);
        }

        return root;
    }

    @Override
    public void onSuccess(ArrayList<ResponseRecommendAppDto> dto) {
        // プログレスバー非表示
        progressBar.setVisibility(View.GONE);

        // A null result shows a toast and drops the list view, so the next getView takes the
        // rebuild path and requests again. In this case the task field is left set and is
        // cancelled then.
        if (dto == null) {
            ToastUtil.showToast(context, R.string.setting_settingrecommendapp_not_found);
            recommendAppListView = null;
        } else {
            // Appends the results to the adapter. An empty non-null list adds nothing and shows no
            // toast.
            recommendAppAdapter.addAll(dto);

            task = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        ResponseRecommendAppDto dto = recommendAppAdapter.getItem(position);
        // The tapped row's marketUrl becomes the intent URI.
        Uri uri = Uri.parse(dto.marketUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Assumes the context is an Activity, which holds when it comes from SettingFragment's
        // getActivity().
        try {
            ((Activity)context).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed activity can handle the market URI.
            ToastUtil.showToast(context, R.string.setting_settingrecommendapp_not_found_market);
        }
    }

}
