/*
 * Requests a one-time token, choosing GET or POST by whether parameters are given, parsing the
 * body with OneTimeTokenResponse.parse, and wrapping failures with OneTimeTokenResponse.class so a
 * shared error listener can tell which request failed.
 */
package jp.co.solnevan.hotpeppertablet.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;

import java.util.Map;

import jp.co.solnevan.hotpeppertablet.response.BaseResponse;
import jp.co.solnevan.hotpeppertablet.response.HotpepperTabletVolleyError;
import jp.co.solnevan.hotpeppertablet.response.OneTimeTokenResponse;

/**
 * ワンタイムトークン生成APIのリクエスト
 * パラメータが null の場合はGET（パラメータはURLに付ける）、それ以外はPOST。
 * エラーは {@link HotpepperTabletVolleyError} で通知する。
 */
public class OneTimeTokenRequest extends AbstractApiRequest<BaseResponse> {

    /**
     * @param url ワンタイムトークン生成APIのURL
     * @param params パラメータ（null可）
     * @param listener 成功時のリスナ
     * @param errorListener 失敗時のリスナ
     */
    public OneTimeTokenRequest(String url, Map<String, String> params, Response.Listener<BaseResponse> listener,
            Response.ErrorListener errorListener) {
        // With null params, getParams also returns null and no form body is built, so any query
        // values must already be part of the URL.
        super(params == null ? Method.GET : Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected BaseResponse parse(int statusCode, String json) throws JSONException {
        return OneTimeTokenResponse.parse(json);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Same wrapping as CapMemberRequest, differing only in the class recorded.
        super.deliverError(new HotpepperTabletVolleyError(error, OneTimeTokenResponse.class));
    }
}
