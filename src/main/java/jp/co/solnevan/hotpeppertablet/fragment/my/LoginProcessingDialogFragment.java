/*
 * Runs a two-step login behind a progress dialog that has a cancel button. Once the activity
 * exists, the ID and password stored in the arguments go to an RID authorization client. On
 * success, the returned auth code is sent as a form request through a Volley queue to the login
 * web service. That second result reaches the host activity through LoginDialogFragmentCallback,
 * and then the dialog closes itself. An RID failure instead closes the dialog and shows the nested
 * AuthErrorDialogFragment with a message chosen from the error code. The callback field (set on
 * attach, cleared on detach) and the request field (cancelled on detach) keep late replies away
 * from a gone activity.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.LoginDto;
import jp.co.solnevan.hotpeppertablet.request.LoginRequest;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.HotpepperVolley;
import jp.co.solnevan.hotpeppertablet.util.Rikupon;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;

import calvizo.core.util.IdUtil;
import calvizo.rid.auth.ErrorCode;
import calvizo.rid.auth.RidAuthHttpClient;

/**
 * ログイン処理実行中に表示されるダイアログフラグメントを提供します。
 */
public class LoginProcessingDialogFragment extends DialogFragment
        implements Response.Listener<LoginDto>, Response.ErrorListener, View.OnClickListener {


    /*
     * Constant
     */

    /** ユーザID */
    private static final String KEY_ID = "KEY_ID";

    /** パスワード */
    private static final String KEY_PASSWORD = "KEY_PASSWORD";


    /*
     * Attribute
     */

    /** コールバック */
    private LoginDialogFragmentCallback callback;

    /** { @link LoginRequest } */
    private LoginRequest request;


    /*
     * Interface
     */

    /**
     * ログインダイアログ{ @link Fragment }のコールバック
     */
    public interface LoginDialogFragmentCallback {
        /**
         * ログインAPIに成功したときのコールバック
         * @param response ログインAPIレスポンス
         */
        void onLoginApiSuccess(LoginDto response);
        /**
         * ログインAPIに失敗したときのコールバック
         * @param error エラー
         */
        void onLoginApiError(VolleyError error);
    }


    /*
     * Constructor
     */

    /**
     * コンストラクタ
     */
    public LoginProcessingDialogFragment() {
        super();
    }

    /**
     * インスタンス取得
     * @param id ID
     * @param password パスワード
     * @return インスタンス
     */
    public static final LoginProcessingDialogFragment getInstance(String id, String password) {
        // Credentials go into the argument Bundle rather than fields, so a fragment that the
        // framework recreates through the no-argument constructor can still read them in
        // onActivityCreated.
        LoginProcessingDialogFragment instance = new LoginProcessingDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ID, id);
        arguments.putString(KEY_PASSWORD, password);
        instance.setArguments(arguments);
        return instance;
    }


    /*
     * Lifecycle
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host activity cannot receive login results; the message names both
        // the activity and the required interface.
        if (!(activity instanceof LoginDialogFragmentCallback)) {
            throw new ClassCastException(activity.getString(
                    R.string.msg_callback_class_cast_exception, activity.toString(),
                    LoginDialogFragmentCallback.class.getCanonicalName()));
        }
        this.callback = (LoginDialogFragmentCallback) activity;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback cleared, onResponse and onErrorResponse skip delivery and dismissal if
        // the login reply arrives after detach.
        this.callback = null;
        // リクエスト
        // すでにリクエスト処理を終えている場合もあるが、ダメ元でキャンセルする
        if (request != null) {
            // request is assigned only after RID authorization succeeds, so it is still null if
            // detach happens during the first step.
            request.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog in the app's default style with no title bar; its content comes from
        // onCreateView, where the cancel button is wired to onClick.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Default);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // ビューのインフレート
        View view = inflater.inflate(R.layout.loading_dialog_with_scroll, null);
        // リスナー設定
        view.findViewById(R.id.loading_dialog_cancel_Button).setOnClickListener(this);
        // ダイアログメッセージ設定
        TextView messageTextView = (TextView) view.findViewById(R.id.loading_dialog_msg_TextView);
        messageTextView.setText(R.string.msg_now_login);
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Authentication starts here so that getActivity() is non-null for the application context
        // the RID client needs; it runs on every call of onActivityCreated, including after
        // recreation.
        executeRidAuth(args.getString(KEY_ID), args.getString(KEY_PASSWORD));
    }


    /*
     * Network
     */

    /**
     * RIDの認証を実行します。
     * @param userName ユーザID
     * @param password パスワード
     */
    private void executeRidAuth(final String userName, String password) {
        // レスポンスハンドラの生成
        RidAuthHttpClient.ResponseCallback responseCallback = new RidAuthHttpClient.ResponseCallback() {

            // Both handlers check getActivity() first because the RID reply can come after detach;
            // without the check, executeSdaAuth would call getActivity() on a null activity.
            @Override
            public void onSuccessAuthorize(String authCode) {
                // デタッチされている場合は処理しない
                if (getActivity() == null) return;
                // RID認証に成功したのでSDA認証を実行する
                executeSdaAuth(userName, authCode);
            }

            @Override
            public void onFailureAuthorize(ErrorCode errorCode) {
                // デタッチされている場合は処理しない
                if (getActivity() == null) return;
                // RID認証エラー時の処理
                onRidAuthError(errorCode);
            }
        };
        // リクエストの生成
        Rikupon environment = Rikupon.MAIN;
        // The client combines the fixed Rikupon.MAIN values (client ID, key, basic-auth user and
        // password) with the typed user name and password; authorize() then reports back through
        // responseCallback.
        RidAuthHttpClient httpClient = new RidAuthHttpClient.Builder()
                .setContext(getActivity().getApplicationContext())
                .setClientId(environment.clientId)
                .setUserName(userName)
                .setPassword(password)
                .setSecretKey(environment.hMacKey)
                .setResponseCallback(responseCallback)
                .setBasicAuthUser(environment.basicAuthUser)
                .setBasicAuthPassword(environment.basicAuthPass)
                .build();
        // RID認証を実行
        httpClient.authorize();
    }

    /**
     * RID認証に失敗したときの処理を行います。
     * @param errorCode エラーコード
     */
    private void onRidAuthError(ErrorCode errorCode) {
        // エラーコードに応じて表示するメッセージを選択する
        int messageId = ErrorCode.SHORT_PASSWORD == errorCode
                ? R.string.msg_rid_error_short_password
                : ErrorCode.PROVISIONAL_PASSWORD == errorCode
                ? R.string.msg_rid_error_provisional_password
                : ErrorCode.INVALID_REQUEST == errorCode
                || ErrorCode.SERVER_ERROR == errorCode
                || ErrorCode.SorryServerPlanStopException == errorCode
                || ErrorCode.SorryServerTroubleException == errorCode
                ? R.string.msg_rid_error_serve_error
                : R.string.msg_rid_error_login_failed;
        // ダイアログ表示
        // The answer may come after the activity saved its state, so neither step may throw then.
        dismissAllowingStateLoss();
        // getActivity() is read after dismissing; this works only because the callback has already
        // confirmed the fragment is attached.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Message choice: SHORT_PASSWORD and PROVISIONAL_PASSWORD each get their own text.
        // INVALID_REQUEST, SERVER_ERROR and the two Sorry-server codes share the server-error
        // text. Any other code falls to the login-failed text. The error dialog goes to the
        // activity's FragmentManager under AuthErrorDialogFragment.TAG.
        HotpepperTabletUtil.showDialogFragment(fragmentManager, AuthErrorDialogFragment.TAG,
                AuthErrorDialogFragment.newInstance(getString(messageId)));
    }

    /**
     * Capのログイン認証を実行します。
     * @param authId ユーザID
     * @param authCode 認証コード
     */
    private void executeSdaAuth(String authId, String authCode) {
        // ログイン実行
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("format", "json");
        parameters.put("auth_id", authId);
        // auth_id is the RID user name and auth_code is the code RID returned; device_id is the
        // UUID from IdUtil with every hyphen stripped.
        parameters.put("device_id", IdUtil.getUUID(getActivity()).replaceAll("-", ""));
        parameters.put("device_kbn", "2");
        parameters.put("auth_code", authCode);
        String url = WsSettings.getLoginUrl();
        // The fragment is both success and error listener, so the reply lands in onResponse or
        // onErrorResponse; the request is kept so onDetach can cancel it.
        request = new LoginRequest(url, this, this, parameters);
        HotpepperVolley.getRequestQueue(getActivity(), HotpepperVolley.QueueType.API).add(request);
    }

    /*
     * Listener
     */

    /**
     * ログインAPIリクエストに成功した時の処理を行います。
     * {@inheritDoc}
     */
    @Override
    public void onResponse(LoginDto response) {
        // ダイアログを閉じる
        if (callback != null) {
            // The activity is told first and the dialog closed after; dismissAllowingStateLoss
            // lets the dismissal pass even if the activity has already saved its state.
            callback.onLoginApiSuccess(response);
            dismissAllowingStateLoss();
        }
    }

    /**
     * ログインAPIリクエストに失敗した時の処理を行います。
     * {@inheritDoc}
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // ダイアログを閉じる
        if (callback != null) {
            // Same order as onResponse: the activity gets the VolleyError, then the dialog closes;
            // a detached fragment drops the error.
            callback.onLoginApiError(error);
            dismissAllowingStateLoss();
        }
    }

    /**
     * ここで想定している任意のViewのリスナー
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // ダイアログを閉じる
        dismiss();
    }


    /*
     * nested classes
     */

    /**
     * RID認証に失敗した際に表示するエラーダイアログを提供します。
     */
    public static class AuthErrorDialogFragment extends DialogFragment {

        /*
         * Constant
         */

        /** クラスの完全修飾名 */
        public static final String TAG = AuthErrorDialogFragment.class.getName();

        /** エラーメッセージ */
        public static final String KEY_MSG = "KEY_MSG";


        /*
         * Constructor
         */

        /**
         * コンストラクタ
         * {@link #newInstance(String)}メソッドを使用して構築してください。
         */
        public AuthErrorDialogFragment() {
            super();
        }

        /**
         * インスタンスの生成を行います。
         * @param errorMsg エラーメッセージ
         * @return インスタンス
         */
        public static AuthErrorDialogFragment newInstance(String errorMsg) {
            // The message travels in arguments so it survives recreation through the public
            // no-argument constructor.
            Bundle args = new Bundle();
            args.putString(KEY_MSG, errorMsg);
            AuthErrorDialogFragment instance = new AuthErrorDialogFragment();
            instance.setArguments(args);
            return instance;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            String errorMsg = bundle.getString(KEY_MSG);
            // The OK button has no listener, so tapping it only closes the AlertDialog.
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(errorMsg)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            return dialog;
        }

    }

}
