/*
 * Builds the signed JSON payload for one log event. createParams gathers diagnostics, app id, OS,
 * device, locale and the advertising ID into one object and adds the event fields. When a rid is
 * given, it encrypts the rid with a fresh AES key and IV and wraps that key with the embedded RSA
 * public key. Launch counters live in a private SharedPreferences file and change only for the
 * "__system"/"launch" pair. Most field failures are caught, logged only in debug builds, and leave
 * that field out. The HMAC signature is added last, over a flattened copy of every field already
 * present.
 */
package calvizo.rid.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.security.PRNGFixes;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.StringUtil;
import calvizo.rid.auth.HmacBuilder;

/**
 * パラメータをJSONで生成するビルダ
 */
class ParamJsonBuilder {

    /** HMAC署名用の鍵 */
    private static final String ENCODED_FLY = "YOUR_HMAC_KEY";

    /** 暗号鍵の暗号化用の公開鍵 */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD3ky3GhbI6qMxuGz47cZpF/NwO\n" +
            "Gs/+XF7LFhOsmuWlhSdXN7Pjvsta7DCyrvGKWJ8hVKx+RmzG0J3zXPkCI5x5FcvT\n" +
            "5ETr/BJd5/cuFJJxfBrcPIVbXwVYyJJLyV4T6XFn6mEiLBy6SKeIlDx5feV0P5yy\n" +
            "DfKHkOm0EMJXnD20HQIDAQAB\n";

    /** AESのIVに使用する文字 */
    private static final String RANDOM_IV_CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * ログ送信用のパラメータJSONを生成する。
     * ridが指定された場合は暗号化して含める。
     */
    static JSONObject createParams(Context context, String rid, String category, String action, String label, String value)
            throws JSONException {
        // Set to null when the package lookup fails; appId and appVersion are then left out.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
            packageInfo = null;
        }
        JSONObject json = new JSONObject();
        try {
            // The launch flag is true only for category "__system" with action "launch", the pair
            // RidLog.sendLaunchLog uses, so only those events read and bump the stored launch
            // counters.
            json.put("diagnostics", createDiagnostics(
                    context,
                    packageInfo,
                    StringUtil.equals("__system", category) && StringUtil.equals("launch", action)));
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        if (packageInfo != null) {
            try {
                json.put("appId", packageInfo.packageName);
            } catch (JSONException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            }
        }
        try {
            json.put("os", "android");
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            // The API level as a string, e.g. SDK_INT 21 becomes "21".
            json.put("osVersion", Integer.toString(Build.VERSION.SDK_INT));
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("device", createDevice());
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            // Locale.toString joins language and country with an underscore, e.g. "ja_JP".
            json.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            // getAdvertisingIdInfo is a blocking Play services call that throws
            // IllegalStateException on the main thread; on that or any other caught failure logId
            // is simply absent.
            json.put("logId", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        } catch (IllegalStateException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (GooglePlayServicesRepairableException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (IOException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        // Only a non-null rid adds the rid, secret and vector fields; the three puts share one
        // try, so a failure stops at that call and the later fields are not added.
        if (rid != null) {
            // A new 16-byte key and 16-character IV are made per call, so payloads never share
            // them; a SecurityException these rethrow outside debug builds is not caught here and
            // ends createParams.
            byte[] commonKey = createCommonKey();
            String iv = createIV();
            try {
                json.put("rid", encryptRid(commonKey, rid, iv));
                // The AES key travels only in RSA-wrapped form; the holder of the matching private
                // key unwraps it and, with the IV from "vector", decrypts "rid".
                json.put("secret", encryptCommonKey(createPublicKey(), commonKey));
                // The IV goes in plain text; its 16 ASCII characters encode to the 16 bytes
                // encryptRid passes as the CBC IV.
                json.put("vector", iv);
            } catch (InvalidKeyException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (UnsupportedEncodingException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (NoSuchAlgorithmException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (NoSuchPaddingException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (IllegalBlockSizeException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (BadPaddingException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (InvalidKeySpecException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            } catch (InvalidAlgorithmParameterException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            }
        }
        try {
            json.put("event", createEvent(category, action, label, value));
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        // Must stay the last put: the signature covers only the fields present now, so anything
        // added after it would be unsigned. A JSONException here is not caught and reaches the
        // caller.
        json.put("hmacSignature", HmacBuilder.createSignature(ENCODED_FLY, jsonToMapForHMAC(json, null)));

        return json;
    }

    /**
     * 診断情報のJSONを生成する。<br>
     * JSONの内容は以下
     * <ul>
     *     <li>totalLaunchCount: int? アプリ起動の総回数</li>
     *     <li>currentLaunchCount: int? アプリ起動の現在のバージョンでの回数</li>
     *     <li>appVersion: string? アプリのバージョン</li>
     * </ul>
     * appVersionの取得時の例外時は該当要素を含めない。
     *
     * @param context {@link Context}
     * @param packageInfo {@link PackageInfo}
     * @param launch launch判定
     */
    private static JSONObject createDiagnostics(Context context, PackageInfo packageInfo, boolean launch)
            throws JSONException {
        JSONObject json = new JSONObject();

        // Example: a stored total of 4 and a current-version count of 2 yield totalLaunchCount 5
        // and currentLaunchCount 3.
        if (launch) {
            String currentLaunchCountKey = createCurrentLaunchCountKeyWithVersion(packageInfo);
            SharedPreferences sharedPres = getSharedPreference(context);
            // Both counters default to 0 when absent, so the +1 makes a first-ever launch report 1
            // for each.
            int totalLaunchCount = sharedPres.getInt("calvizo-rid-log-launch-count-total", 0) + 1;
            int currentLaunchCount = sharedPres.getInt(currentLaunchCountKey, 0) + 1;
            // commit writes synchronously, so both new counts are saved before they are reported
            // in the JSON.
            sharedPres
                    .edit()
                    .putInt("calvizo-rid-log-launch-count-total", totalLaunchCount)
                    .putInt(currentLaunchCountKey, currentLaunchCount)
                    .commit();

            json.put("totalLaunchCount", totalLaunchCount);
            json.put("currentLaunchCount", currentLaunchCount);
        }

        // Without package info the diagnostics hold only the counters, or are empty for non-launch
        // events.
        if (packageInfo != null) {
            try {
                // versionCode is the integer build number, not the display versionName; e.g. 42
                // becomes "42".
                json.put("appVersion", Integer.toString(packageInfo.versionCode));
            } catch (JSONException e) {
                if (ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            }
        }

        return json;
    }

    /**
     * デバイス情報のJSONを生成する。<br>
     * JSONの内容は以下
     * <ul>
     *     <li>name: デバイス名</li>
     *     <li>carrier: ブランド名</li>
     *     <li>model: デバイスモデル名</li>
     * </ul>
     * 取得時の例外時は該当要素を含めない。
     */
    private static JSONObject createDevice() {
        // Reads the static Build fields; "carrier" holds Build.BRAND, the device brand, not a
        // network operator.
        JSONObject json = new JSONObject();
        try {
            json.put("name", Build.DEVICE);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("carrier", Build.BRAND);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }

        return json;
    }

    /**
     * イベント情報のJSONを生成する。<br>
     * JSONの内容は以下
     * <ul>
     *     <li>category: メソッドに渡ってきたcategory</li>
     *     <li>action: メソッドに渡ってきたaction</li>
     *     <li>label: メソッドに渡ってきたlabel</li>
     *     <li>value: メソッドに渡ってきたvalue</li>
     *     <li>datetime: 実行日時</li>
     * </ul>
     *
     * @param category カテゴリ名
     * @param action アクション名
     * @param label ラベル名
     * @param value 値
     * @return イベント情報のJSON
     */
    private static JSONObject createEvent(String category, String action, String label, String value) {
        JSONObject json = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so any null argument, such as
            // the null label and value every RidLog send passes, is absent from the event.
            json.put("category", category);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("action", action);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("label", label);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            json.put("value", value);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }
        try {
            // Milliseconds since the Unix epoch at build time, stored as a JSON number and turned
            // into its decimal string for the HMAC.
            json.put("datetime", Calendar.getInstance().getTimeInMillis());
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
        }

        return json;
    }

    /**
     * 起動回数を保持しているSharedPreferencesを返す。
     *
     * @param context {@link Context}
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreference(Context context) {
        // Reads and writes of both counters go through this one name in MODE_PRIVATE; changing it
        // would restart every count at 1.
        return context.getSharedPreferences("calvizo-rid-log-launch-count.xml", Context.MODE_PRIVATE);
    }

    /**
     * バージョンが付与された現バージョンの起動回数のキーを返す。
     *
     * @param packageInfo {@link PackageInfo}
     * @return バージョンが付与されたkey
     */
    private static String createCurrentLaunchCountKeyWithVersion(PackageInfo packageInfo) {
        // There is one counter per versionCode, e.g. "calvizo-rid-log-launch-count-current-42".
        // The current count therefore restarts at 1 after an update, while the total keeps
        // growing.
        return "calvizo-rid-log-launch-count-current-" + packageInfo.versionCode;
    }

    /**
     * jsonを再帰的に一段フラットにしてMapに落とし込む。
     * Key が既存と被った場合上書きとなる。
     *
     * @param json JSONオブジェクト
     * @param key 親要素のキー
     * @return Mapに変換されたjson
     * @throws JSONException 整形時例外の場合
     */
    private static Map<String, String> jsonToMapForHMAC(JSONObject json, String key)
            throws JSONException {
        // Nested objects are flattened with only their immediate parent's key as prefix; the
        // payload from createParams nests one level, under diagnostics, device and event.
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object value = json.get(k);
            if (value instanceof JSONObject) {
                result.putAll(jsonToMapForHMAC((JSONObject) value, k));
            } else {
                // Example: {"os":"android","event":{"action":"login"}} yields "os" -> "android"
                // and "event.action" -> "login"; a number such as totalLaunchCount 5 becomes "5"
                // via String.valueOf.
                result.put((key == null ? "" : key + ".") + k, String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * 暗号鍵を生成する。
     * SecureRandomの失敗時、デバッグモードの時はRandomを使用する。
     *
     * @return 暗号化鍵
     */
    private static byte[] createCommonKey() {
        // 16 random bytes make an AES-128 key.
        byte[] commonKey = new byte[16];
        try {
            PRNGFixes.apply();
            new SecureRandom().nextBytes(commonKey);
        } catch (SecurityException e) {
            if (ConfigUtil.isDebug()) {
                new Random().nextBytes(commonKey);
                Log.d("r2core", "Use Random not SecureRandom for debug and test. \n" + e.getMessage(), e);
            } else {
                throw e;
            }
        }
        return commonKey;
    }

    /**
     * AES暗号化用のIVを生成する。
     * SecureRandomの失敗時、デバッグモードの時はRandomを使用する。
     *
     * @return IV用の文字列
     */
    private static String createIV() {
        int length = RANDOM_IV_CHARACTERS.length();
        PRNGFixes.apply();
        SecureRandom random = new SecureRandom();
        // 16 characters are drawn from the 62 letters and digits; all are ASCII, so the UTF-8 form
        // is exactly 16 bytes, the IV length AES-CBC requires.
        StringBuilder result = new StringBuilder(16);
        while (result.length() < 16) {
            int randomIndex;
            try {
                // nextInt(62) returns 0 to 61, always a valid index into RANDOM_IV_CHARACTERS.
                randomIndex = random.nextInt(length);
            } catch (SecurityException e) {
                // The debug fallback is chosen per character, so one IV can mix SecureRandom and
                // Random picks.
                if (ConfigUtil.isDebug()) {
                    randomIndex = new Random().nextInt(length);
                    Log.d("r2core", "Use Random not SecureRandom for debug and test. \n" + e.getMessage(), e);
                } else {
                    throw e;
                }
            }
            result.append(RANDOM_IV_CHARACTERS.charAt(randomIndex));
        }
        return result.toString();
    }

    /**
     * RIDを暗号化して返す
     *
     * @param commonKey 暗号鍵
     * @param rid ユーザID
     * @param iv IV用文字列
     * @return 暗号化したrid
     * @throws UnsupportedEncodingException 文字エンコード例外
     * @throws NoSuchAlgorithmException アルゴリズムエラー
     * @throws NoSuchPaddingException パディング例外
     * @throws InvalidKeyException 不正なキーの場合
     * @throws IllegalBlockSizeException ブロックサイズエラー
     * @throws BadPaddingException パディング例外
     * @throws InvalidAlgorithmParameterException 不正なIV
     */
    private static String encryptRid(byte[] commonKey, String rid, String iv)
            throws UnsupportedEncodingException , NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {

        byte[] ridBytes;
        // The rid is encrypted as its UTF-8 bytes, so each non-ASCII character takes two to four
        // bytes.
        ridBytes = rid.getBytes("UTF-8");

        SecretKeySpec secKeySpec = new SecretKeySpec(commonKey, "AES");
        // PKCS5 padding rounds up to the next full 16-byte block, e.g. a 10-byte rid gives 16
        // bytes of ciphertext and a 16-byte rid gives 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secKeySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
        byte[] encryptedRid = cipher.doFinal(ridBytes);

        // NO_WRAP keeps the Base64 on one line; 16 ciphertext bytes encode to 24 characters.
        return Base64.encodeToString(encryptedRid, Base64.NO_WRAP);
    }

    /**
     * 公開鍵を生成して返す
     *
     * @return 公開鍵
     * @throws InvalidKeySpecException 不正な鍵
     * @throws NoSuchAlgorithmException アルゴリズムエラー
     */
    private static PublicKey createPublicKey() throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] keyData = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        // The decoded bytes are parsed as an X.509 SubjectPublicKeyInfo and turned into an RSA
        // key; this is redone for every payload that carries a rid.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyData);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     *公開鍵を使用して暗号化鍵を暗号化して返す
     *
     * @param publicKey 公開鍵
     * @param commonKey 共通鍵
     * @return 暗号化された共通鍵
     * @throws NoSuchAlgorithmException アルゴリズムエラー
     * @throws NoSuchPaddingException パディングエラー
     * @throws InvalidKeyException 不正な鍵
     * @throws IllegalBlockSizeException ブロックサイズエラー
     * @throws BadPaddingException パディングエラー
     */
    private static String encryptCommonKey(PublicKey publicKey, byte[] commonKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
             BadPaddingException {
        // RSA with OAEP (SHA-1, MGF1) wraps the 16-byte key; the output length equals the RSA
        // modulus size, whatever the input length.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] enc = cipher.doFinal(commonKey);

        return Base64.encodeToString(enc, Base64.NO_WRAP);
    }
}
