package calvizo.rid.auth;

import android.util.Log;

import calvizo.core.util.ConfigUtil;

/**
 * 認証の失敗時のエラーコードです。
 * @see RidAuthHttpClient.ResponseCallback
 */
public enum ErrorCode {
    /** 仮パスワード */
    PROVISIONAL_PASSWORD,
    /** 不正なリクエスト */
    INVALID_REQUEST,
    /** 無効なパスワード(入力が短い／長い) */
    SHORT_PASSWORD,
    /** 無効なパスワード(ユーザー名／パスワードが不正) */
    INVALID_PASSWORD,
    /** ブラックメンバー */
    BLACK_MEMBER,
    /** 退会済みメンバー */
    QUIT_MEMBER,
    /** ロック中のメンバー */
    LOCK_MEMBER,
    /** サーバー系の例外エラー */
    SERVER_ERROR,
    /** サーバー停止中(計画停止) */
    SorryServerPlanStopException,
    /** サーバー障害中 */
    SorryServerTroubleException,
    /** 不明なエラー */
    UNKNOWN;

    /**
     * 文字列から対応される{@link ErrorCode}を返します。
     * <p>
     * 対応する {@code ErrorCode} がない場合、 {@link ErrorCode#UNKNOWN} を返します。
     * </p>
     * @param errorString エラー文字列
     * @return 文字列に対応する列挙子
     */
    static ErrorCode fromResponseErrorCode(String errorString) {
        try {
            // The input is uppercased before lookup, so "invalid_request" matches. The two
            // mixed-case constants can never match this way. A null input throws
            // NullPointerException, which is not caught.
            return ErrorCode.valueOf(errorString.toUpperCase());
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }

    /**
     * エラーコード定数文字列を含む文字列から対応する{@link ErrorCode}を返します。
     * <p>
     * 対応する {@code ErrorCode} がない場合、 {@link ErrorCode#UNKNOWN} を返します。
     * </p>
     * @param strIncludingErrorCode エラーコード文字列
     * @return エラーコード文字列に対応する{@link ErrorCode}
     */
    static ErrorCode fromResponseErrorCodeContained(String strIncludingErrorCode){

        // 完全一致ケース
        try{
            final ErrorCode result = fromResponseErrorCode(strIncludingErrorCode);
            if(result != UNKNOWN){
                return result;
            }
        }catch(IllegalArgumentException e){
            if (ConfigUtil.isDebug()){
                Log.d("r2core", "strIncludingErrorCode is not matched with ErrorCode : " + strIncludingErrorCode);
            }
        }

        // 包含チェックケース
        for(ErrorCode searchTarget : ErrorCode.class.getEnumConstants()){
            String searchTargetStr = searchTarget.toString();
            // Names longer than the input are skipped because they cannot be contained in it.
            if(searchTargetStr.length() <= strIncludingErrorCode.length()){
                // 開始位置は特に気にしない
                if(strIncludingErrorCode.indexOf(searchTargetStr) >= 0){
                    return searchTarget;
                }
            }
        }

        // マッチしないケース
        return UNKNOWN;
    }
}
