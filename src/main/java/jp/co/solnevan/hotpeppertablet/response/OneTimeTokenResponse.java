/*
 * Maps the one-time token JSON onto plain public fields, creating Results and AuthToken only when
 * the matching objects exist and leaving missing levels null.
 */
package jp.co.solnevan.hotpeppertablet.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ワンタイムトークン生成APIのレスポンス
 * <pre>
 * {"results": {"status": "OK", "auth_token": {"key": "..."}}}
 * </pre>
 */
public class OneTimeTokenResponse extends BaseResponse {

    /**
     * Null when the JSON has no "results" object.
     */
    public Results results;

    public static class Results {
        /** ステータス（成功時 "OK"） */
        public String status;

        /**
         * Null when "auth_token" is absent or not an object.
         */
        public AuthToken authToken;
    }

    public static class AuthToken {
        /** ワンタイムトークン */
        public String key;
    }

    /**
     * @param jsonString レスポンスのJSON
     * @return レスポンス
     * @throws JSONException JSONでない場合
     */
    public static OneTimeTokenResponse parse(String jsonString) throws JSONException {
        OneTimeTokenResponse response = new OneTimeTokenResponse();
        // Throws for text that is not a JSON object; a missing key only leaves a field null.
        JSONObject results = new JSONObject(jsonString).optJSONObject("results");
        if (results != null) {
            response.results = new Results();
            response.results.status = getString(results, "status");
            JSONObject authToken = results.optJSONObject("auth_token");
            if (authToken != null) {
                response.results.authToken = new AuthToken();
                // A missing or JSON null key gives null, so callers must check key before use.
                response.results.authToken.key = getString(authToken, "key");
            }
        }
        return response;
    }
}
