/*
 * Background task that fetches reviews through the gourmet service and passes the response to a
 * callback on the UI thread. The caller supplies the callback directly or as a Fragment that must
 * implement it. Only the first request parameter is used.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import android.app.Fragment;
import android.os.AsyncTask;

import jp.co.solnevan.hotpeppertablet.callback.AsyncTaskCallback;
import jp.co.solnevan.hotpeppertablet.ws.WsGourmetService;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetKuchikomiSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiDto;

/**
 * 口コミ取得タスク
 */
public class GourmetSearchKuchikomiRequestTask extends AsyncTask<WsRequestGourmetKuchikomiSearchDto, Integer, WsResponseKuchikomiDto> {

    /** コールバック */
	private AsyncTaskCallback<WsResponseKuchikomiDto> callback = null;

    /**
     * コンストラクタ
     */
    public GourmetSearchKuchikomiRequestTask(AsyncTaskCallback<WsResponseKuchikomiDto> callback) {
    	this.callback = callback;
    }

    /**
     * コンストラクタ
     */
    public GourmetSearchKuchikomiRequestTask(Fragment fragment) {
    	// An unchecked cast: a fragment that does not implement the callback fails here with
    	// ClassCastException, at construction time.
    	this.callback = (AsyncTaskCallback<WsResponseKuchikomiDto>) fragment;
    }

	@Override
	protected WsResponseKuchikomiDto doInBackground(WsRequestGourmetKuchikomiSearchDto... params) {

		// タスクキャンセルの場合はAPI実行をしない
		if (this.isCancelled()) {
			// If the task was cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
			// this null never reaches the callback.
			return null;
		}

    	// 口コミ取得API実行
    	return WsGourmetService.getGourmetKuchikomiSearch(params[0]);
	}

    @Override
    protected void onPostExecute(WsResponseKuchikomiDto result) {
    	
    	// 終了処理 呼び出し元に戻る
		callback.onSuccess(result);
    }
}
