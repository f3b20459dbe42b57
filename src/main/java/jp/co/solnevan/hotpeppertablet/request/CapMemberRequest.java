/*
 * Posts the member-info parameters, parses each body with CapMemberResponse.parse regardless of
 * HTTP status, and wraps each failure in HotpepperTabletVolleyError tagged with
 * CapMemberResponse.class, so one listener shared by several requests can tell results and errors
 * apart.
 */
package jp.co.solnevan.hotpeppertablet.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;

import java.util.Map;

import jp.co.solnevan.hotpeppertablet.response.BaseResponse;
import jp.co.solnevan.hotpeppertablet.response.CapMemberResponse;
import jp.co.solnevan.hotpeppertablet.response.HotpepperTabletVolleyError;

/**
 * 会員情報（CAP）APIのリクエスト（POST）
 * エラーは {@link HotpepperTabletVolleyError} で通知する。
 */
public class CapMemberRequest extends AbstractApiRequest<BaseResponse> {

    /**
     * @param url 会員情報APIのURL
     * @param params パラメータ
     * @param listener 成功時のリスナ
     * @param errorListener 失敗時のリスナ
     */
    public CapMemberRequest(String url, Map<String, String> params, Response.Listener<BaseResponse> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected BaseResponse parse(int statusCode, String json) throws JSONException {
        // statusCode is not used; only the body decides the result.
        return CapMemberResponse.parse(json);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The wrapper copies the network response and keeps the original error as its cause, so
        // callers can still reach both.
        super.deliverError(new HotpepperTabletVolleyError(error, CapMemberResponse.class));
    }
}
