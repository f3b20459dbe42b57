/*
 * Posts one log event in the background. It reads the server URL from manifest metadata, builds
 * the JSON body through ParamJsonBuilder, and sends it as a UTF-8 JSON POST via HttpClientUtil. A
 * missing URL skips sending, and any exception is caught and logged only in debug builds, so the
 * caller gets no result either way.
 */
package calvizo.rid.log;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.StringUtil;

/**
 * ログ送信タスク。
 * <p>{@link ParamJsonBuilder}で生成したJSONを、AndroidManifest.xmlのメタデータ
 * {@code R2_RID_LOG_SERVER_URL}の送信先にPOSTする。</p>
 */
class LogSendingTask extends AsyncTask<Void, Void, Void> {

    /** 送信先URLのメタデータキー */
    static final String META_LOG_SERVER_URL_KEY = "R2_RID_LOG_SERVER_URL";

    /**
     * Set in the constructor and read on the background thread; being final, they are visible to
     * that thread without extra synchronization.
     */
    private final Application mApplication;
    private final String mRid;
    private final String mCategory;
    private final String mAction;
    private final String mLabel;
    private final String mValue;

    /**
     * コンストラクタ。
     *
     * @param application アプリケーション
     * @param rid ユーザーID（なしの場合はnull）
     * @param category カテゴリ名
     * @param action アクション名
     * @param label ラベル名
     * @param value 値
     */
    LogSendingTask(Application application, String rid, String category, String action, String label, String value) {
        mApplication = application;
        mRid = rid;
        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = ApplicationUtil.getMetaDataAsString(mApplication, META_LOG_SERVER_URL_KEY);
            // A null or empty metadata value ends the task with no request; this is treated as a
            // normal outcome and only noted in debug builds.
            if (StringUtil.isEmpty(url)) {
                if (ConfigUtil.isDebug()) {
                    Log.d("r2core", "Didn't send log, because " + META_LOG_SERVER_URL_KEY + " is not defined.");
                }
                return null;
            }
            JSONObject json = ParamJsonBuilder.createParams(mApplication, mRid, mCategory, mAction, mLabel, mValue);
            // Given only a charset, StringEntity labels the body as plain text, so the content
            // type is replaced with JSON while keeping the UTF-8 charset.
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            HttpClientUtil.uri(url)
                    .onHttpClientListener(new HttpClientUtil.OnPostRequestListener(entity))
                    .execute();
        } catch (Exception e) {
            // 送信失敗は再送しない
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", "Failed to send log.", e);
            }
        }
        return null;
    }
}
