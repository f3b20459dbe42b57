package jp.co.solnevan.hotpeppertablet.response;

import com.android.volley.VolleyError;

/**
 * 会員系APIのエラー
 * どのレスポンスを待っていたかを {@link #clazz} で見分ける。
 */
public class HotpepperTabletVolleyError extends VolleyError {

    private static final long serialVersionUID = 1L;

    /** 待っていたレスポンスの種類 */
    public final Class<? extends BaseResponse> clazz;

    /**
     * @param error Volleyのエラー
     * @param clazz 待っていたレスポンスの種類
     */
    public HotpepperTabletVolleyError(VolleyError error, Class<? extends BaseResponse> clazz) {
        // Keeps networkResponse so listeners can still read the HTTP status. error must not be
        // null.
        super(error.networkResponse);
        initCause(error);
        this.clazz = clazz;
    }
}
