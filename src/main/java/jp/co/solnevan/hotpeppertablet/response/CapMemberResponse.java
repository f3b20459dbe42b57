/*
 * Maps the member-info JSON onto plain public fields. parse builds the nested Results and
 * CapMember objects only when the matching JSON objects exist and leaves missing levels null, so
 * callers must null-check results and capMember before reading their fields.
 */
package jp.co.solnevan.hotpeppertablet.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会員情報（CAP）APIのレスポンス
 * <pre>
 * {"results": {"status": "OK"|"CAP_MEMBER_006"|...,
 *              "cap_member": {"nickname": "...", "total_point": "1234",
 *                             "use_stop_kbn": "0"|"1", "use_stop_text": "..."}}}
 * </pre>
 */
public class CapMemberResponse extends BaseResponse {

    /**
     * Null when the JSON has no "results" object.
     */
    public Results results;

    public static class Results {
        /** ステータス（成功時 "OK"） */
        public String status;

        /**
         * Null when "cap_member" is missing or is not an object.
         */
        public CapMember capMember;
    }

    public static class CapMember {
        /** ニックネーム */
        public String nickname;

        /** 保有ポイント */
        public String totalPoint;

        /** ポイント利用停止区分（"1"：停止中） */
        public String useStopKbn;

        /** ポイント利用停止中の文言 */
        public String useStopText;
    }

    /**
     * @param jsonString レスポンスのJSON
     * @return レスポンス
     * @throws JSONException JSONでない場合
     */
    public static CapMemberResponse parse(String jsonString) throws JSONException {
        CapMemberResponse response = new CapMemberResponse();
        // new JSONObject throws for text that is not a JSON object, such as an HTML page, while
        // optJSONObject returns null instead of throwing when the key is absent.
        JSONObject results = new JSONObject(jsonString).optJSONObject("results");
        if (results != null) {
            response.results = new Results();
            response.results.status = getString(results, "status");
            JSONObject capMember = results.optJSONObject("cap_member");
            if (capMember != null) {
                response.results.capMember = new CapMember();
                response.results.capMember.nickname = getString(capMember, "nickname");
                // getString returns null for missing or JSON null values and otherwise uses
                // optString, so a numeric total_point of 1234 becomes "1234".
                response.results.capMember.totalPoint = getString(capMember, "total_point");
                response.results.capMember.useStopKbn = getString(capMember, "use_stop_kbn");
                response.results.capMember.useStopText = getString(capMember, "use_stop_text");
            }
        }
        return response;
    }
}
