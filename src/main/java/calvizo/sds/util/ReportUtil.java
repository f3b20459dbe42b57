/*
 * Sends reports as URL-encoded form POSTs and supplies the parameter names and app-key helper that
 * NotificationUtil also uses. send requires an appIdText entry, adds a time-stamped appKey, posts
 * through HttpClientUtil with an OnPostRequestListener and then optionally deletes a file. The
 * listener builds the POST body from the map, requests gzip, accepts only status 200, and wraps
 * the body in a GZIP decoder when the response declares gzip encoding.
 */
package calvizo.sds.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.Base64Util;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.StringUtil;

public final class ReportUtil {

    /* SDS対応APIのバージョン情報 */
    public static final String API_VERSION = "apiVersion";
    /* SDKバージョン */
    public static final String SDK_VERSION = "sdkVersion";
    /* 端末ID */
    public static final String DEVICE_ID = "deviceId";
    /* VM情報 */
    public static final String SDS_VM_VERSION =  "vmVersion";
    /* アプリキー生成時の区切り文字 */
    private static final String KEY_SEPARATOR = "\n";

    /* 圧縮転送ロジック用　--------------------- */
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    /**
     * Response header checked to decide whether the body must be decompressed.
     */
    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String GZIP = "gzip";

    /**
     * Parameter names shared with NotificationUtil's query string.
     */
    public static final String SDS_APP_ID = "appIdText";
    public static final String SDS_APP_KEY = "appKey";
    public static final String SDS_DEVICE_ID = "deviceId";

    public static final String SDS_MODEL_NAME = "modelName";
    public static final String SDS_DEVICE_NAME = "deviceName";
    public static final String SDS_VERSION_NAME = "versionName";
    public static final String SDS_VERSION_CODE = "versionCode";
    public static final String SDS_OS_VERSION = "osVersion";
    public static final String SDS_OS_RELEASE_VERSION = "osReleaseVersion";
    /* SDS管理項目名：エラー発生日時 */
    public static final String SDS_DATE =  "date";
    /* SDS管理項目名：アプリパフォーマンス率 */
    public static final String SDS_RATE =  "rate";
    /* SDS管理項目名：スタックトレース */
    public static final String SDS_STACKTRACE = "stackTrace";
    /* SDS管理項目名：エラー発生個所．エラー発生クラスと行数情報をセットします */
    public static final String SDS_ERROR_LOCATION =  "errorLocation";
    /* SDS管理項目名：エラー発生項目名． */
    public static final String SDS_ERROR_NAME =  "errorName";
    /* SDS管理項目名：意見情報 */
    public static final String SDS_OPINION_INFO =  "opinionInfo";
    /* SDS管理項目名：例外タイプ */
    public static final String SDS_EXCEPTION_TYPE = "exceptionType";
    /** 例外タイプ 0:not caught exception. */
    public static final String SDS_EXCEPTION_TYPE_CRASH       = "0";
    /** 例外タイプ 1:caught exception. */
    public static final String SDS_EXCEPTION_TYPE_CAUGHT      = "1";

    //Constructor of Utility class.
    private ReportUtil() {/*donothing*/}

    /**
     * Sends without a file to delete afterwards.
     */
    public static void send(String address, Map<String, String> params) {
        send(address, params, null);
    }

    /**
     * Every exception is caught and logged only in debug builds, so the caller cannot tell whether
     * the send succeeded.
     */
    public static void send(String address, Map<String, String> params, File file) {
        try {
            String appId = params.get(SDS_APP_ID);

            // A missing or blank app ID returns without sending and without deleting the file.
            if (StringUtil.isBlank(appId)) {
                return;
            }
            // Writes into the caller's map, replacing any appKey already present.
            params.put(SDS_APP_KEY, createAppKey(appId));

            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Send the following params to " + address);
                Set<Entry<String, String>> entries = params.entrySet();
                for (Entry<?, ?> entry : entries) {
                    Log.d("r2core", entry.getKey() + ": " + entry.getValue());
                }
            }

            // The file is deleted only after this call returns without throwing, so a failed send
            // leaves it in place.
            byte[] bytes = HttpClientUtil.getContentAsBytes(address, new OnPostRequestListener(params));
            // A failed delete is only logged, in debug builds.
            if (file != null && file.exists() && !file.delete()) {
                if (ConfigUtil.isDebug()) {
                    Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
                }
            }

            // new String(bytes) decodes the response with the platform default charset.
            if (ConfigUtil.isDebug()) Log.d("r2core", "response: " + new String(bytes));
        } catch (Exception e) {
            if (ConfigUtil.isDebug()) Log.d("r2core", "Failed to send a report.", e);
        }
    }

    /**
     * Example: appId "a.b" at time 1000 encodes the UTF-8 bytes of "1000\na.b" as Base64. The key
     * changes on every call because it contains the current time.
     */
    public static String createAppKey(String appId) throws R2SystemException {
        try {
            return Base64Util.encode((System.currentTimeMillis() + KEY_SEPARATOR + appId).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new R2SystemException(e);
        }
    }

    /**
     * Returns null when the java.vm.version system property is not set.
     */
    public static String getVmVersion() {
        String vm = System.getProperty("java.vm.version");
        return vm;
    }
    /**
     * 圧縮転送でのレスポンスのやり取りをするためのリスナー
     * レスポンスをgzip圧縮で受け取るよう要求します
     */
    public static class OnPostRequestListener implements HttpClientUtil.OnHttpClientListener {
        /**
         * Only this exact code is treated as success.
         */
        private static final int HTTP_STATUS_OK = 200;

        /**
         * Stays null when the map is null or empty; the POST is then sent without a body.
         */
        protected HttpEntity mEntity;

        public OnPostRequestListener(Map<String, String> params) throws R2SystemException {
            if (params != null && !params.isEmpty()) {
                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                try {
                    mEntity = new UrlEncodedFormEntity(list, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new R2SystemException(e);
                }
            }
        }

        /**
         * 圧縮転送をさせるためのヘッダーをHttpPostに指定
         * @param url 送信先URL
         */
        @Override
        public HttpUriRequest onCreateRequest(String url) {
            // Reuses one entity for every request this listener creates.
            HttpPost post = new HttpPost(url);
            if (mEntity != null) {
                post.setEntity(mEntity);
            }
            // HTTPのresponseをgzip圧縮で返させるよう指定
            post.addHeader(ACCEPT_ENCODING_HEADER, GZIP);
            return post;
        }

        @Override
        public boolean onStatusCheck(StatusLine statusLine) {
            // Any other status, including 204 and redirects, fails the check.
            return statusLine.getStatusCode() == HTTP_STATUS_OK;
        }

        /**
         * HTTP.BODYの取り出し
         * gzip圧縮されている場合は解凍して読み取るバッファ付きストリームを返します
         * @see org.apache.http.HttpResponse
         * @see java.io.BufferedInputStream
         */
        @Override
        public InputStream onCreateResponseStream(HttpResponse response)
                throws IOException {
            Header contentEncoding = response
                    .getFirstHeader(CONTENT_ENCODING_HEADER);
            // The encoding match ignores case. A missing header or any other encoding returns the
            // raw stream.
            boolean valid = contentEncoding != null
                    && contentEncoding.getValue().equalsIgnoreCase(GZIP);
            InputStream in = response.getEntity().getContent();
            in = valid ? new GZIPInputStream(in) : in;
            // Wraps the stream, decompressed or not, in a BufferedInputStream with an 8192-byte
            // buffer.
            return new BufferedInputStream(in, 8192);
        }
    }
}
