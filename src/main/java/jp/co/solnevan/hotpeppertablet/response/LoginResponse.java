/*
 * Maps the login JSON onto plain public fields, building Results and Auth only when the matching
 * objects exist. The expire value is kept as text and is not parsed here, so its format is checked
 * only by code that reads it later.
 */
package jp.co.solnevan.hotpeppertablet.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログインAPIのレスポンス
 * <pre>
 * {"results": {"status": "OK",
 *              "auth": {"access_token": "...", "expire": "yyyyMMddHHmmss",
 *                       "redirect_status": "0"|"1", "redirect_url": "..."}}}
 * </pre>
 * redirect_status と redirect_url はリダイレクトが必要な場合のみ。
 */
public class LoginResponse extends BaseResponse {

    /**
     * Null when the JSON has no "results" object.
     */
    public Results results;

    public static class Results {
        /** ステータス（成功時 "OK"） */
        public String status;

        /**
         * Null when "auth" is absent or not an object, so a response carrying only a status leaves
         * it null.
         */
        public Auth auth;
    }

    public static class Auth {
        /** アクセストークン */
        public String accessToken;

        /** アクセストークンの有効期限（yyyyMMddHHmmss） */
        public String expire;

        /** リダイレクト区分（"0"：キャップシフト、"1"：4桁パスワード） */
        public String redirectStatus;

        /** リダイレクト先URL */
        public String redirectUrl;
    }

    /**
     * @param jsonString レスポンスのJSON
     * @return レスポンス
     * @throws JSONException JSONでない場合
     */
    public static LoginResponse parse(String jsonString) throws JSONException {
        LoginResponse response = new LoginResponse();
        // Throws for text that is not a JSON object; a missing "results" key just leaves results
        // null.
        JSONObject results = new JSONObject(jsonString).optJSONObject("results");
        if (results != null) {
            response.results = new Results();
            response.results.status = getString(results, "status");
            JSONObject auth = results.optJSONObject("auth");
            if (auth != null) {
                response.results.auth = new Auth();
                response.results.auth.accessToken = getString(auth, "access_token");
                response.results.auth.expire = getString(auth, "expire");
                // Absent redirect keys leave these fields null, so a null redirectStatus means no
                // redirect data was sent.
                response.results.auth.redirectStatus = getString(auth, "redirect_status");
                response.results.auth.redirectUrl = getString(auth, "redirect_url");
            }
        }
        return response;
    }
}
