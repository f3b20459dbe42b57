/*
 * Runs the login screen: it checks the entered ID and password, hands them to the host activity
 * through LoginFragmentCallback, and then receives the outcome through onLoginApiSuccess or
 * onLoginApiError, which the host must call. Whether arguments are present decides the mode. With
 * a shop, the screen uses the reserve-style registration text and link parameters, adds shop
 * parameters to redirect links and ends in onLoginSuccessWithReserve instead of onLoginSuccess.
 * The last ID sent is kept in sendedRid until a normal success sends it to RidLog, and the
 * auto-login checkbox decides how the access token is saved. The remaining buttons open outside
 * pages through ACTION_VIEW intents.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.LoginDto;
import jp.co.solnevan.hotpeppertablet.fragment.OneTimeTokenCallback;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.ToastUtil;
import calvizo.rid.log.RidLog;

/**
 * ログイン画面のFragment
 * 
 */
public class LoginFragment extends Fragment implements OnClickListener, OnCheckedChangeListener,
        OneTimeTokenCallback {

    /**
     * コールバック
     * 
     */
    public interface LoginFragmentCallback {
        /**
         * ログイン通信実行
         * 
         * @param loginId ログインID
         * @param password パスワード
         */
        void onLogin(String loginId, String password);

        /**
         * ログイン成功時
         */
        void onLoginSuccess();

        /**
         * ログイン成功時（予約の場合）
         */
        void onLoginSuccessWithReserve();

        /**
         * アラートダイアログ表示
         * 
         * @param message メッセージリソースID
         */
        void onShowAlertDialog(int message);

        /**
         * リダイレクトダイアログ表示
         * 
         * @param url リダイレクトURL
         * @param message メッセージリソースID
         */
        void onShowRedirectDialog(String url, int message);
    }

    /**
     * The host activity, set in onAttach and cleared in onDetach; onLoginApiSuccess does nothing
     * while it is null.
     */
    private LoginFragmentCallback callback;

    private EditText idEditText;
    private EditText passwordEditText;
    /**
     * Its checked state decides which token store is used on success and which boolean path
     * segment goes into the returnUri of redirect links.
     */
    private CheckBox autoLoginCheckBox;

    /** 1度送信したIDを保持 */
    private String sendedRid;

    /** bkパラメータキー */
    private static final String GET_KEY_BK = "bk";
    /** bkパラメータ値（直アクセ） */
    private static final String GET_VALUE_BK_MYPAGE = "0";
    /** bkパラメータ値 */
    private static final String GET_VALUE_BK_TOP = "3";
    /** bkパラメータ値（リダイレクト時） */
    private static final String GET_VALUE_BK_FAX_INPUT = "4";
    /** SPパラメータキー */
    private static final String GET_KEY_SP = "SP";
    /** VOSカウンタキー */
    private static final String GET_KEY_VOS = "vos";

    /** ログインボタン接頭辞テキストの拡大率 */
    private static final float LOGIN_PREFIX_SCALE = 0.6f;

    /**
     * インスタンスを取得
     * 
     * @return インスタンス
     */
    public static LoginFragment getInstance(WsResponseGourmetItemDto shop) {
        // The shop is the only argument. Once set, getArguments is non-null even if the shop
        // itself is null, and the later args checks treat a non-null bundle as the reserve case.
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putParcelable(WsResponseGourmetItemDto.PARAM_NAME, shop);
        fragment.setArguments(args);

        return fragment;
    }

    /* (non Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time if the host does not implement the callback, because the login
        // request, the alerts and the success handling all go through it.
        if (activity instanceof LoginFragmentCallback) {
            callback = (LoginFragmentCallback) activity;
        } else {
            throw new ClassCastException(activity.getString(R.string.msg_callback_class_cast_exception,
                    activity.toString(), LoginFragmentCallback.class.getCanonicalName()));
        }
    }

    /* (non Javadoc)
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach so that a login result arriving later is skipped by the null check in
        // onLoginApiSuccess.
        callback = null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, null);

        // Fixes the root view to the card width dimension while filling the parent's height.
        int width = (int) getResources().getDimension(R.dimen.deck_card_width);
        view.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));

        idEditText = (EditText) view.findViewById(R.id.login_id_EditText);
        passwordEditText = (EditText) view.findViewById(R.id.login_password_EditText);

        TextView registMemberMessageTextView = (TextView) view.findViewById(R.id.regist_member_information_TextView);
        Button registButton = (Button) view.findViewById(R.id.login_registmember_Button);

        Bundle args = getArguments();
        if (args != null) {
            WsResponseGourmetItemDto shop = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);

            // Picks the registration message: the prefix plus the reserve campaign's catch copy if
            // it has one, otherwise the base campaign's, otherwise the default text. For example,
            // a reserveCampaign with an empty catchCopy and a baseCampaign with catchCopy set
            // shows the prefix plus the base copy.
            if ((shop.reserveCampaign == null || TextUtils.isEmpty(shop.reserveCampaign.catchCopy))
                    && (shop.baseCampaign == null || TextUtils.isEmpty(shop.baseCampaign.catchCopy))) {
                registMemberMessageTextView.setText(getString(R.string.msg_regist_member_information_prefix)
                        + getString(R.string.msg_regist_member_information_default));
            } else {
                if (shop.reserveCampaign != null && !TextUtils.isEmpty(shop.reserveCampaign.catchCopy)) {
                    registMemberMessageTextView.setText(getString(R.string.msg_regist_member_information_prefix)
                            + shop.reserveCampaign.catchCopy);
                } else {
                    registMemberMessageTextView.setText(getString(R.string.msg_regist_member_information_prefix)
                            + shop.baseCampaign.catchCopy);
                }
            }
            // With a shop, the register button uses the reserve label; without arguments it gets
            // the plain label and the default message.
            registButton.setText(R.string.label_regist_member_reserve);
        } else {
            registMemberMessageTextView.setText(getString(R.string.msg_regist_member_information_prefix)
                    + getString(R.string.msg_regist_member_information_default));
            registButton.setText(R.string.label_regist_member);
        }

        registButton.setOnClickListener(this);

        Button loginButton = (Button) view.findViewById(R.id.login_login_Button);
        // Makes only the prefix smaller, at 0.6 of normal size. The span covers index 0 up to the
        // prefix length, and SPAN_EXCLUSIVE_EXCLUSIVE stops it spreading onto the label appended
        // next. With a 3-character prefix the span covers 0 to 3 and the appended label stays at
        // full size.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(LOGIN_PREFIX_SCALE);
        SpannableStringBuilder stringSpan = new SpannableStringBuilder(getString(R.string.label_login_prefix));
        stringSpan.setSpan(sizeSpan, 0, stringSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringSpan.append(getString(R.string.label_login));
        loginButton.setText(stringSpan);
        loginButton.setOnClickListener(this);

        autoLoginCheckBox = (CheckBox) view.findViewById(R.id.auto_login_checkbox);
        // Auto-login starts checked only on a fresh screen; on recreation the checkbox keeps
        // whatever state the view restores.
        if (savedInstanceState == null) {
            autoLoginCheckBox.setChecked(true);
        }

        ((CheckBox) view.findViewById(R.id.show_password_checkbox)).setOnCheckedChangeListener(this);
        // All of these links share onClick, which branches on the clicked view's ID.
        view.findViewById(R.id.password_remind).setOnClickListener(this);
        view.findViewById(R.id.password_change).setOnClickListener(this);
        view.findViewById(R.id.password_change_mobile).setOnClickListener(this);
        view.findViewById(R.id.password_change_suggestion).setOnClickListener(this);
        view.findViewById(R.id.recruit_id_trem_bottom).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_bottom).setOnClickListener(this);
        view.findViewById(R.id.recruit_group_link).setOnClickListener(this);
        view.findViewById(R.id.ponta_web_terms_buttom).setOnClickListener(this);

        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Registration link without arguments: it carries the direct-access bk value
        // (GET_VALUE_BK_MYPAGE). With a shop it carries GET_VALUE_BK_TOP plus the shop ID under
        // SP. Each case sends its own vos value.
        if (v.getId() == R.id.login_registmember_Button) {
            HotpepperTabletApplication.trackEvent("Login", "RegistryClick", null, -1);
            // 会員登録
            Uri.Builder builder = Uri.parse(WsSettings.getRegistUrl()).buildUpon();
            Bundle args = getArguments();
            if (args == null) {
                builder.appendQueryParameter(GET_KEY_VOS, "cpshppprosmaf140303002");
                builder.appendQueryParameter(GET_KEY_BK, GET_VALUE_BK_MYPAGE);
            } else {
                WsResponseGourmetItemDto shop = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);
                builder.appendQueryParameter(GET_KEY_VOS, "cpshppprosmaf140303004");
                builder.appendQueryParameter(GET_KEY_BK, GET_VALUE_BK_TOP);
                builder.appendQueryParameter(GET_KEY_SP, shop.id);
            }
            // Opens the built URL as an ACTION_VIEW intent through the shared helper, passing
            // browser_boot_error as its message resource; the other link branches use the same
            // call.
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW,
                    builder.build()), R.string.browser_boot_error);

        } else if (v.getId() == R.id.login_login_Button) {
            HotpepperTabletApplication.trackEvent("Login", "LoginClick", null, -1);
            // ログイン
            String loginId = idEditText.getText().toString();
            if (TextUtils.isEmpty(loginId)) {
                callback.onShowAlertDialog(R.string.msg_require_loginid);
                return;
            }
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                callback.onShowAlertDialog(R.string.msg_require_password);
                return;
            }

            // The request itself runs in the host. The ID is stored afterwards so that a later
            // normal success in onLoginApiSuccess can send it once.
            callback.onLogin(loginId, password);

            sendedRid = loginId;

        } else if (v.getId() == R.id.password_remind) {
            HotpepperTabletApplication.trackEvent("Login", "PasswordForgot", null, -1);
            // パスワードリマインダ
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(WsSettings.getPasswordReminderUrl())), R.string.browser_boot_error);

        } else if (v.getId() == R.id.password_change) {
            HotpepperTabletApplication.trackEvent("Login", "PasswordChange", null, -1);
            // PC版パスワード変更
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(WsSettings.getPasswordChangeUrl())), R.string.browser_boot_error);

        } else if (v.getId() == R.id.password_change_mobile) {
            // モバイル版パスワード変更
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(WsSettings.getMobilePasswordChangeUrl())), R.string.browser_boot_error);

        } else if (v.getId() == R.id.recruit_id_trem_bottom) {
            HotpepperTabletApplication.trackEvent("Login", "RecruitIDTerms", null, -1);
            String contactUrl = getString(R.string.url_recruit_id_terms);
            // Unlike the settings-based links above, this link and the next few read their address
            // from a string resource or a literal.
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(contactUrl)), R.string.browser_boot_error);

        } else if (v.getId() == R.id.privacy_policy_bottom) {
            HotpepperTabletApplication.trackEvent("Login", "PrivacyPolicy", null, -1);
            String surveyUrl = getString(R.string.url_privacy_policy);
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(surveyUrl)), R.string.browser_boot_error);

        } else if (v.getId() == R.id.recruit_group_link) {
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://www.corporate.example/")), R.string.browser_boot_error);

        } else if (v.getId() == R.id.password_change_suggestion) {
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://points.example/sp/doc/info/pwchange/")), R.string.browser_boot_error);

        } else if (v.getId() == R.id.ponta_web_terms_buttom) {
            String contactUrl = getString(R.string.url_ponta_web_terms);
            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri
                    .parse(contactUrl)), R.string.browser_boot_error);

        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
     * boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // パスワード表示
        int position = passwordEditText.getSelectionStart();
        // Checked shows the password as visible text and unchecked masks it again; both keep
        // TYPE_CLASS_TEXT, so only the display changes, not the text.
        if (isChecked) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the caret back at the selection start read before the input type changed, so
        // toggling does not move it.
        passwordEditText.setSelection(position);
    }

    /**
     * ログイン成功時
     * 
     * @param response レスポンス
     */
    public void onLoginApiSuccess(LoginDto response) {
        // Runs only while attached. The branches go in this order: a missing result, a status
        // other than OK, a missing auth, redirect status "0", redirect status "1", and finally the
        // normal login.
        if (callback != null) {
            try {
                Bundle args = getArguments();

                // No result body: counted as a failure, and the toast is skipped when responseCode
                // is 503.
                if (response.result == null || response.result.results == null) {
                    HotpepperTabletApplication.trackEvent("Login", "LoginFailed", null, -1);
                    // 503の場合はトーストを表示しない
                    if (response.responseCode != 503) {
                        ToastUtil.showToast(getActivity(), R.string.msg_can_not_get_content);
                    }
                    return;
                }

                // Any status other than exactly "OK", including null, takes the login-failure
                // toast.
                if (!"OK".equals(response.result.results.status)) {
                    HotpepperTabletApplication.trackEvent("Login", "LoginFailed", null, -1);
                    // ログイン失敗時
                    ToastUtil.showToast(getActivity(), R.string.msg_login_failure);

                } else {
                    // ログイン成功
                    if (response.result.results.auth == null) {
                        HotpepperTabletApplication.trackEvent("Login", "LoginFailed", null, -1);
                        // アクセストークン無しで正常レスポンスはおかしい（すべての項目がnullかもしれないが）
                        ToastUtil.showToast(getActivity(), R.string.msg_can_not_get_content);
                    } else if ("0".equals(response.result.results.auth.redirectStatus)
                            && !TextUtils.isEmpty(response.result.results.auth.redirectUrl)) {
                        // Redirect status "0" with a non-empty redirectUrl: the user is offered
                        // that URL, with a returnUri that leads back into the app.
                        HotpepperTabletApplication.trackEvent("Login", "CapShiftLogin", null, -1);
                        // キャップシフト時
                        Uri.Builder redirectBuilder = Uri.parse(response.result.results.auth.redirectUrl).buildUpon();
                        // The return URI is the app's top URI with "true" or "false" appended as a
                        // path segment from the checkbox, so a checked box gives a path ending in
                        // /true.
                        String folder = Uri.parse("jp.recruit.hotpepper.tablet://top").buildUpon().appendPath(
                                String.valueOf(autoLoginCheckBox.isChecked())).toString();
                        redirectBuilder.appendQueryParameter("returnUri", folder);
                        // With a shop, the redirect also carries GET_VALUE_BK_FAX_INPUT under bk
                        // and the shop ID under SP.
                        if (args != null) {
                            WsResponseGourmetItemDto shop = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);
                            redirectBuilder.appendQueryParameter(GET_KEY_BK, GET_VALUE_BK_FAX_INPUT);
                            redirectBuilder.appendQueryParameter(GET_KEY_SP, shop.id);
                        }
                        // The host shows the dialog with this URL; this branch and the status "1"
                        // branch differ only in the message resource.
                        callback.onShowRedirectDialog(redirectBuilder.toString(), R.string.msg_not_groumet_member);
                    } else if ("1".equals(response.result.results.auth.redirectStatus)
                            && !TextUtils.isEmpty(response.result.results.auth.redirectUrl)) {
                        // Status "1" builds the same URL as status "0". A status of "0" or "1"
                        // with an empty redirectUrl skips both branches and is handled as a normal
                        // login.
                        HotpepperTabletApplication.trackEvent("Login", "4NumLogin", null, -1);
                        // 4桁パスワードログイン時
                        Uri.Builder redirectBuilder = Uri.parse(response.result.results.auth.redirectUrl).buildUpon();
                        String folder = Uri.parse("jp.recruit.hotpepper.tablet://top").buildUpon().appendPath(
                                String.valueOf(autoLoginCheckBox.isChecked())).toString();
                        redirectBuilder.appendQueryParameter("returnUri", folder);
                        if (args != null) {
                            WsResponseGourmetItemDto shop = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);
                            redirectBuilder.appendQueryParameter(GET_KEY_BK, GET_VALUE_BK_FAX_INPUT);
                            redirectBuilder.appendQueryParameter(GET_KEY_SP, shop.id);
                        }
                        callback.onShowRedirectDialog(redirectBuilder.toString(), R.string.msg_password_ditit);
                    } else {
                        // こっちが通常のメインステータス
                        if (sendedRid != null) {
                            // Sends the stored ID once and clears it, so a repeated success
                            // without a new login sends nothing.
                            RidLog.sendLoginLogWithRID(sendedRid);
                            sendedRid = null;
                        }

                        // Existing auth info is removed first, then the checkbox chooses between
                        // the auto-login and plain login token stores, both saved with the
                        // response's expire value.
                        HotpepperTabletUtil.removeAuthInfo(getActivity());
                        if (autoLoginCheckBox.isChecked()) {
                            HotpepperTabletUtil.saveAutoLoginAccessToken(getActivity(),
                                    response.result.results.auth.accessToken, response.result.results.auth.expire);
                        } else {
                            HotpepperTabletUtil.saveLoginAccessToken(getActivity(),
                                    response.result.results.auth.accessToken, response.result.results.auth.expire);
                        }

                        // Without arguments the host gets the plain success callback; with a shop
                        // it gets the reserve variant.
                        if (args == null) {
                            callback.onLoginSuccess();
                        } else {
                            callback.onLoginSuccessWithReserve();
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException thrown while handling the response is only written to the
                // debug log, and the user sees no message.
                LogUtil.d("HotPepperTablet", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * ログイン失敗時
     * 
     * @param error レスポンス
     */
    public void onLoginApiError(VolleyError error) {
        // Every error is tracked as a failure. The toast is skipped only when the error carries a
        // network response with status 503, and it is shown when there is no network response at
        // all.
        HotpepperTabletApplication.trackEvent("Login", "LoginFailed", null, -1);
        // 503の場合はトーストを表示しない
        if (error.networkResponse == null || error.networkResponse.statusCode != 503) {
            ToastUtil.showToast(getActivity(), R.string.msg_can_not_get_content);
        }
    }

    /*
     * (non-Javadoc)
     * @see jp.co.solnevan.hotpeppertablet.fragment.OneTimeTokenCallback#onGetOnetimeToken(java.lang.String)
     */
    @Override
    public void onGetOnetimeToken(String onetimeToken) {
        // Opens the reservation page with the vos value always added. authToken is added only for
        // a non-empty token, so an empty or null token still opens the page, just without it.
        Uri.Builder builder = Uri.parse(WsSettings.getReserveUrl()).buildUpon();
        builder.appendQueryParameter(GET_KEY_VOS, "cpshppprosmaf140303004");

        if (!TextUtils.isEmpty(onetimeToken)) {
            builder.appendQueryParameter("authToken", onetimeToken);
            // autoLogin is only ever sent as "true"; when auto-login is off, the parameter is left
            // out.
            if (HotpepperTabletUtil.isAutoLogin(getActivity())) {
                builder.appendQueryParameter("autoLogin", "true");
            }
        }

        HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, builder
                .build()), R.string.browser_boot_error);
    }
}
