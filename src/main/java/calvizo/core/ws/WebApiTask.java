package calvizo.core.ws;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

import calvizo.core.exception.R2WebApiTaskException;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;
import calvizo.core.util.UrlBuilderUtil;

/**
 * WebAPI を非同期で処理する {@link AsyncTask} の実装です。
 * <p>
 * 呼び出し前に {@link #addParam(String, String)} で接続時に使用するパラメータの追加や
 * {@link #withHttpClientListener(HttpClientUtil.OnHttpClientListener)} で
 * 内部で使用している {@code HttpClient} オブジェクトの設定を変更する事が可能です。
 * また、メソッドや文字コードの設定なども指定可能です。
 * </p>
 * <p>
 * その後は {@link #execute(String...)} を呼び出し、実行してください。<br>
 * {@link #execute(String...)} の第1引数は WebAPI を実行するURLです。
 * </p>
 * <p>
 * 利用例を示します。
 * </p>
 * <pre>
 * WebApiTask.getInstance()
 *     .withContext(context)
 *     .withTaskCallback(callback)
 *     .withParser(parser)
 *     .withMethod("post")
 *     .addParam("key", "value")
 *     .execute("http://example.com");
 * </pre>
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class WebApiTask<T> extends AsyncTask<String, Void, T> {

    /** エラー： なし */
    public static final int ERROR_NOTHING = 0;
    /** エラー： コネクション接続失敗 */
    public static final int ERROR_NETWORK = -101;
    /** エラー： 無名なエラー */
    public static final int ERROR_UNKNOWN = -102;
    /** エラー： API から返されたエラーコードが、0と異なる */
    public static final int ERROR_API = -103;
    /** エラー： パーズ失敗 */
    public static final int ERROR_PARSE = -104;
    /** エラー： コネクションタイムアウト */
    public static final int ERROR_CONNECT_TIMEOUT = -105;

    /**
     * {@link ThreadLocal} オブジェクトです。Context 取得に使用します。
     */
    protected final static ThreadLocal<Context> sLocalContext = new ThreadLocal<Context>();

    /**
     * API共通の処理で発生したエラーを保持します。
     * <p>
     * ユーザーに何らかの対応が求められる、エラーもしくはエラーが発生した可能性がある場合、
     * この変数にエラーコードを設定して、 {@link #onPostExecute(Object)} 内で
     * {@link TaskCallback#onError(int)} を呼び出します。
     * </p>
     */
    protected int mErrorCode;

    /** WebAPI のリクエストに使用するHTTPメソッド */
    protected String mMethod = "get";

    /** API から返されたコンテンツの文字コード */
    protected String mResponseCharset = "UTF-8";

    /** URLエンコードする文字コード */
    protected String mUrlEncode = "UTF-8";

    /** コールバックオブジェクト */
    protected TaskCallback<T> mCallback;

    /** コンテキスト */
    protected Context mContext;

    /** API のパーザ */
    protected ParseCallback<T> mParser;

    /** HttpClient のリスナ */
    protected HttpClientUtil.OnHttpClientListener mListener;

    /** リクエストのパラメータ */
    protected List<KeyValue<String, String>> mParams;

    /** リクエストのヘッダー */
    protected Map<String, String> mHeaders;

    /** キャッシュを取得しない場合、true。デフォルトは、false。 */
    protected boolean mIgnoreCache;

    /**
     * コンストラクタです。
     */
    public WebApiTask(){
    }

    /**
     * コンストラクタです。
     * @param context アクティビティのコンテキスト
     * @param callback API 実行結果のコールバックオブジェクト
     * @param parser コンテンツをパーズするオブジェクト
     */
    public WebApiTask(Context context,
                       TaskCallback<T> callback,
                       ParseCallback<T> parser){
        this.mContext = context;
        this.mCallback = callback;
        this.mParser = parser;
    }

    /**
     * インタンスを取得します。
     * @return インスタンス
     */
    public static <T> WebApiTask<T> getInstance(){
        // A new instance is created on every call because an AsyncTask can be executed only once.
        return new WebApiTask<T>();
    }

    /**
     * アクティビティのコンテキストを取得します。
     * <p>
     * このメソッドは API 内部でのみ使用する事を想定しています。
     * 絶対に {@code WebApiTask} を継承したサブクラスから呼び出さないでください。
     * </p>
     * @return アクティビティのコンテキスト
     */
    public static Context getContext(){
        // This is only non-null on a thread that is inside doInBackground, onPostExecute or
        // onCancelled of some task; everywhere else it returns null.
        return sLocalContext.get();
    }

    /**
     * コールバックオブジェクトを設定します。
     * @param callback コールバッックオブジェクト
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withTaskCallback(TaskCallback<T> callback){
        this.mCallback = callback;
        return this;
    }

    /**
     * パーザーオブジェクトを設定します。
     * @param parser パーザーオブジェクト
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withParser(ParseCallback<T> parser){
        this.mParser = parser;
        return this;
    }

    /**
     * {@code HttpClient} のリスナーを設定します。
     * <p>
     * リスナーを設定しない場合は、 WebAPI のリクエストで指定した HTTPメソッドに応じて
     * デフォルトのリスナーを生成し使用します。POSTメソッドの場合は、設定したパラメータ
     * で渡すリスナーを作成します。
     * </p>
     * @param listener HttpClient のリクエストリスナー
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withHttpClientListener(HttpClientUtil.OnHttpClientListener listener){
        this.mListener = listener;
        return this;
    }

    /**
     * コンテキストを設定します。
     * @param context コンテキスト
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withContext(Context context){
        this.mContext = context;
        return this;
    }

    /**
     * リクエストのパラメータを追加します。
     * @param key パラメータのキー名
     * @param value パラメータの値
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> addParam(String key, String value){
        if (mParams == null){
            mParams = new ArrayList<KeyValue<String,String>>();
        }
        mParams.add(new KeyValue<String, String>(key, value));
        return this;
    }

    /**
     * リクエストのパラメータを一括追加します。
     * @param params パラメータリスト
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> addParams(List<KeyValue<String, String>> params){
        if (mParams == null){
            // The caller's list itself is kept, not a copy, so later addParam calls also change
            // that list.
            mParams = params;
        }else{
            mParams.addAll(params);
        }
        return this;
    }

    /**
     * ヘッダーを追加します。
     * @param name ヘッダー名
     * @param value 値
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> addHeader(String name, String value){
        if (mHeaders == null){
            mHeaders = new HashMap<String, String>();
        }
        // A repeated header name replaces the earlier value; only one value is kept per name.
        mHeaders.put(name, value);
        return this;
    }

    /**
     * リクエストのメソッドを設定します。
     * @param method HTTPメソッド
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withMethod(String method){
        this.mMethod = method;
        return this;
    }

    /**
     * レスポンスコンテントの文字コードを設定します。
     * @param encode 文字コード
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withResponseCharset(String encode){
        this.mResponseCharset = encode;
        return this;
    }
    
    /**
     * パラメータのURLエンコードする文字コードを設定します。
     * @param encode 文字コード
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withUrlEncode(String encode){
    	this.mUrlEncode = encode;
    	return this;
    }

    /**
     * キャッシュを利用しない場合は、trueを指定します。
     * <p>
     * デフォルトは、キャッシュを利用します。
     * </p>
     * @param ignoreCache キャッシュをしない場合は、true
     * @return 自分自身のオブジェクト
     */
    public WebApiTask<T> withIgnoreCache(boolean ignoreCache){
        this.mIgnoreCache = ignoreCache;
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        // All three are needed later without null checks, so a missing one fails the task here,
        // before any background work starts.
        if (this.mContext == null || this.mCallback == null || this.mParser == null){
            if(ConfigUtil.isDebug()){
                Log.w("r2core", "WebApiTask is not initialized. The instances " +
                "of mContext, mCallback and mParser are required when using this class.");
            }
            throw new IllegalArgumentException("WebApiTask is not initialized. The instances " +
                "of mContext, mCallback and mParser are required when using this class.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected T doInBackground(String... param) {
        T result = null;
        // The context is published for this worker thread so the parser and other helpers can
        // reach it through getContext; the finally block always clears it, so a pooled thread
        // never keeps it.
        sLocalContext.set(mContext);
        String url = param[0];

        try{
            // Only the exact lowercase "get" takes this path. Any other string is treated as POST
            // below, with parameters sent in the body.
            if (mMethod.equals("get") && mParams != null && (!mParams.isEmpty())){
                // GETで、パラメータが１つ以上ある場合はURLにパラメータを連結
                UrlBuilderUtil.UrlBuilder builder = UrlBuilderUtil.build(url, mUrlEncode);
                for(KeyValue<String, String> prm : mParams){
                    builder.append(prm.key, prm.value);
                }
                url = builder.toUrlString();
            }

            // A generated listener is stored on the instance, so a later run of the same object
            // reuses it.
            if(this.mListener == null){
                // リクエストリスナーが設定されていない場合は、メソッドに応じて生成
                if (mMethod.equals("get")){
                    this.mListener = new HttpClientUtil.OnGetRequestListener();
                }else{
                    // リクエストリスナーが設定されていない場合は、パラメータリストからリクエストリスナーを生成
                    this.mListener = new HttpClientUtil.OnPostRequestListener(mParams);
                }
            }

            String content = HttpClientUtil.getContentAsString(url, mResponseCharset, new OnHttpClientListenerWrapper(mListener, mHeaders), mIgnoreCache);

            // An empty or null body is reported as a network error, and the parser is never
            // called.
            if (StringUtil.isEmpty(content)){
                this.mErrorCode = ERROR_NETWORK;
                return null;
            }

            result = this.mParser.parse(content);

        }catch (R2WebApiTaskException e) {
            this.mErrorCode = e.getErrorCode();
            result = null;
        } catch (Exception e) {
            Throwable cause = e.getCause();
            // The timeout is only recognised when it is the direct cause; a timeout thrown by
            // itself or nested deeper counts as ERROR_UNKNOWN.
            if (cause != null && cause instanceof ConnectTimeoutException) {
            	if (ConfigUtil.isDebug()) {
            		Log.w("r2core", "Connection timed out.", e);
				}
                this.mErrorCode = ERROR_CONNECT_TIMEOUT;
			} else {
	            this.mErrorCode = ERROR_UNKNOWN;
			}
            
            if(ConfigUtil.isDebug()){
                Log.w("r2core", "WebApiTask error.", e);
            }

            result = null;
        } finally{
            sLocalContext.remove();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(T result) {
        sLocalContext.set(mContext);

        try{
            final TaskCallback<T> callback = mCallback;
            // Task-level errors take priority; the parser's error code is only read when no task
            // error was recorded.
            if (this.mErrorCode != ERROR_NOTHING){
                // ここでのAPIエラーを通知
                callback.onError(this.mErrorCode);
            }else{
                // パーサーエラーを通知
                final int parserError = this.mParser.getErrorCode();
                if (parserError != ERROR_NOTHING){
                    callback.onError(parserError);
                }else{
                    callback.onSuccess(result);
                }
            }
        }finally{
            sLocalContext.remove();
        }
    }

    @Override
    protected void onCancelled() {
        sLocalContext.set(mContext);

        try{
            super.onCancelled();
            // Only the callback's onCancelled is called here, and onPostExecute does not run after
            // cancellation.
            this.mCallback.onCancelled();
        }finally{
            sLocalContext.remove();
        }
    }

    /**
     * API の実行結果のコールバックインターフェースです。
     */
    public interface TaskCallback<T>{
        /**
         * 実行時エラー発生時に呼び出されます。
         * @param errorCode エラーコード
         */
        abstract void onError(int errorCode);

        /**
         * 実行結果が正常の場合、呼び出されます。
         * 注意） エラーは {@link #onError(int)} で通知されます。
         * @param result API の実行結果のオブジェクト
         */
        abstract void onSuccess(T result);
        
        /**
         * 実行が中断された場合に呼び出されます。
         */
        abstract void onCancelled();
    }

    /**
     * API の実行結果をパースするインターフェースです。
     */
    public interface ParseCallback<T>{
        /**
         * 実行結果のコンテンツをパースして、オブジェクトを生成します。
         * <p>
         * このメソッド内でエラーが発生した場合は、エラー発生時に
         * {@link #getErrorCode()} で取得可能なエラーコードを設定してください。<br>
         * エラーが発生した場合は、戻り値は {@code null} で構いません。
         * </p>
         * @param source 受信したコンテンツ
         * @return コンテンツをパースしたオブジェクト
         */
        abstract T parse(String source);

        /**
         * パースが失敗した場合のエラーコードを取得します。
         * <p>
         * {@link #parse(String)} で設定したエラーコードをそのまま返してください。
         * </p>
         * <p>
         * パーズの成功／失敗を判断するためにこのメソッドを使用します。
         * </p>
         * @return エラーコード
         */
        abstract int getErrorCode();
    }
    
    /**
     * 単にヘッダー追加だけするためのリスナー
     */
    private static class OnHttpClientListenerWrapper implements HttpClientUtil.OnHttpClientListener{
        HttpClientUtil.OnHttpClientListener parent;
        Map<String, String> headers;
        OnHttpClientListenerWrapper(HttpClientUtil.OnHttpClientListener parent, Map<String, String> headers){
            this.parent = parent;
            this.headers = headers;
        }

        public HttpUriRequest onCreateRequest(String url) {
            // Headers are added to whatever request the wrapped listener builds; the other
            // callbacks are passed straight through.
            HttpUriRequest result = this.parent.onCreateRequest(url);
            // 指定されたHTTPヘッダを追加
            if (headers != null && !headers.isEmpty()){
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                for(Map.Entry<String, String> entry : entrySet){
                    result.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return result;
        }
        public InputStream onCreateResponseStream(HttpResponse response)
                throws IOException {
            return this.parent.onCreateResponseStream(response);
        }
        public boolean onStatusCheck(StatusLine statusLine) {
            return this.parent.onStatusCheck(statusLine);
        }
        
    }
}
