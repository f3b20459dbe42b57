/*
 * Sends one sign-in request carrying a client id, user name, password and HMAC signature on a
 * background thread, and reports the outcome to the callback held by the RidAuthHttpClient passed
 * to execute. doInBackground builds the signed form body, posts it, and records the HTTP status.
 * It then either parses the body as JSON or, for a 503 response, keeps the raw text. onPostExecute
 * turns the status, JSON and saved text into at most one onSuccessAuthorize or onFailureAuthorize
 * call. The status and saved text are fields because they must travel from the background step to
 * the UI-thread step, which receives only the JSON.
 */
package calvizo.rid.auth;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;
import calvizo.rid.auth.Constants.RequestParams;
import calvizo.rid.auth.Constants.ResponseNames;

class AuthTask extends AsyncTask<RidAuthHttpClient, Void, JSONObject> {
    /**
     * Held weakly, so a running or finished task does not keep the callback reachable; if it has
     * been collected by onPostExecute, the result is dropped without a call.
     */
    private WeakReference<RidAuthHttpClient.ResponseCallback> mCallback;

    /**
     * Set only once a response arrives; if an exception ends doInBackground earlier, the 0 falls
     * to the default branch in onPostExecute, and the null JSON then yields UNKNOWN.
     */
    private int mStatusCode = 0;

    /**
     * Raw body of a 503 response, searched for an error name in onPostExecute; it stays null for
     * every other status.
     */
    private String mExpectedServerDownErrorCode;

    @Override
    protected JSONObject doInBackground(RidAuthHttpClient... parameters) {
        // Only the first argument passed to execute is read; its callback is captured here, on the
        // background thread.
        final RidAuthHttpClient client = parameters[0];
        mCallback = new WeakReference<RidAuthHttpClient.ResponseCallback>(client.mCallback);

        final List<NameValuePair> params = createParams(
                client.mClientId, client.mUserName, client.mPassword,
                client.mIsReAuth, client.mIsAutoLogin,
                client.mAppVersion, client.mOsVersion, client.mSecretKey);
        try {
            final HttpPost httpPost = createHttpPost(params, client.mServerUrl);
            final HttpResponse response = auth(httpPost, client.mBasicAuthUser, client.mBasicAuthPassword);
            if (ConfigUtil.isDebug()){
                for(Header header : response.getAllHeaders()){
                    Log.d("r2core", "response header : " + header.getName() + "=" + header.getValue());
                }
            }
            mStatusCode = response.getStatusLine().getStatusCode();
            if(ConfigUtil.isDebug()){
                Log.d("r2core", "status code : " + mStatusCode);
            }
            // Both server-down statuses return null before any JSON parsing. For 500 the entity is
            // consumed so the connection's resources are released, even though the body is not
            // used.
            switch(mStatusCode){
            case Constants.UNEXPECTED_SERVER_DOWN_ERROR_CODE:
                response.getEntity().consumeContent();
                return null;
            case Constants.EXPECTED_SERVER_DOWN_ERROR_CODE:
                // Kept as plain text rather than JSON, because the error name is found by matching
                // inside the body, not by reading a key.
                mExpectedServerDownErrorCode = extractResponseBody(response);
                return null;
            default:
                break;
            }
            return responseToJson(response);
        } catch (IllegalStateException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (UnsupportedEncodingException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (IOException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (KeyManagementException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (UnrecoverableKeyException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (KeyStoreException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (NoSuchAlgorithmException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        } catch (CertificateException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        }

        // Reached after any of the caught exceptions. Returning null with mStatusCode at 0 or a
        // normal status makes onPostExecute report UNKNOWN.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        final RidAuthHttpClient.ResponseCallback callback = mCallback.get();
        if (callback == null) {
            if(ConfigUtil.isDebug()){
                Log.d("r2core", "Rid auth has no callback instance.");
            }
            return;
        }

        // The status is checked before the null-JSON check because both server-down cases also
        // arrive with null JSON and need their own error codes.
        switch(mStatusCode){
        case Constants.UNEXPECTED_SERVER_DOWN_ERROR_CODE:
            callback.onFailureAuthorize(
                    ErrorCode.SERVER_ERROR);
            return;
        case Constants.EXPECTED_SERVER_DOWN_ERROR_CODE:
            callback.onFailureAuthorize(
                    ErrorCode.fromResponseErrorCodeContained(mExpectedServerDownErrorCode));
            return;
        default:
            break;
        }

        if (json == null) {
            callback.onFailureAuthorize(ErrorCode.UNKNOWN);
            return;
        }

        try {
            // getString throws when the code key is missing, and an empty code is not treated as
            // success; in both cases control moves on to the error lookup below.
            String code = json.getString(ResponseNames.CODE);
            if (!TextUtils.isEmpty(code)) {
                callback.onSuccessAuthorize(code);
                return;
            }
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
        }

        try {
            // The error text is upper-cased and matched to an enum name, and any unmatched name
            // becomes UNKNOWN; a missing error key also ends in UNKNOWN through the catch.
            ErrorCode error = ErrorCode.fromResponseErrorCode(
                    json.getString(ResponseNames.ERROR));
            callback.onFailureAuthorize(error);
        } catch (JSONException e) {
            if (ConfigUtil.isDebug()){
                Log.e("r2core", e.getMessage(), e);
            }
            callback.onFailureAuthorize(ErrorCode.UNKNOWN);
        }
    }

    /**
     * Builds nine form pairs: eight request fields, then the signature. The booleans are sent as
     * "1" or "0", so isReAuth = true gives re_auth=1.
     */
    private static List<NameValuePair> createParams(
            String clientId, String userName, String password,
            boolean isReAuth, boolean isAutoLogin,
            String appVersion, String osVersion, String secretKey) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(
                RequestParams.GRANT_TYPE_KEY,
                RequestParams.GRANT_TYPE_VALUE));
        params.add(new BasicNameValuePair(RequestParams.CLIENT_ID_KEY, clientId));
        params.add(new BasicNameValuePair(RequestParams.USER_NAME_KEY, userName));
        params.add(new BasicNameValuePair(RequestParams.PASSWORD_KEY, password));
        params.add(new BasicNameValuePair(RequestParams.RE_AUTH_KEY, isReAuth ? "1" : "0"));
        params.add(new BasicNameValuePair(RequestParams.AUTO_LOGIN_KEY, isAutoLogin ? "1" : "0"));
        params.add(new BasicNameValuePair(RequestParams.APP_VERSION_KEY, appVersion));
        params.add(new BasicNameValuePair(RequestParams.OS_VERSION_KEY, osVersion));

        // The signature is computed from the secret key and only these four entries. The version
        // and flag fields are sent without being part of it, so changing them leaves the signature
        // the same.
        Map<String, String> signedParams = new HashMap<String, String>(params.size());
        signedParams.put(RequestParams.GRANT_TYPE_KEY, RequestParams.GRANT_TYPE_VALUE);
        signedParams.put(RequestParams.CLIENT_ID_KEY, clientId);
        signedParams.put(RequestParams.USER_NAME_KEY, userName);
        signedParams.put(RequestParams.PASSWORD_KEY, password);
        params.add(new BasicNameValuePair(
                RequestParams.HMAC_SIGNATURE_KEY,
                HmacBuilder.createSignature(secretKey, signedParams)));
        return params;
    }

    private static HttpPost createHttpPost(
            List<NameValuePair> params, String requestUrl
            ) throws UnsupportedEncodingException {
        final HttpPost httppost = new HttpPost(requestUrl);
        // The pairs are sent URL-encoded as a form body in the shared AUTH_ENC charset.
        httppost.setEntity(new UrlEncodedFormEntity(params, Constants.AUTH_ENC));
        return httppost;
    }

    private static HttpResponse auth(HttpPost httpPost, String basicAuthUser, String basicAuthPassword)
    throws IOException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException{
        // The cast requires getHttpClient to return a DefaultHttpClient; any other type would
        // throw ClassCastException here.
        final DefaultHttpClient httpClient = (DefaultHttpClient)HttpClientUtil.getHttpClient();
        // Only in debug builds is the client passed to SslSelfCert together with the basic-auth
        // user and password for the request URI; the target URI and request headers are also
        // logged.
        if(ConfigUtil.isDebug()){
            SslSelfCert.allowSelfCert(httpClient);
            SslSelfCert.putBasicAuth(httpClient, httpPost.getURI(), basicAuthUser, basicAuthPassword);

            Log.d("r2core", "送信先:\n" + httpPost.getURI().toString());
            for(Header header : httpPost.getAllHeaders()){
                Log.d("r2core", "request header : " + header.getName() + "=" + header.getValue());
            }
        }
        return httpClient.execute(httpPost);
    }

    private static JSONObject responseToJson(HttpResponse response)
    throws ParseException, IOException, JSONException {
        String content = extractResponseBody(response);
        if(ConfigUtil.isDebug()){
            Log.d("r2core", "rid auth response json : " + content);
        }
        // A body that is not a JSON object throws JSONException, which doInBackground catches and
        // turns into a null result.
        return new JSONObject(content);
    }

    private static String extractResponseBody(HttpResponse response)
    throws ParseException, IOException {
        // AUTH_ENC is used as the fallback charset when the response entity does not declare one.
        return EntityUtils.toString(response.getEntity(), Constants.AUTH_ENC);
    }
}
