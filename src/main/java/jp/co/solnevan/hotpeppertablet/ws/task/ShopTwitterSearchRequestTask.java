/*
 * Fetches a shop's posts in the background through the Twitter service, optionally with a progress
 * dialog, and passes the response to a callback. The callback constructor derives an Activity from
 * the callback. The Fragment constructor only stores the fragment, so its Activity is looked up
 * when the task starts. Unlike the gourmet search, the request does not need an Activity and
 * always runs unless cancelled. The dialog is closed in onPostExecute or onCancelled.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.ws.ShopTwitterService;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestShopTwitterSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterDto;

/**
 * Twitter取得タスク
 */
public class ShopTwitterSearchRequestTask extends AsyncTask<WsRequestShopTwitterSearchDto, Integer, WsResponseShopTwitterDto> {

    /** ダイアログ */
    private ProgressDialog dialog = null;

    /** コールバック */
	private AsyncTaskCallback<WsResponseShopTwitterDto> callback = null;

    /** コンテキスト */
	private Activity activity;

	/**
	 * Set only by the Fragment constructor and used to reach an Activity for the dialog in
	 * onPreExecute.
	 */
	private Fragment fragment;
	
	/** プログレスバー表示フラグ */
	private boolean isShowProgress = true;

    /**
     * コンストラクタ
     *
     * @param callback
     */
	public ShopTwitterSearchRequestTask(AsyncTaskCallback<WsResponseShopTwitterDto> callback) {
		this.callback = callback;
    	// If the callback is neither an Activity nor a Fragment, no dialog can be created, but the
    	// request still runs.
    	if (callback instanceof Activity) {
    		this.activity = (Activity) callback;
    	} else if (callback instanceof Fragment) {
    		this.activity = ((Fragment) callback).getActivity();
    	}
	}

	/**
	 * コンストラクタ
	 *
	 * @param fragment
	 * @param isShowProgress プログレス表示フラグ
	 */
    public ShopTwitterSearchRequestTask(Fragment fragment, boolean isShowProgress) {
    	// Unchecked cast; a fragment that does not implement the callback throws
    	// ClassCastException here.
    	this.callback = (AsyncTaskCallback<WsResponseShopTwitterDto>) fragment;
    	this.fragment = fragment;
    	this.isShowProgress = isShowProgress;
    }

	@Override
    protected void onPreExecute() {
		// プログレス非表示の場合
		if (!isShowProgress) {
			return;
		}

		if (activity != null) {
			dialog = new ProgressDialog(activity);
    	} else if (fragment != null) {
    		// Reads the fragment's Activity at execute time; if it is null, ProgressDialog
    		// construction may fail.
    		dialog = new ProgressDialog(fragment.getActivity());
    	}
		if (dialog != null) {
            dialog.setTitle(R.string.msg_now_loading);
            dialog.setIndeterminate(true);
            dialog.show();
    	}
    }

	@Override
	protected WsResponseShopTwitterDto doInBackground(WsRequestShopTwitterSearchDto... params) {

		// タスクキャンセルの場合はAPI実行をしない
		if (this.isCancelled()) {
			// After cancel, onCancelled runs instead of onPostExecute, so the callback is not
			// invoked.
			return null;
		}

    	// Twitter取得API実行
    	WsResponseShopTwitterDto twitterDto = ShopTwitterService.getShopTwitterSearch(params[0]);

        dismissProgress();

        return twitterDto;

	}

    @Override
    protected void onPostExecute(WsResponseShopTwitterDto result) {

    	// 終了処理 呼び出し元に戻る
		callback.onSuccess(result);
		// Runs after the callback; if the callback throws, this dismissal is skipped.
		dismissProgress();
    }

	private void dismissProgress() {
		// プログレス表示しない場合
		if (!isShowProgress) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

    /**
     * Twitterリクエスト中止時に呼び出される
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
		// Cancellation closes the dialog without notifying the callback.
		dismissProgress();
    }
}
