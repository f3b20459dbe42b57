/*
 * Sends one log request over HTTPS on a background thread to /CSP/pap010/log on the configured
 * site domain. The request carries three fixed query parameters followed by any key-value pairs
 * passed to execute. The response bytes are discarded and an R2SystemException from the request is
 * caught and dropped, so the caller never learns the outcome.
 */
package jp.co.solnevan.hotpeppertablet.log;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import jp.co.solnevan.hotpeppertablet.util.WsSettings;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.HttpClientUtil;
import calvizo.core.util.KeyValue;

/**
 *
 * アプリログ
 *
 */
public class AppLog extends AsyncTask<KeyValue<String, String>, Void, Void> {

    private static final KeyValue<String, String> DEFAULT_F = new KeyValue<String, String>("f", "04");
    private static final KeyValue<String, String> DEFAULT_K = new KeyValue<String, String>("k", "disp");
    private static final KeyValue<String, String> DEFAULT_IMAGE = new KeyValue<String, String>("image", "false");

    private Context context;

    public AppLog(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so a pending task does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Void doInBackground(KeyValue<String, String>... values) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.encodedAuthority(WsSettings.getSiteDomain());
        builder.path("/CSP/pap010/log");
        builder.appendQueryParameter(DEFAULT_F.key, DEFAULT_F.value);
        builder.appendQueryParameter(DEFAULT_K.key, DEFAULT_K.value);
        builder.appendQueryParameter(DEFAULT_IMAGE.key, DEFAULT_IMAGE.value);
        // Caller pairs are appended after the defaults, so passing f, k or image again adds a
        // second parameter with that name rather than replacing the default.
        for (KeyValue<String, String> value : values) {
            builder.appendQueryParameter(value.key, value.value);
        }
        try {
            HttpClientUtil.getContentAsBytes(builder.toString());
        } catch (R2SystemException e) {}
        return null;
    }
}
