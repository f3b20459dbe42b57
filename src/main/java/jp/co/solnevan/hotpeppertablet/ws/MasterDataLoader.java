/*
 * Fetches master data in the background at most once per 24 hours and hands the downloaded JSON to
 * the subclass. asyncLoadJson checks the age of the saved copy, then runs a load task on the
 * serial executor with the subclass's file path and the API name. The task reports back through
 * onSuccess, which passes the result code and JSON to merge.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import android.os.AsyncTask;

import jp.co.solnevan.hotpeppertablet.ws.task.MasterDataLoadTask;
import jp.co.solnevan.hotpeppertablet.ws.task.MasterDataLoadTaskCallback;
import jp.co.solnevan.hotpeppertablet.ws.task.MasterDataLoadTaskResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MasterDataLoader implements MasterDataLoadTaskCallback {

	private static final int EXPIRE = 86400000; // 24時間

	public MasterDataLoader() {
	}

	public void asyncLoadJson(String apiName, long savedTime) {
		// 保存から24時間以内の場合はマスタデータロードを行わない。
		if ((System.currentTimeMillis() - savedTime) < EXPIRE) {
			return;
		}

		MasterDataLoadTask task = new MasterDataLoadTask(this);
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getJsonFilePath(apiName), apiName);
	}

	@Override
	public void onSuccess(MasterDataLoadTaskResult result) {
		if (result != null) {
			merge(result.code, result.json);
		}
	}

	protected String getContentJson(String json, String key) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);

		jsonObject = jsonObject.getJSONObject("results");

		JSONArray array = jsonObject.getJSONArray(key);

		// An empty array fails the same way as a missing "results" object or key.
		if (array.length() < 1) {
			throw new JSONException("content is empty");
		}

		return array.toString();
	}

	protected abstract String getJsonFilePath(String apiName);

	protected abstract void merge(String code, String json);

}
