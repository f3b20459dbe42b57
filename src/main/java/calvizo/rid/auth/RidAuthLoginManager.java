/*
 * Keeps one access token, encrypted with CipherUtil, in an app-private SharedPreferences file.
 * saveAccessToken encrypts and commits the token, or removes the entry when given an empty token.
 * getAccessToken reads and decrypts it, and isLogin reports whether that gives a non-empty value.
 * encrypt and decrypt both initialise CipherUtil's shared default context on first use.
 */
package calvizo.rid.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.CipherUtil;
import calvizo.core.util.ConfigUtil;

/**
 * RidAuthHttpClientに対してアクセストークンを管理するクラス.
 * 
 */
public final class RidAuthLoginManager {
    
    private RidAuthLoginManager() {
    }
    
    /**
     * ログイン済みか判断する.
     * 
     * アクセストークンが存在すればログイン済みと判断する.
     * 
     * @param context コンテキスト
     * @return ログイン済みの場合はtrue, 未であればfalse
     */
    public static boolean isLogin(final Context context) {
        // A stored value that fails to decrypt yields null, so it counts as not logged in.
        return !TextUtils.isEmpty(getAccessToken(context));
    }
    
    /**
     * アクセストークンの登録を行う.
     * 
     * アクセストークンは暗号化して保存する。空の場合は保存済みのアクセストークンを削除する。
     * 
     * @param context コンテキスト
     * @param accessToken アクセストークン
     * @return 保存に成功場合はtrue, 失敗であればfalseが返る
     */
    public static boolean saveAccessToken(final Context context, final String accessToken) {
        final SharedPreferences.Editor edit = getSharedPreference(context).edit();
        if (TextUtils.isEmpty(accessToken)) {
            // The entry is removed rather than storing an empty value, so later reads get null.
            edit.remove("calvizo-rid-auth-accesstoken");
        } else {
            try {
                edit.putString("calvizo-rid-auth-accesstoken", encrypt(context, accessToken));
            } catch (final R2SystemException e) {
                if(ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
                // When encryption fails nothing is committed, so any previously saved token stays
                // in place.
                return false;
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit();
    }
    
    /**
     * 保存されているアクセストークンを取得する.
     * 
     * 復号に失敗した場合はnullを返す。
     * 
     * @param context コンテキスト
     * @return アクセストークン 取得できない場合はnullが返る
     */
    public static String getAccessToken(final Context context) {
        final String enc = getSharedPreference(context).getString("calvizo-rid-auth-accesstoken", null);
        // A missing entry returns null, and an empty stored string is returned as is, without a
        // decryption attempt.
        if (TextUtils.isEmpty(enc)) {
            return enc;
        }
        String value = null;
        try {
            // If decryption fails, value stays null and null is returned.
            value = decrypt(context, enc);
        } catch (final R2SystemException e) {
            if(ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        return value;
    }
    
    private static SharedPreferences getSharedPreference(final Context context) {
        return context.getSharedPreferences("calvizo-rid-auth-accesstoken.xml", Context.MODE_PRIVATE);
    }
    
    private static String encrypt(final Context context, final String plainValue) throws R2SystemException {
        initCipherUtilIfNeeded(context);
        return CipherUtil.encryptText(plainValue);
    }
    
    private static String decrypt(final Context context, final String cipherValue) throws R2SystemException {
        initCipherUtilIfNeeded(context);
        return CipherUtil.decryptText(cipherValue);
    }
    
    private static void initCipherUtilIfNeeded(final Context context) throws R2SystemException {
        // CipherUtil holds a process-wide default context, so init runs only while none exists and
        // later calls reuse it.
        if (CipherUtil.getDefaultCipherContext() != null) {
            return;
        }
        CipherUtil.init(context);
    }
}
