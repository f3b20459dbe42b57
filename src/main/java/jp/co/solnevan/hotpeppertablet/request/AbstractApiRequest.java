/*
 * Base for Volley requests that send form parameters and turn the response body into a typed
 * result. Volley calls getParams to build the body, parseNetworkResponse on a worker thread to
 * decode the bytes and hand the text to the subclass's parse, and deliverResponse on the main
 * thread to pass the result on. A JSONException thrown by parse becomes a ParseError for the error
 * listener instead of a result.
 */
package jp.co.solnevan.hotpeppertablet.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 会員系APIのリクエストの基底クラス
 * パラメータはフォームで送り、JSONのレスポンスを {@link #parse(int, String)} で読む。
 *
 * @param <T> レスポンスの型
 */
abstract class AbstractApiRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;

    private final Map<String, String> params;

    AbstractApiRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        // 会員情報はキャッシュしない
        setShouldCache(false);
    }

    /**
     * レスポンスを読む（ワーカースレッドで呼ばれる）
     *
     * @param statusCode HTTPステータス
     * @param json レスポンスの本文
     * @return レスポンス
     * @throws JSONException JSONとして読めない場合
     */
    protected abstract T parse(int statusCode, String json) throws JSONException;

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when the
            // header names none.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is not supported, the platform default charset decodes the
            // bytes instead.
            json = new String(response.data);
        }
        try {
            return Response.success(parse(response.statusCode, json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener gives a request whose result is dropped without error.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
