/*
 * Posts login parameters and turns every response body it receives into a LoginDto for the success
 * listener, even when the body is not valid JSON.
 */
package jp.co.solnevan.hotpeppertablet.request;

import com.android.volley.Response;

import org.json.JSONException;

import java.util.Map;

import jp.co.solnevan.hotpeppertablet.dto.LoginDto;
import jp.co.solnevan.hotpeppertablet.response.LoginResponse;

/**
 * ログインAPIのリクエスト（POST）
 * 本文が読めない場合も、HTTPステータスを入れた {@link LoginDto}（result は null）を返す。
 */
public class LoginRequest extends AbstractApiRequest<LoginDto> {

    /**
     * @param url ログインAPIのURL
     * @param listener 成功時のリスナ
     * @param errorListener 失敗時のリスナ（null可）
     * @param params パラメータ
     */
    public LoginRequest(String url, Response.Listener<LoginDto> listener, Response.ErrorListener errorListener,
            Map<String, String> params) {
        super(Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected LoginDto parse(int statusCode, String json) {
        LoginDto dto = new LoginDto();
        // Recorded before parsing so the caller can inspect the HTTP status even when result ends
        // up null.
        dto.responseCode = statusCode;
        try {
            dto.result = LoginResponse.parse(json);
        } catch (JSONException e) {
            // Catching the exception here means parseNetworkResponse never sees a JSONException,
            // so login produces no ParseError.
            dto.result = null;
        }
        return dto;
    }
}
