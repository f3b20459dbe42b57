/*
 * Fetches HTTP responses through an Apache HttpClient and writes their bodies to a caller's
 * stream, with optional per-URI-pattern byte caches for GET requests. Every entry point funnels
 * into the five-argument toStream, whether it is the static getContent and toFile helpers or the
 * chainable HttpClientContext that uri returns. That toStream asks an OnHttpClientListener to
 * build the request, judge the status line and open the response stream, which may be
 * gzip-decoded. The client comes from a per-thread override if one was set, otherwise from a
 * global client created on first use. The last status code is kept per thread for getStatusCode,
 * and cache rules from addCache are consulted in registration order.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import calvizo.core.cache.Cache;
import calvizo.core.exception.R2HttpResponseStatusException;
import calvizo.core.exception.R2IOException;
import calvizo.core.exception.R2SystemException;

/**
 * Utility for HTTP Connect.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class HttpClientUtil {

  /**
   * Package-visible alias for 200. toStream uses it both to record a cache hit's status and to
   * decide whether a fresh body may be stored in a cache.
   */
  static final int HTTP_STATUS_OK = HttpStatus.SC_OK;

  private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
  private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
  private static final String GZIP = "gzip";

  /**
   * Global client for threads with no per-thread override. It is volatile so the unsynchronized
   * null check in getHttpClient sees the instance published by the synchronized createHttpClient.
   */
  private static volatile HttpClient sHttpClient;

  /**
   * Per-thread client override installed by setHttpClient. When present, getHttpClient returns it
   * instead of the global client.
   */
  private static final ThreadLocal<HttpClient> sHttpClientLocal = new ThreadLocal<HttpClient>();

  /**
   * Cache rules added by addCache, in registration order. toStream uses only the first rule whose
   * pattern matches the request URI.
   */
  private static final ArrayList<CacheHolder> sCacheHolderList = new ArrayList<CacheHolder>();

  /**
   * One cache rule. The regex must match the whole URI (Matcher.matches), the cache stores bodies
   * keyed by that URI, and maxAge is passed to the cache on each store.
   */
  static class CacheHolder {
    Pattern pattern;
    Cache<byte[]> cache;
    long maxAge;
  }

  /**
   * Status code of the latest toStream call on this thread. It is reset to 0 at the start, set to
   * 200 on a cache hit and otherwise set to the server's code once a response arrives, so it stays
   * 0 if the call fails before any response.
   */
  private static final ThreadLocal<Integer> statusCodeLocal =
      new ThreadLocal<Integer>();

  /**
   * {@code HTTP}アクセスの受付、応答を処理するインターフェースです。
   *
   * @see #toStream(String, OutputStream, calvizo.core.util.HttpClientUtil.OnHttpClientListener)
   */
  public static interface OnHttpClientListener {

    /**
     * {@code uri}から{@link HttpUriRequest}のインスタンスを生成します。
     *
     * @param uri 接続先のURIを示す{@link String}
     * @return {@link HttpUriRequest}
     */
    HttpUriRequest onCreateRequest(String uri);

    /**
     * リクエストの応答ステータスを検査します。
     *
     * <p>戻り値が{@code true}の場合、アクセスを継続します。
     * {@code false}の場合は、{@link R2HttpResponseStatusException}を送出します。</p>
     *
     * <p>デフォルトの実装では、ステータスコードが{@code HttpStatus#SC_OK}である場合のみ、
     * {@code true}を返します。</p>
     *
     * @param statusLine 応答の{@link StatusLine}
     * @return 後続処理の継続を行う場合{@code true}
     */
    boolean onStatusCheck(StatusLine statusLine);

    /**
     * {@link HttpResponse}から応答の{@link InputStream}を生成します。
     *
     * @param response 応答の{@link HttpResponse}
     * @return 応答の{@link InputStream}
     */
    InputStream onCreateResponseStream(HttpResponse response)
        throws IOException;
  }

  /**
   * {@link OnHttpClientListener#onCreateRequest(String)}にて{@code GET}のリクエストを
   * 生成し、{@code #onStatusCheck(StatusLine)}にてステータスの検査を行う{@link OnHttpClientListener}です。
   *
   */
  public static class OnGetRequestListener implements OnHttpClientListener {

    /**
     * {@code GET}で{@code uri}にアクセスします。
     *
     * @param uri 接続先のURIを示す{@link String}
     * @return {@link HttpGet}
     */
    @Override
    public HttpUriRequest onCreateRequest(String uri) {
      // Accept-Encoding invites a gzip body, which onCreateResponseStream unwraps when the server
      // marks the response that way.
      HttpUriRequest req = new HttpGet(uri);
      req.addHeader(
          ACCEPT_ENCODING_HEADER, GZIP);
      return req;
    }

    /**
     * {@code StatusCode}が{@code 200}である場合、
     * {@code true}を返します。
     *
     * @param statusLine 応答の{@link StatusLine}
     * @return {@code true}
     */
    @Override
    public boolean onStatusCheck(StatusLine statusLine) {
      return statusLine.getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * Decompresses only when the first Content-Encoding header equals gzip ignoring case; any
     * other or absent encoding returns the raw entity content. The result is buffered with 8192
     * bytes, and toStream closes it when done.
     */
    @Override
    public InputStream onCreateResponseStream(HttpResponse response)
        throws IOException {
      boolean isGzip = false;
      Header header = response.getFirstHeader(CONTENT_ENCODING_HEADER);
      if (header != null && header.getValue().equalsIgnoreCase(GZIP)) {
        isGzip = true;
      }
      HttpEntity entity = response.getEntity();
      // GZIPInputStream reads the gzip header in its constructor, so a body marked gzip but not in
      // that format fails here with an IOException before any byte reaches the caller's stream.
      InputStream in =
        new BufferedInputStream(
            isGzip ? new GZIPInputStream(entity.getContent())
                   : entity.getContent(),
            8192);
      return in;
    }
  }

  /**
   * {@link OnHttpClientListener#onCreateRequest(String)}にて{@code POST}のリクエストを
   * 生成し、
   * {@link OnHttpClientListener#onStatusCheck(StatusLine)}にてステータスの検査を行う
   * {@link OnHttpClientListener}です。
   *
   */
  public static class OnPostRequestListener
      implements OnHttpClientListener {

    /**
     * Request body for onCreateRequest. It stays null when a constructor got null or empty params,
     * and the POST is then sent with no body.
     */
    protected HttpEntity mEntity;

    /**
     * リクエストボディを構築しない{@code OnPostRequestListener}を構築します。
     */
    public OnPostRequestListener() {
      // do nothing.
    }

    /**
     * 渡された{@code HttpEntity}をリクエストボディとする、
     * {@code OnPostRequestListener}を構築します。
     */
    public OnPostRequestListener(HttpEntity entity) {
      mEntity = entity;
    }

    /**
     * 渡された{@code params}をリクエストボディとなるフォームとして構築する、
     * {@code OnPostRequestListener}を構築します。
     *
     * @param params パラメータを示す{@link Map}<{@link String}, {@link String}>
     */
    public OnPostRequestListener(
        Map<String, String> params) throws R2SystemException {
      // Pairs follow the map's iteration order and are form-encoded as UTF-8. For a map iterating
      // a=1 then b=x y, the body becomes a=1&b=x+y.
      if (params != null && !params.isEmpty()) {
        List<NameValuePair> nameValuePairList =
            new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
          nameValuePairList.add(
              new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
          mEntity = new UrlEncodedFormEntity(nameValuePairList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          // Java requires every platform to support UTF-8, so this catch exists only to satisfy
          // the checked exception.
          throw new R2SystemException(e);
        }
      }
    }

    /**
     * 渡された{@code List<KeyValue<String.class, T>>}をリクエストボディとなるフォームと
     * して構築する、{@code OnPostRequestListener}を構築します。
     *
     * @param params パラメータを示す{@link List}<{@link KeyValue}<{@link String}, {@link String}>>
     */
    public OnPostRequestListener(
        List<KeyValue<String, String>> params) throws R2SystemException {
      // Works like the map constructor, but the list keeps the caller's order and may repeat a
      // key, with each pair giving its own form field.
      if (params != null && !params.isEmpty()) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        for (KeyValue<String, String> e : params) {
          nameValuePairList.add(new BasicNameValuePair(e.key, e.value));
        }
        try {
          mEntity = new UrlEncodedFormEntity(nameValuePairList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          throw new R2SystemException(e);
        }
      }
    }

    /**
     * {@code uri}に対し、POSTでアクセスします。
     *
     * <p>コンストラクタによって、リクエストボディを設定している場合、
     * それをリクエストボディとします。</p>
     *
     * @param uri 接続先のURIを示す{@link String}
     * @return {@link HttpPost}
     */
    @Override
    public HttpUriRequest onCreateRequest(String uri) {
      // The same entity instance is attached to every request this listener creates.
      HttpPost req = new HttpPost(uri);
      if (mEntity != null) {
        req.setEntity(mEntity);
      }
      req.addHeader(ACCEPT_ENCODING_HEADER, GZIP);
      return req;
    }

    /**
     * {@code StatusCode}が{@code 200}である場合、
     * {@code true}を返します。
     *
     * @param statusLine 応答の{@link StatusLine}
     */
    @Override
    public boolean onStatusCheck(StatusLine statusLine) {
      return statusLine.getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * Same gzip handling as OnGetRequestListener: decompress only for a gzip Content-Encoding, and
     * buffer with 8192 bytes.
     */
    @Override
    public InputStream onCreateResponseStream(
        HttpResponse response) throws IOException {
      boolean isGzip = false;
      Header header = response.getFirstHeader(CONTENT_ENCODING_HEADER);
      if (header != null && header.getValue().equalsIgnoreCase(GZIP)) {
        isGzip = true;
      }
      HttpEntity entity = response.getEntity();
      InputStream in =
          new BufferedInputStream(
              isGzip ? new GZIPInputStream(entity.getContent())
                     : entity.getContent(),
              8192);
      return in;
    }
  }

  /**
   * MultiPartでPOSTするための{@link OnHttpClientListener}です。
   */
  public static class OnFilePostRequestListener implements OnHttpClientListener {

    /**
     * Always non-null after construction, since the constructor builds a multipart entity even
     * when both maps are null or empty.
     */
    protected HttpEntity mEntity;

    /**
     * コンストラクタ.
     *
     * @param params  パラメータのハッシュ.
     * @param files  アップロードファイルのマップ.
     */
    public OnFilePostRequestListener(Map<String, String> params,
        Map<String, File> files) throws R2SystemException {

      // Builds the multipart body in BROWSER_COMPATIBLE mode. Text fields are added first and
      // files after them, and each part is named by its map key.
      MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

      if (params != null && !params.isEmpty()) {
        // Text values are sent as UTF-8 string parts.
        Charset charset = Charset.forName(HTTP.UTF_8);
        for (Map.Entry<String, String> e : params.entrySet()) {
          try {
            entity.addPart(e.getKey(), new StringBody(e.getValue(), charset));
          } catch (final UnsupportedEncodingException ex) {
            throw new R2SystemException(ex);
          }
        }
      }

      if (files != null && !files.isEmpty()) {
        for (Map.Entry<String, File> e : files.entrySet()) {
          // Each file becomes a file part, and its contents are read when the request body is
          // written, not here.
          entity.addPart(e.getKey(), new FileBody(e.getValue()));
        }
      }

      mEntity = entity;
    }

    /**
     * {@code uri}に対し、POSTでアクセスします。
     *
     * @param uri 接続先のURIを示す{@link String}
     */
    @Override
    public HttpUriRequest onCreateRequest(final String uri) {
      HttpPost req = new HttpPost(uri);
      if (mEntity != null) {
        req.setEntity(mEntity);
      }
      req.addHeader(ACCEPT_ENCODING_HEADER, GZIP);
      return req;
    }

    /**
     * {@code StatusCode}が{@code 200}である場合、
     * {@code true}を返します。
     *
     * @param statusLine 応答の{@link StatusLine}
     */
    @Override
    public boolean onStatusCheck(final StatusLine statusLine) {
      return statusLine.getStatusCode() == HttpStatus.SC_OK;
    }

    @Override
    public InputStream onCreateResponseStream(final HttpResponse response)
        throws IOException {
      boolean isGzip = false;
      Header header = response.getFirstHeader(CONTENT_ENCODING_HEADER);
      if (header != null && header.getValue().equalsIgnoreCase(GZIP)) {
        isGzip = true;
      }
      HttpEntity entity = response.getEntity();
      InputStream in =
          new BufferedInputStream(isGzip
                                        ? new GZIPInputStream(entity.getContent())
                                        : entity.getContent(),
                                    8192);
      return in;
    }
  }

  /**
   * ストリーム読み込みを補助するハンドラーです。
   */
  public static class StreamHandler {

    /**
     * Declared body length from the response entity. It is -1 until init runs, and it is also -1
     * when the entity reports its length as unknown.
     */
    protected long mContentLength = -1;

    /**
     * Bytes written so far by drain, summed in beforeWrite. init does not reset it.
     */
    protected long mTotalSize = 0;

    /**
     * ハンドラーを初期化します。
     *
     * @param response レスポンス
     */
    public void init(final HttpResponse response) {
      // toStream calls this after the status check passes and before the body is read, so a
      // subclass can compare progress against mContentLength.
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        mContentLength = entity.getContentLength();
      }
    }

    /**
     * 入出力を行います。
     *
     * @param in 入力ストリーム
     * @param out 出力ストリーム
     */
    public void drain(final InputStream in, final OutputStream out)
      throws R2SystemException {

      // A caller's BufferedOutputStream is used as is, and any other stream is wrapped with a
      // 4096-byte buffer. The stream is flushed at the end but never closed, so the caller still
      // owns it.
      BufferedOutputStream out2 = null;
      if (out instanceof BufferedOutputStream) {
        out2 = (BufferedOutputStream) out;
      } else {
        out2 = new BufferedOutputStream(out, 4096);
      }
      byte[] b = new byte[4096];
      int res = 0;
      try {
        // If reads return 4096, 4096 and 1808 bytes, beforeWrite sees each count and mTotalSize
        // ends at 10000. An IOException from read, beforeWrite or write is rethrown as
        // R2IOException.
        while((res = in.read(b)) != -1) {
          beforeWrite(res);
          out2.write(b, 0, res);
        }
        out2.flush();
      } catch (IOException e) {
        throw new R2IOException(e);
      }
    }

    /**
     * Hook run with each chunk's byte count before the chunk is written. An override that skips
     * this addition leaves mTotalSize at 0, and an IOException thrown here stops drain.
     */
    protected void beforeWrite(final int count) throws IOException {
      mTotalSize += count;
    }
  }

  /**
   * コンテキストを持ったHttpClientUtil内部クラスです。
   *
   */
  public static class HttpClientContext {

    /**
     * Target URI, passed unchanged to toStream.
     */
    protected String mUri;

    /**
     * Listener for toStream; if it is null, toStream uses a GET listener.
     */
    protected OnHttpClientListener mListener;

    /**
     * Destination for the body. When it is null, getBytes or execute fills it with an internal
     * buffer.
     */
    protected OutputStream mOut;

    protected StreamHandler mStreamHandler;

    /**
     * When true, toStream neither reads from nor writes to any registered cache.
     */
    protected boolean mIgnoreCache = false;

    /**
     * Client that is installed for the calling thread only while execute runs.
     */
    protected HttpClient mHttpClient;

    /**
     * コンストラクタ.
     *
     * @param uri URI
     */
    public HttpClientContext(String uri) {
      mUri = uri;
    }

    /**
     * リスナーをセットします。
     *
     * @param listener リスナー
     */
    public HttpClientContext onHttpClientListener(OnHttpClientListener listener) {
      // Each with/on method stores its value and returns this so calls can be chained, e.g.
      // uri(u).withIgnoreCache(true).getString(null).
      mListener = listener;
      return this;
    }

    /**
     * 出力ストリームをセットします。
     *
     * @param out 出力ストリーム
     */
    public HttpClientContext withOutputStream(OutputStream out) {
      mOut = out;
      return this;
    }

    /**
     * 共有するクライアントをセットします。
     *
     * @param httpClient HttpClient
     */
    public HttpClientContext withHttpClient(HttpClient httpClient) {
      mHttpClient = httpClient;
      return this;
    }

    /**
     * キャッシュの無効化を指定します。
     *
     * @param ignoreCache 無効化される場合、true
     */
    public HttpClientContext withIgnoreCache(boolean ignoreCache) {
      mIgnoreCache = ignoreCache;
      return this;
    }

    /**
     * ストリームハンドラーをセットします。
     *
     * @param streamHandler ストリームハンドラー
     */
    public HttpClientContext withStreamHandler(StreamHandler streamHandler) {
      mStreamHandler = streamHandler;
      return this;
    }

    /**
     * 実行します。
     *
     * @return 文字列化したコンテント
     * @throws R2SystemException 実行が失敗した場合
     */
    public String getString(String encoding) throws R2SystemException {
      // A null encoding means UTF-8. An unknown encoding name raises UnsupportedEncodingException,
      // which is wrapped in R2SystemException, while an R2SystemException from getBytes passes
      // through unchanged.
      try {
        if (encoding == null) {
          encoding = "UTF-8";
        }
        return new String(getBytes(), encoding);
      } catch (R2SystemException e) {
        throw e;
      } catch (Exception e) {
        throw new R2SystemException(e);
      }
    }

    /**
     * 実行します。
     *
     * @return コンテントのバイト配列
     * @throws R2SystemException 実行が失敗した場合
     */
    public byte[] getBytes() throws R2SystemException {
      ByteArrayOutputStream arrayOut = null;
      // The bytes are returned only when this method created the buffer itself. With a
      // caller-supplied output stream, the body goes to that stream and the array is empty.
      if (mOut == null) {
        mOut = arrayOut = new ByteArrayOutputStream(4096);
      }
      try {
        execute();
        return arrayOut != null ? arrayOut.toByteArray() : new byte[0];
      } catch (R2SystemException e) {
        throw e;
      } catch (Exception e) {
        throw new R2SystemException(e);
      } finally {
        // Closes only the buffer this method created; a caller-supplied stream is left open.
        IOUtil.closeQuietly(arrayOut);
      }
    }

    /**
     * 実行します。
     *
     * @throws R2SystemException 実行が失敗した場合
     */
    public void execute() throws R2SystemException {

      // The context's client is placed in the calling thread's ThreadLocal so that getHttpClient
      // inside toStream returns it. The finally block removes it, which also clears any client
      // this thread had set earlier with setHttpClient.
      if (mHttpClient != null) {
        HttpClientUtil.setHttpClient(mHttpClient);
      }

      ByteArrayOutputStream arrayOut = null;
      // If neither the caller nor getBytes supplied a stream, the body is written to a temporary
      // buffer and then discarded.
      if (mOut == null) {
        mOut = arrayOut = new ByteArrayOutputStream(4096);
      }
      try {
        toStream(mUri, mOut, mListener, mStreamHandler, mIgnoreCache);
      } catch (Exception e) {
        // Every failure is wrapped in a new R2SystemException, including an R2SystemException
        // thrown by toStream.
        throw new R2SystemException(e);
      } finally {
        IOUtil.closeQuietly(arrayOut);
        if (mHttpClient != null) {
          HttpClientUtil.setHttpClient(null);
        }
      }
    }
  }

  /**
   * このクラスはユーティリティであるため、インスタンスを生成さ
   * せないために保護されたコンストラクタです。
   */
  protected HttpClientUtil() {
    // nothing to do in particular.
  }

  /**
   * {@link HttpClient}を設定します。<br>
   * <br>
   * nullを渡された場合、既に設定されている
   * {@link HttpClient}をスレッドから取り除き<br>
   * ます。
   *
   * @param httpClient 共有する{@link HttpClient}
   */
  public static void setHttpClient(final HttpClient httpClient) {
    // A null argument removes this thread's override, so later getHttpClient calls fall back to
    // the global client.
    if (httpClient == null) {
      if (ConfigUtil.isDebug()) {
        Log.d("r2core", "Removed httpClient from ThreadLocal.");
      }
      sHttpClientLocal.remove();
    } else {
      if (ConfigUtil.isDebug()) {
        Log.d("r2core", "Set httpClient into ThreadLocal.");
      }
      sHttpClientLocal.set(httpClient);
    }
  }

  /**
   * {@link HttpClient}を取得します。
   *
   * <p>まず、共有する{@link HttpClient}をスレッド { @code ThreadLocal<HttpClient>}
   * から取得し、存在しなければグローバルの{@link HttpClient}を利用するものとします。
   * それでも存在しない場合、新規に生成し、グローバルに保存します。</p>
   *
   * @return{@link HttpClient}
   */
  public static HttpClient getHttpClient() {
    // Lookup order is this thread's override first, then the global client, which is created on
    // first use.
    HttpClient result = sHttpClientLocal.get();
    if (result != null) {
      if (ConfigUtil.isDebug()) {
        Log.d("r2core", "Used httpClient in ThreadLocal.");
      }
      return result;
    }
    // This first check is unsynchronized. createHttpClient checks again under the class lock, so
    // concurrent first calls build only one client.
    if (sHttpClient == null) {
      createHttpClient();
    }
    return sHttpClient;
  }

  /**
   * {@link HttpClient}を生成します。
   */
  private synchronized static void createHttpClient() {
    if (sHttpClient != null) {
      return;
    }

    // Client settings: HTTP/1.1 with a UTF-8 content charset, 7000 ms to connect, a 30000 ms
    // socket read timeout, 8192-byte socket buffers, Nagle's algorithm disabled, stale-connection
    // checking off, and redirects followed.
    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");

    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setConnectionTimeout(params, 7000);
    HttpConnectionParams.setSoTimeout(params, 30000);
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    HttpConnectionParams.setTcpNoDelay(params, true);
    HttpClientParams.setRedirecting(params, true);

    // Plain http is registered on port 80 and https on port 443 with the default SSL socket
    // factory.
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    // A thread-safe connection manager lets many threads share this single client at the same
    // time.
    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
    sHttpClient = new DefaultHttpClient(cm, params);
  }

  /**
   * {@code uri}でアクセスできる{@code HTTP}応答を{@code out}に出力します。<br>
   * <br>
   * このメソッドでは、以下の通り{@code ui}をもとに動作します。<br>
   * <br>
   * <dl>
   * <dt>デフォルトのメソッド</dt>
   * <dd>{@code "GET"}</dd>
   * <dt>{@link HttpEntity}の送信</dt>
   * <dd>なし</dd>
   * <dt>ステータスコードの検査</dt>
   * <dd>{@link HttpStatus#SC_OK}のみ</dd>
   * </dl>
   * <br>
   * <strong>ex.デフォルトのメソッド、RequestBodyのHTTPリクエストを実行します。<br></strong>
   * <pre>
   * HttpClientUtil.toStream("http://uri", out);
   * </pre>
   *
   * @param uri  接続先のURIを示す{@link String}
   * @param out 出力ストリーム
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static void toStream(String uri, OutputStream out)
      throws R2SystemException {
    // Uses the default GET listener, which accepts gzip and only a 200 status.
    toStream(uri, out, null);
  }

  /**
   * {@code uri}でアクセスできる{@code HTTP}応答を{@code out}に出力します。<br>
   * <br>
   * ユーザーは{@link OnHttpClientListener}インターフェースを実装することにより、
   * 処理内容を委ねることができます。<br>
   * <br>
   * このメソッドでは、以下の通り{@code ui}をもとに動作します。<br>
   * <br>
   * <dl>
   * <dt>デフォルトのメソッド</dt>
   * <dd>{@code "GET"}</dd>
   * <dt>{@link HttpEntity}の送信</dt>
   * <dd>なし</dd>
   * <dt>ステータスコードの検査</dt>
   * <dd>{@link HttpStatus#SC_OK}のみ</dd>
   * </dl>
   * <br>
   * <strong>ex.デフォルトのメソッド、RequestBodyのHTTPリクエストを実行します。<br></strong>
   * <pre>
   * HttpClientUtil.toStream("http://uri", out, null);
   * </pre>
   * <strong>ex.<code>Entity</code>として<code>StringBuilder</code>の文字列データを設定し、<br>
   * cookieを取得するHTTPリクエストを実行します。<br></strong>
   * <pre>
   * HttpClientUtil.toStream("http://uri", out,
   *     new HttpClientUtil.OnGetRequestListener() {
   *       &#064;Override
   *       public HttpUriRequest onCreateRequest(String uri) {
   *
   *         HttpPost req = new HttpPost(uri);
   *         StringBuilder data = new StringBuilder();
   *         data.append("data1=1&amp;data2=2&amp;data3=3...");
   *         HttpEntity entity = new StringEntity(data.toString());
   *         req.setEntity(entity);
   *
   *         return req;
   *
   *       };
   *
   *       &#064;Override
   *       public boolean onStatusCheck(StatusLine statusLine) {
   *         // ステータスコードの検査を省略します。
   *         return true;
   *       };
   *     });
   * </pre>
   *
   * @param uri  接続先のURIを示す{@link String}
   * @param out 出力ストリーム
   * @param listener リクエストの発行時、応答を受信し、ステータスを検査時に
   *     よびだされる{@link OnHttpClientListener}
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static void toStream(String uri, OutputStream out,
                              OnHttpClientListener listener)
      throws R2SystemException {

    toStream(uri, out, listener, null);
  }

  static void toStream(String uri, OutputStream out,
                              OnHttpClientListener listener,
                              StreamHandler handler)
      throws R2SystemException {

    // Runs with caching enabled.
    toStream(uri, out, listener, handler, false);
  }

  @SuppressWarnings("unused")
  static void toStream(String uri, OutputStream out,
                              OnHttpClientListener listener,
                              StreamHandler handler, boolean ignoreCache)
      throws R2SystemException {

    // Reset first, so a failure before any response leaves getStatusCode at 0 rather than at the
    // previous call's code.
    statusCodeLocal.set(0);
    // A null listener means a plain GET that accepts only 200.
    if (listener == null) {
      listener = new OnGetRequestListener();
    }

    HttpUriRequest req = null;
    InputStream in = null;
    ByteArrayOutputStream buf = null;
    ByteArrayInputStream cacheIn = null;
    try {
      // The request is built before the cache check because its method decides whether the cache
      // applies.
      req = listener.onCreateRequest(uri);
      CacheHolder ch = null;
      // The cache is consulted only for GET requests when caching is not ignored and at least one
      // rule exists. The loop stops at the first pattern that matches the whole URI, whether or
      // not that cache holds an entry.
      if(!ignoreCache && !sCacheHolderList.isEmpty() && "GET".equals(req.getMethod())) {
        for(CacheHolder c : sCacheHolderList) {
          if(c.pattern.matcher(uri).matches()) {
            ch = c;
            byte[] bytes = ch.cache.get(uri);
            if(bytes != null) {
              // On a hit, the cached bytes go to out and the method returns with status 200
              // without using the network. If the copy fails, that rule's whole cache is cleared
              // and the request goes to the network as on a miss.
              cacheIn = new ByteArrayInputStream(bytes);
              try {
                IOUtil.copy(cacheIn, out);
                statusCodeLocal.set(HTTP_STATUS_OK);
                if (ConfigUtil.isDebug()) {
                  Log.d("r2core", "Request URL: Return from cache. "
                                           + "url= " + uri);
                }
                // served from the cache, no request is sent
                return;
              } catch (Exception e) {
                if (ConfigUtil.isDebug()) {
                  Log.w("r2core", e);
                }
                ch.cache.clear();
              } finally {
                IOUtil.closeQuietly(cacheIn);
              }
            }
            break;
          }
        }
      }
      if (ConfigUtil.isDebug()) {
        Log.d("r2core", "Request URL: "
                                 + "url= " + uri);
      }

      // Uses this thread's override client if one is set, otherwise the shared global client.
      HttpResponse res = getHttpClient().execute(req);

      int statusCode = res.getStatusLine().getStatusCode();
      statusCodeLocal.set(statusCode);
      // The listener decides whether the status is accepted. A rejected status leads to an
      // R2HttpResponseStatusException carrying the URI, the code and the reason phrase.
      boolean isStatusOK = listener.onStatusCheck(res.getStatusLine());
      if (isStatusOK) {
        if (handler != null) {
          // init runs before the body stream is opened, which gives the handler the declared
          // length.
          handler.init(res);
        }
        in = listener.onCreateResponseStream(res);
        // A body is stored only for a matched rule and an exact 200 response, even if the listener
        // accepted another status. The whole body is read into memory, copied to out, and stored
        // with the rule's maxAge only after the copy to out succeeds.
        if(ch != null && !ignoreCache && statusCode == HTTP_STATUS_OK) {
          // a failure while reading or copying the body fails the request, as without a cache
          try {
            buf = new ByteArrayOutputStream();
            if(handler == null) {
              IOUtil.copy(in, buf);
            } else {
              handler.drain(in, buf);
            }
            // Consuming the entity after the body is read lets the connection be released for
            // reuse.
            res.getEntity().consumeContent();
            byte[] bytes = buf.toByteArray();
            cacheIn = new ByteArrayInputStream(bytes);
            IOUtil.copy(cacheIn, out);
            ch.cache.set(uri, bytes, ch.maxAge);
          } catch (Exception e) {
            if (ConfigUtil.isDebug()) {
              Log.w("r2core", e);
            }
            throw e;
          }
        } else {
          if(handler == null) {
            IOUtil.copy(in, out);
          } else {
            handler.drain(in, out);
          }
          // Same release step as on the caching path.
          res.getEntity().consumeContent();
        }
      } else {
        throw new R2HttpResponseStatusException(
                uri,
                statusCode,
                res.getStatusLine().getReasonPhrase());
      }
    } catch (R2SystemException e) {
      // Each failure path aborts the request before it throws. R2SystemException passes through
      // unchanged, and other exceptions are wrapped with a message built by
      // getAccessUriForException.
      if (req != null) {
        req.abort();
      }
      throw e;
    } catch (ClientProtocolException e) {
      if (req != null) {
        req.abort();
      }
      throw new R2SystemException(
          "Failed to access "
              + getAccessUriForException(uri), e);
    } catch (Exception e) {
      if (req != null) {
        req.abort();
      }
      throw new R2SystemException(
          "Failed to access "
              + getAccessUriForException(uri), e);
    } finally {
      // Closes the response stream and any buffers from the cache paths, whether the call
      // succeeded or failed.
      IOUtil.closeQuietly(in);
      IOUtil.closeQuietly(buf);
      IOUtil.closeQuietly(cacheIn);
    }
  }

  /**
   * Outside debug mode, this drops everything from the first '?' so query values stay out of
   * exception messages; for example, a/b?x=1 becomes a/b. In debug mode, or when there is no '?',
   * the URI is returned unchanged.
   */
  static String getAccessUriForException(String uri) {
    String result = uri;
    if (!ConfigUtil.isDebug() && result != null) {
      int pos = result.indexOf('?');
      if (pos >= 0) {
        result = result.substring(0, pos);
      }
    }
    return result;
  }

  /**
   * urlの内容を指定されたファイルに保存します.
   *
   * @param url URL
   * @param file 保存ファイル
   */
  public static void toFile(String url, final File file)
      throws R2SystemException {

    // The file is opened, truncating any existing content, before the download starts. A
    // FileNotFoundException is wrapped, and the stream is closed in finally.
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
      toStream(url, out);
    } catch (FileNotFoundException e) {
      throw new R2SystemException(e);
    } finally {
      IOUtil.closeQuietly(out);
    }
  }

  /**
   * url先のソースを取得し、バイト配列 {@link byte[]}で返します。
   *
   * @return url先のソース
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static byte[] getContentAsBytes(String url)
      throws R2SystemException {
    return getContentAsBytes(url, null);
  }

  /**
   * url先のソースを取得し、バイト配列 {@link byte[]}で返します。
   *
   * @return url先のソース
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static byte[] getContentAsBytes(String url, OnHttpClientListener listener)
      throws R2SystemException {
    return getContentAsBytes(url, listener, false);
  }

  @SuppressWarnings("unused")
  public static byte[] getContentAsBytes(String url, OnHttpClientListener listener, boolean ignoreCache)
      throws R2SystemException {

    // The response is collected in memory, starting with a 4096-byte buffer that grows as needed,
    // and returned whole.
    ByteArrayOutputStream out = null;
    try {
      out = new ByteArrayOutputStream(4096);
      toStream(url, out, listener, null, ignoreCache);
      return out.toByteArray();
    } finally {
      IOUtil.closeQuietly(out);
    }
  }

  /**
   * url先のソースを取得し、文字列 {@link String}で返します。
   *
   * @return url先のソース
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static String getContentAsString(String url, String charset)
      throws R2SystemException {
    return getContentAsString(url, charset, null);
  }

  /**
   * url先のソースを取得し、文字列 {@link String}で返します。
   *
   * @return url先のソース
   * @throws R2SystemException 何らかの要因により、入出力にエラーが発生した場合
   */
  public static String getContentAsString(String url, String charset,
      OnHttpClientListener listener)
      throws R2SystemException {
    return getContentAsString(url, charset, listener, false);
  }

  public static String getContentAsString(String url, String charset,
                                          OnHttpClientListener listener, boolean ignoreCache)
          throws R2SystemException {
    // Decoding happens only after the whole body has been downloaded, so an unknown charset is
    // reported after the network call.
    byte[] bytes = getContentAsBytes(url, listener, ignoreCache);

    try {
      return new String(bytes, charset);
    } catch (UnsupportedEncodingException e) {
      throw new R2SystemException("Unsupported encoding: " + charset, e);
    }
  }

  /**
   * @param uriPattern キャッシュ対象のuri。正規表現が有効。
   * @param cache このuriでヒットした時に使うキャッシュ。nullの場合は登録しない。
   * @param maxAge キャッシュの有効時間。0以下の場合は登録しない。
   */
  public static void addCache(String uriPattern, Cache<byte[]> cache, long maxAge) {
    // Invalid arguments are ignored without error: a blank pattern, a null cache or a maxAge of 0
    // or less adds nothing. An invalid regex makes Pattern.compile throw. Rules are appended, so
    // earlier rules take priority in toStream.
    if(StringUtil.isNotBlank(uriPattern) && cache != null && maxAge > 0) {
      CacheHolder ch = new CacheHolder();
      ch.pattern = Pattern.compile(uriPattern);
      ch.cache = cache;
      ch.maxAge = maxAge;
      sCacheHolderList.add(ch);
    }
  }

  public static int getStatusCode() {
    // Returns the code recorded by the latest toStream call on the calling thread: 200 for a cache
    // hit, the server's code after a response, or 0 if the call failed before any response.
    return statusCodeLocal.get();
  }

  /**
   * Starts a chainable HttpClientContext for the URI. Nothing is sent until execute, getBytes or
   * getString is called.
   */
  public static HttpClientContext uri(String uri) {
    return new HttpClientContext(uri);
  }
}
