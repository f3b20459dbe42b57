/*
 * Runs a gourmet search in the background, optionally with an indeterminate progress dialog, and
 * hands the response to a callback. Constructors decide the callback, the Activity used for the
 * dialog and for the request context, and whether progress is shown. onPreExecute shows the dialog
 * on the UI thread. doInBackground calls the service with the application context. onPostExecute
 * or onCancelled then dismisses the dialog. With no Activity available, the search is skipped and
 * the callback receives null.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.ws.WsGourmetService;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;

/**
 * グルメサーチリクエストタスク
 */
public class GourmetSearchRequestTask extends AsyncTask<WsRequestGourmetSearchDto, Integer, WsResponseGourmetDto> {

    /** ダイアログ */
    private ProgressDialog dialog = null;

    /** コールバック */
	private AsyncTaskCallback<WsResponseGourmetDto> callback = null;
	
    /** コンテキスト */
	private Activity activity;

	/**
	 * Set only by the Fragment constructor; used as a fallback source of an Activity for the
	 * dialog.
	 */
	private Fragment fragment;

	/** プログレスバー表示フラグ */
	private boolean isShowProgress = true;

    private String xPreferenceKey;

    /**
     * コンストラクタ
     * @param callback コールバック
     */
	public GourmetSearchRequestTask(AsyncTaskCallback<WsResponseGourmetDto> callback) {
		this.callback = callback;
    	// A callback that is neither an Activity nor a Fragment leaves activity null, so
    	// doInBackground returns null without searching.
    	if (callback instanceof Activity) {
    		this.activity = (Activity) callback;
    	} else if (callback instanceof Fragment) {
    		// getActivity is read once here; a fragment not yet attached yields null.
    		this.activity = ((Fragment) callback).getActivity();
    	}
	}

	/**
	 * コンストラクタ
	 *
	 * @param callback コールバック
	 * @param activity API実行に使うアクティビティ
	 */
	public GourmetSearchRequestTask(AsyncTaskCallback<WsResponseGourmetDto> callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * コンストラクタ
	 *
	 * @param fragment
	 * @param isShowProgress プログレス表示フラグ
	 */
    public GourmetSearchRequestTask(Fragment fragment, boolean isShowProgress) {
    	// Unchecked cast; a fragment that does not implement the callback throws
    	// ClassCastException here.
    	this.callback = (AsyncTaskCallback<WsResponseGourmetDto>) fragment;
    	this.fragment = fragment;
    	this.activity = fragment.getActivity();
    	this.isShowProgress = isShowProgress;
    }

	@Override
    protected void onPreExecute() {
		// プログレス非表示の場合
		if (!isShowProgress) {
			return;
		}

    	// The Activity takes precedence. The fragment's Activity is read again at execute time
    	// only when none was captured.
    	if (activity != null) {
        	dialog = new ProgressDialog(activity);
    	} else if (fragment != null) {
    		dialog = new ProgressDialog(fragment.getActivity());
    	}
		// The dialog stays null when no Activity could be found, and then nothing is shown or
		// dismissed.
		if (dialog != null) {
            dialog.setTitle(R.string.msg_now_loading);
            dialog.setIndeterminate(true);
            dialog.show();
    	}
    }

	@Override
	protected WsResponseGourmetDto doInBackground(WsRequestGourmetSearchDto... params) {

		// タスクキャンセルの場合はAPI実行をしない
		if (this.isCancelled()) {
			return null;
		}
    	WsRequestGourmetSearchDto reqDto = params[0];

		// contextがなければAPI実行しない
		if (activity == null) {
			// The callback still receives this null in onPostExecute, so callers must handle a
			// null result.
			return null;
		}
		// The application context is passed to the service instead of the Activity.
		Context context = activity.getApplicationContext();


		WsResponseGourmetDto result = null;
		
    	result = WsGourmetService.getGourmetSearch(reqDto,context);

        return result;
	}

    @Override
    protected void onPostExecute(WsResponseGourmetDto result) {
    	
    	// 終了処理 呼び出し元に戻る
		callback.onSuccess(result);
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
     * グルメリクエスト中止時に呼び出される
     */
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel, so the callback is not
        // invoked and only the dialog is closed.
        super.onCancelled();
		dismissProgress();
    }
}
