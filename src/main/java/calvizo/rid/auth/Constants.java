/*
 * Holds the fixed names and values shared by this package's sign-in code: form field and JSON
 * response keys, the body charset, and the two HTTP status codes that AuthTask handles before
 * reading JSON.
 */
package calvizo.rid.auth;

final class Constants {

    private Constants() {
    }

    static final String TOKEN_XML = "calvizo-rid-auth-accesstoken.xml";

    static final String TOKEN_PREFERENCE_KEY = "calvizo-rid-auth-accesstoken";
    static final String AUTH_ENC = "UTF-8";
    static final String META_DEFAULT_SERVER_URL_KEY = "R2_RID_AUTH_SERVER_URL";
    /**
     * A 500 response makes AuthTask drop the body and report SERVER_ERROR, while a 503 keeps the
     * body and looks for an error name inside it.
     */
    static final int UNEXPECTED_SERVER_DOWN_ERROR_CODE = 500;
    static final int EXPECTED_SERVER_DOWN_ERROR_CODE = 503;

    static class RequestParams {
        static final String GRANT_TYPE_KEY = "grant_type";
        static final String CLIENT_ID_KEY = "client_id";
        static final String USER_NAME_KEY = "username";
        static final String PASSWORD_KEY = "password";
        static final String RE_AUTH_KEY = "re_auth";
        static final String AUTO_LOGIN_KEY = "autoLoginFlg";
        static final String APP_VERSION_KEY = "app_version";
        static final String OS_VERSION_KEY = "os_version";
        /**
         * Only the grant type, client id, user name and password values feed the signature sent
         * under this key.
         */
        static final String HMAC_SIGNATURE_KEY = "hmac_signature";

        static final String GRANT_TYPE_VALUE = "grant.service.example";

        private RequestParams() {
        }
    }
    static class ResponseNames {
        static final String CODE = "code";
        static final String ERROR = "error";
        private ResponseNames() {
        }
    }
}
