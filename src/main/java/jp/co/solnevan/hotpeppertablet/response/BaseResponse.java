package jp.co.solnevan.hotpeppertablet.response;

import org.json.JSONObject;

/**
 * 会員系APIのレスポンスの基底クラス
 * <p>
 * 同じリスナで受けたレスポンスは {@link #clazz} で種類を見分ける。
 * </p>
 */
public abstract class BaseResponse {

    /** レスポンスの種類 */
    public final Class<? extends BaseResponse> clazz = getClass();

    /**
     * @param json JSONオブジェクト（null可）
     * @param name キー
     * @return 文字列の値、無いかnullの場合は null
     */
    protected static String getString(JSONObject json, String name) {
        // isNull is true for a missing key and for JSON null alike, so both give null instead of
        // the text "null".
        if (json == null || json.isNull(name)) {
            return null;
        }
        // Non-string values come back as text, e.g. the number 1234 gives "1234".
        return json.optString(name);
    }
}
