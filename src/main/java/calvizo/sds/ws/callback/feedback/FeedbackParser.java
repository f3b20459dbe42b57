/*
 * Turns a feedback API response body into a FeedbackResponseDto. It records a numeric error code
 * that WebApiTask can read through getErrorCode after parse returns.
 */
package calvizo.sds.ws.callback.feedback;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.StringUtil;
import calvizo.core.ws.WebApiTask;
import calvizo.sds.ws.dto.feedback.FeedbackResponseDto;

public class FeedbackParser implements WebApiTask.ParseCallback<FeedbackResponseDto> {
	private int errorCode;
	public FeedbackParser() {
		errorCode = 0;
	}
	@Override
	public FeedbackResponseDto parse(String json) {
		// An empty body sets -102 and returns null.
		if (StringUtil.isEmpty(json)) {
			errorCode = -102;
			return null;
		}

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(json).getJSONObject("results");
			FeedbackResponseDto ret = new FeedbackResponseDto();

			ret.apiVersion = jsonObject.getString("api_version");
			ret.resultsAvailable = jsonObject.getInt("results_available");
			ret.resultsReturned = jsonObject.getInt("results_returned");
			ret.resultsStart = jsonObject.getInt("results_start");

			ret.status = jsonObject.getString("status");

			// A status other than "OK" sets -103 but still returns the filled DTO, so a caller
			// must check the error code as well as null.
			if (!StringUtil.equals(ret.status, "OK")) {
				errorCode = -103;
			}

			// isNull is true both for a missing key and for a JSON null, so message stays unset in
			// either case.
			if (!jsonObject.isNull("message")) {
				ret.message = jsonObject.getString("message");
				Log.d("r2core", "ご意見送信エラーメッセージあり : " + ret.message);
			}
			return ret;
		} catch (JSONException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "レスポンスjsonのパースに失敗しました。 ", e);
			}
			// Any missing or mistyped field lands here: -104 with a null result.
			errorCode = -104;
			return null;
		}
	}
	@Override
	public int getErrorCode() {
		return errorCode;
	}
}
