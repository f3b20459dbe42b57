/*
 * Produces a lowercase hex HMAC-SHA256 signature over a map of string parameters, keyed by a
 * string secret. createSignature checks its inputs and passes the map to normalize, which builds a
 * key-sorted, URL-encoded query string. calculateHmac then signs that string's UTF-8 bytes, and
 * convertToHexString renders the digest. All members are static and share no mutable state.
 */
package calvizo.rid.auth;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import calvizo.core.util.ConfigUtil;

public final class HmacBuilder {
    
    /**
     * UTF-8.
     */
    private static final String CHARSET_NAME = "UTF-8";
    
    private static final String EMPTY = "";
    
    /**
     * アルゴリズム.
     */
    private static final String ALGORISM = "hmacSHA256";
    
    /**
     * コンストラクタ(インスタンス化させない).
     */
    private HmacBuilder() {
    }
    
    /**
     * シグネチャーを作成する.
     * 
     * @param secretKey シークレットキー
     * @param params パラメータ
     * @return シグネチャー
     */
    public static String createSignature(final String secretKey, final Map<String, String> params) {
        // An empty key or a null map is rejected here. An empty map is allowed and signs the empty
        // string.
        if (TextUtils.isEmpty(secretKey) || params == null) {
            throw new IllegalArgumentException("secret key or parameter is null or empty.");
        }
        return calculateHmac(secretKey, normalize(params));
    }
    
    static String normalize(final Map<String, String> params) {
        // Copying into a TreeMap orders keys by natural String order, so the same entries always
        // give the same text whatever the source map's iteration order.
        final Map<String, String> sortedMap = new TreeMap<String, String>(params);
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> entry : sortedMap.entrySet()) {
            // Null values are written as empty. For example, {b=null, a="x y"} becomes "a=x+y&b=".
            final String value = entry.getValue() == null ? EMPTY : entry.getValue();
            builder.append(encode(entry.getKey()));
            builder.append("=");
            builder.append(encode(value));
            builder.append("&");
        }
        final String builderText = builder.toString();
        // 末尾の "&" を取り除く
        return builderText.isEmpty() ? builderText : builderText.substring(0, builderText.length() - 1);
    }
    
    /**
     * The key's UTF-8 bytes are the HMAC key. On any of the caught exceptions this returns null,
     * and createSignature passes that null on.
     */
    private static String calculateHmac(final String key, final String text) {
        try {
            final SecretKeySpec secret = new SecretKeySpec(key.getBytes(CHARSET_NAME), ALGORISM);
            final Mac mac = Mac.getInstance(ALGORISM);
            mac.init(secret);

            // HMAC-SHA256 gives a 32-byte digest, so the hex result is 64 characters.
            final byte[] digest = mac.doFinal(text.getBytes(CHARSET_NAME));
            return convertToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            if(ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (InvalidKeyException e) {
            if(ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (UnsupportedEncodingException e) {
            if(ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        return null;
    }
    
    private static String convertToHexString(final byte[] value) {
        final StringBuilder builder = new StringBuilder();
        for (final byte v : value) {
            // The mask is needed because the shift sign-extends negative bytes. For byte 0xA5, (v
            // >> 4) & 0xf is 10 and gives 'a', and v & 0xf is 5, so the pair is "a5".
            builder.append(Character.forDigit((v >> 4) & 0xf, 16));
            builder.append(Character.forDigit(v & 0xf, 16));
        }
        return builder.toString();
    }
    
    /**
     * Uses form encoding: spaces become "+" and reserved characters become %XX escapes.
     */
    private static String encode(final String text) {
        try {
            return URLEncoder.encode(text, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            if(ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        return null;
    }
    
}
