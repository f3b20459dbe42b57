/*
 * Gathers credentials, keys and server settings through a builder, then starts an authentication
 * task with them. Builder collects values through chained setters. setContext derives the app
 * version code and, when no URL is set yet, reads the server URL from manifest meta-data. build
 * checks the required values, records the OS API level and creates an immutable client. authorize
 * passes this client to a new AuthTask started by an async task runner. Results are delivered
 * through ResponseCallback.
 */
package calvizo.rid.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.ConfigUtil;

/**
 * リアルIDの認証クライアント.
 * 
 */
public final class RidAuthHttpClient {
    
    /**
     * These fields are package-private and final, set once in the constructor, so classes in this
     * package can read the request settings directly.
     */
    final String mClientId;
    final String mUserName;
    final String mPassword;
    /**
     * Builder has no setter for isReAuth, so clients created through build always carry false
     * here.
     */
    final boolean mIsReAuth;
    final boolean mIsAutoLogin;
    final String mAppVersion;
    final String mOsVersion;
    final ResponseCallback mCallback;
    final String mSecretKey;
    final String mServerUrl;
    final String mBasicAuthUser;
    final String mBasicAuthPassword;
    
    /**
     * This constructor is package-private. Builder.build is the public route, and it enforces the
     * non-null checks first.
     */
    RidAuthHttpClient(final String clientId, 
                            final String userName, 
                            final String password, 
                            final boolean isReAuth, 
                            final boolean isAutoLogin, 
                            final String appVersion, 
                            final String osVersion, 
                            final ResponseCallback callback, 
                            final String secretKey, 
                            final String serverUrl, 
                            final String basicAuthUser, 
                            final String basicAuthPassword) {
        mClientId = clientId;
        mUserName = userName;
        mPassword = password;
        mIsReAuth = isReAuth;
        mIsAutoLogin = isAutoLogin;
        mAppVersion = appVersion;
        mOsVersion = osVersion;
        mCallback = callback;
        mSecretKey = secretKey;
        mServerUrl = serverUrl;
        mBasicAuthUser = basicAuthUser;
        mBasicAuthPassword = basicAuthPassword;
    }
    
    /**
     * 認証を行う.
     */
    public void authorize() {
        // The client itself is passed to start, so the task works from this instance's field
        // values. Each call starts a new task.
        AsyncTaskRunnerFactory.newAsyncTaskRunner(new AuthTask()).start(this);
    }
    
    /**
     * {@link RidAuthHttpClient} のビルダークラス.
     * 
     */
    public static final class Builder {
        
        private String clientId;
        private String userName;
        private String password;
        /**
         * Auto-login and re-auth default to false.
         */
        private boolean isAutoLogin;
        private boolean isReAuth;
        private String appVersion;
        private String osVersion;
        private ResponseCallback callback;
        private String secretKey;
        private String serverUrl;
        private String basicAuthUser;
        private String basicAuthPassword;
        
        public Builder() {
        }

        /**
         * 必須：クライアントIDを設定する.
         * 
         * @param clientId クライアントID
         * @return {@link Builder#Builder()}
         */
        public Builder setClientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }
        
        /**
         * 必須：ユーザー名を設定する.
         * 
         * @param userName ユーザー名
         * @return {@link Builder#Builder()}
         */
        public Builder setUserName(final String userName) {
            this.userName = userName;
            return this;
        }
        
        /**
         * 必須：パスワードを設定する.
         * 
         * @param password パスワード
         * @return {@link Builder#Builder()}
         */
        public Builder setPassword(final String password) {
            this.password = password;
            return this;
        }
        
        /**
         * 任意：自動ログインの設定を行う(デフォルトは無効).
         * 
         * @param isAutoLogin 自動ログインする場合はtrue
         * @return {@link Builder#Builder()}
         */
        public Builder setAutoLogin(final boolean isAutoLogin) {
            this.isAutoLogin = isAutoLogin;
            return this;
        }
        
        /**
         * 必須：レスポンスのコールバックを設定する.
         * 
         * @param callback コールバック
         * @return {@link Builder#Builder()}
         */
        public Builder setResponseCallback(final ResponseCallback callback) {
            this.callback = callback;
            return this;
        }
        
        /**
         * 必須：シークレットキーを設定する.
         * 
         * @param secretKey リアルIDのクライアントシークレット
         * @return {@link Builder#Builder()}
         */
        public Builder setSecretKey(final String secretKey) {
            this.secretKey = secretKey;
            return this;
        }
        
        /**
         * 任意：Basic認証のユーザー名を設定する.
         * 
         * @param basicAuthUser Basic認証のユーザー名
         * @return {@link Builder#Builder()}
         */
        public Builder setBasicAuthUser(final String basicAuthUser) {
            this.basicAuthUser = basicAuthUser;
            return this;
        }
        
        /**
         * 任意：Basic認証のパスワードを設定する.
         * 
         * @param basicAuthPassword Basic認証のパスワード
         * @return {@link Builder#Builder()}
         */
        public Builder setBasicAuthPassword(final String basicAuthPassword) {
            this.basicAuthPassword = basicAuthPassword;
            return this;
        }

        /**
         * 必須(正常系認証フローでのみ必須)：コンテキストを設定することで、
         * アプリのバージョンを取得する.
         * 
         * @param context コンテキスト
         * @return {@link Builder#Builder()}
         */
        public Builder setContext(final Context context) {
            // appVersion is reset to "" first, so a null context or a failed lookup leaves ""
            // rather than null. If setContext is never called, appVersion stays null.
            appVersion = "";
            try {
                // A null context returns early and also skips the meta-data lookup. build then
                // throws unless serverUrl was set some other way.
                if (context == null) {
                    return this;
                }
                final PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // The integer versionCode is stored as text, for example 12 becomes "12".
                appVersion = String.valueOf(pkg.versionCode);
            } catch (final PackageManager.NameNotFoundException e) {
                if(ConfigUtil.isDebug()) {
                    Log.e("r2core", e.getMessage(), e);
                }
            }
            // The manifest value is only used when no URL is set yet. setServerUrl called before
            // setContext therefore wins, while called afterwards it overwrites. An empty meta-data
            // value is ignored.
            if (TextUtils.isEmpty(serverUrl)) {
                try {
                    final String value = ApplicationUtil.getMetaDataAsString(context, "R2_RID_AUTH_SERVER_URL");
                    if (!TextUtils.isEmpty(value)) {
                        serverUrl = value;
                    }
                } catch (Exception e) {
                    if(ConfigUtil.isDebug()) {
                        Log.e("r2core", e.getMessage(), e);
                    }
                }
            }
            return this;
        }

        /**
         * その他：テスト用の接続先サーバのURLを設定する.
         * 
         * @param serverUrl 接続先サーバ
         * @return {@link Builder#Builder()}
         * @throws IllegalAccessException 本番環境にてイリーガル実行した場合に発生
         */
        @Deprecated
        public Builder setServerUrl(final String serverUrl) throws IllegalAccessException {
            // Outside a debug configuration this throws the checked IllegalAccessException and
            // leaves serverUrl unchanged.
            if (!ConfigUtil.isDebug()) {
                throw new IllegalAccessException("the app is not built for debug.");
            }
            this.serverUrl = serverUrl;
            return this;
        }
        
        /**
         * {@link RidAuthHttpClient} の作成を行う.
         * 
         * @return {@link RidAuthHttpClient}
         */
        public RidAuthHttpClient build() {
            // The checks run in this order and report only the first missing value. Only null is
            // rejected, so empty strings pass.
            if (clientId == null) {
                throw new IllegalArgumentException("clientId may not be null.");
            }
            if (userName == null) {
                throw new IllegalArgumentException("userName may not be null.");
            }
            if (password == null) {
                throw new IllegalArgumentException("password may not be null.");
            }
            if (callback == null) {
                throw new IllegalArgumentException("callback may not be null.");
            }
            if (secretKey == null) {
                throw new IllegalArgumentException("secretKey may not be null.");
            }
            // serverUrl is null when neither setServerUrl nor the manifest meta-data supplied one,
            // including when setContext received a null context.
            if (serverUrl == null) {
                throw new IllegalArgumentException("context may not be null or meta-data 'R2_RID_AUTH_SERVER_URL' may not be defined in AndroidManifest.xml.");
            }
            // Basic credentials must be both set or both unset. A user with a null password
            // throws, while two nulls mean no Basic authentication.
            if ((basicAuthUser == null) != (basicAuthPassword == null)) {
                throw new IllegalArgumentException("If a basic user or a password is set, both of them can't be null.");
            }
            // The OS version is read at build time as the API level, for example 23 becomes "23".
            osVersion = String.valueOf(Build.VERSION.SDK_INT);
            return new RidAuthHttpClient(clientId, userName, password, isReAuth, isAutoLogin, appVersion, osVersion, callback, secretKey, serverUrl, basicAuthUser, basicAuthPassword);
        }
    }
    
    /**
     * {@link RidAuthHttpClient}のコールバッククラス.
     * 
     */
    public interface ResponseCallback {
        
        /**
         * 認証が成功した場合のコールバック.
         * 
         * @param responseAccessToken サーバから取得したアクセストークン
         */
        void onSuccessAuthorize(final String responseAccessToken);
        
        /**
         * 認証が失敗した場合のコールバック.
         * 
         * @param errorCode エラーコード
         */
        void onFailureAuthorize(final ErrorCode errorCode);
        
    }
}
