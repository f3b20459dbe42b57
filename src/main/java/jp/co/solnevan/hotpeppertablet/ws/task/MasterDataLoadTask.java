/*
 * Downloads a master-data JSON document in the background and returns it paired with a code. The
 * caller passes two strings, a URL or relative path and the code. Relative paths are resolved
 * against the configured domain, and the request sends the API key header. Any failure gives the
 * callback null.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import android.os.AsyncTask;

import jp.co.solnevan.hotpeppertablet.util.HpgHttpClientUtil;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;

public class MasterDataLoadTask extends AsyncTask<String, Void, MasterDataLoadTaskResult>{

	private MasterDataLoadTaskCallback callback;

	public MasterDataLoadTask(MasterDataLoadTaskCallback callback){
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(MasterDataLoadTaskResult result) {
		this.callback.onSuccess(result);
	}

	@Override
	protected MasterDataLoadTaskResult doInBackground(String... params) {
        try {
        	String url = params[0];
            if (!url.startsWith("https://")) {
            	url = "https://" + WsSettings.getDomain() + "/" + url;
            }
        	
        	MasterDataLoadTaskResult result = new MasterDataLoadTaskResult();

        	// JSONで取得
        	result.json = HpgHttpClientUtil.getContentAsStringByGet(url, HpgHttpClientUtil.getApiKeytHeader());
        	
        	// ジャンル、エリア、キュレーションのIDをセットする
        	result.code = params[1];
        	
            return result;

        } catch (Exception e) {
            // 不明エラー
            LogUtil.e(e);
            // Swallows every exception after logging, so onPostExecute passes null and callers
            // must check it.
            return null;
        }
	}
}
