/*
 * Shows the member page: a greeting with the nickname, the point total or a service-stop notice,
 * and links that open web pages in a browser. The fragment fetches nothing itself. Through
 * MyPageFragmentCallback it asks the host activity for member status on every resume, for a
 * one-time token, and for logout confirmation, logout or a login prompt. The activity answers by
 * calling onGetCapMemberStatus or onGetOnetimeToken. Links that need a token record which button
 * started the request so the answer can pick the URL, and that ID is kept across recreation in the
 * saved state.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.NumberFormat;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.OneTimeTokenCallback;
import jp.co.solnevan.hotpeppertablet.response.CapMemberResponse;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;

import calvizo.core.util.StringUtil;

/**
 * マイページを表示します。
 */
public class MyPageFragment extends Fragment implements View.OnClickListener, OneTimeTokenCallback {


    /**
     * WebView用URLパラメータ<br>
     * ワンタイムトークン
     */
    public static final String GET_KEY_AUTH_TOKEN = "authToken";

    /** WebView用URLパラメータ<br>自動ログインの可否 */
    public static final String GET_KEY_AUTO_LOGIN = "autoLogin";

    /** WebView用URLパラメータの値<br>自動ログインの可否true */
    public static final String GET_VALUE_AUTO_LOGIN = "true";


    /** ボタンID */
    public static final String KEY_BUTTON_ID = "KEY_BUTTON_ID";

    /** コールバック */
    private MyPageFragmentCallback callback;

    /** ワンタイムトークン取得リクエストを行ったボタンのview id */
    private int oneTimeTokenRequestButtonId;

    /** ポイント */
    private TextView pointTextView;

    /** すべてのViweのグループ*/
    private ScrollView maincontentsScrollView;

    /** プログレスバー */
    private ProgressBar mypageLoadingProgressBar;
    /** 挨拶文 */
    private TextView greetingTextView;



    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach when the host activity lacks MyPageFragmentCallback, since onClick and
        // onResume call it without a null check.
        if (!(activity instanceof MyPageFragmentCallback)) {
            throw new ClassCastException(activity.getString(
                    R.string.msg_callback_class_cast_exception, activity.toString(),
                    MyPageFragment.class.getCanonicalName()));
        }
        this.callback = (MyPageFragmentCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ビューのインフレート
        View view = inflater.inflate(R.layout.mypage, null);
        // The root width is fixed to the deck_card_width dimension, while the height fills the
        // parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                (int) getResources().getDimension(R.dimen.deck_card_width), ViewGroup.LayoutParams.MATCH_PARENT));
        // リスナセット
        view.findViewById(R.id.reserve_list_TextView).setOnClickListener(this);
        view.findViewById(R.id.point_TextView).setOnClickListener(this);
        view.findViewById(R.id.personal_gourmet_notes_TextView).setOnClickListener(this);
        view.findViewById(R.id.modify_member_TextView).setOnClickListener(this);
        view.findViewById(R.id.logout_Button).setOnClickListener(this);
        // スクロールビュー
        maincontentsScrollView = (ScrollView) view.findViewById( R.id.mypage_maincontents_ScrollView );
        // プログレスバー
        mypageLoadingProgressBar = (ProgressBar) view.findViewById(R.id.detailshop_shopdetailfragment_progressbar_large);

        // 挨拶文 / ポイント
        greetingTextView = (TextView) view.findViewById(R.id.mypage_greeting_TextView);
        pointTextView = (TextView) view.findViewById(R.id.mypage_point_TextView);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ID is restored only on recreation; on a first start it stays 0, which matches
        // neither token button, because resource IDs are nonzero.
        if (savedInstanceState != null) {
            // ワンタイムトークン取得リクエストボタンIDを復元
            oneTimeTokenRequestButtonId = savedInstanceState.getInt(KEY_BUTTON_ID);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Reservation list and gourmet notes need a token: they store the button ID and ask the
        // activity for one, and the browser opens later in onGetOnetimeToken. Points and member
        // change open their URL at once, and logout only asks the activity to confirm.
        if (v.getId() == R.id.reserve_list_TextView) {
            // ワンタイムトークンをリクエストする前にユーザ解析ログを送信
            // 予約一覧を参照
            HotpepperTabletApplication.trackEvent("Mypage", "ReserveRefer", null, -1);
            // クリックされたボタンのIDを保持
            oneTimeTokenRequestButtonId = v.getId();
            // ワンタイムトークンをリクエスト
            callback.onRequestOneTimeToken();

        } else if (v.getId() == R.id.point_TextView) {
            // ユーザ解析
            // ポイントブック入口を参照
            HotpepperTabletApplication.trackEvent("Mypage", "PointBook", null, -1);
            // Activity呼び出し
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WsSettings.getPointNoteUrl()));

            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), intent, R.string.browser_boot_error);

        } else if (v.getId() == R.id.personal_gourmet_notes_TextView) {
            // ワンタイムトークンをリクエストする前にユーザ解析ログを送信
            // グルメノートを参照
            HotpepperTabletApplication.trackEvent("Mypage", "Gourmetnotes", null, -1);
            // クリックされたボタンのIDを保持
            oneTimeTokenRequestButtonId = v.getId();
            // ワンタイムトークンをリクエスト
            callback.onRequestOneTimeToken();

        } else if (v.getId() == R.id.modify_member_TextView) {
            // ユーザ解析
            // 会員登録情報変更を参照
            HotpepperTabletApplication.trackEvent("Mypage", "RegistryChange", null, -1);
            // Activity呼び出し
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WsSettings.getPasswordChangeUrl()));

            HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), intent, R.string.browser_boot_error);

        } else if (v.getId() == R.id.logout_Button) {
            // ユーザ解析
            // ログアウトを参照
            HotpepperTabletApplication.trackEvent("Mypage", "Logout", null, -1);
            // ログアウト確認ダイアログを通知
            callback.onLogoutConfirm();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGetOnetimeToken(String onetimeToken) {
        Uri.Builder uriBuilder;
        // Example: after the reservation list button, the reservation list URL is used, and a
        // token "abc" adds authToken=abc and autoLogin=true. An empty or null token opens the bare
        // URL, and any other stored ID returns without opening anything.
        if (oneTimeTokenRequestButtonId == R.id.reserve_list_TextView) {
            // 予約一覧
            uriBuilder = Uri.parse(WsSettings.getReserveListUrl()).buildUpon();
        } else if (oneTimeTokenRequestButtonId == R.id.personal_gourmet_notes_TextView) {
            // グルメノート
            uriBuilder = Uri.parse(WsSettings.getGroumetNoteUrl()).buildUpon();
        } else {
            return;
        }
        if (!TextUtils.isEmpty(onetimeToken)) {
            uriBuilder.appendQueryParameter(GET_KEY_AUTH_TOKEN, onetimeToken);
            uriBuilder.appendQueryParameter( GET_KEY_AUTO_LOGIN, GET_VALUE_AUTO_LOGIN );
        }

        // Activity呼び出し
        HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, uriBuilder.build()), R.string.browser_boot_error);
    }

    /**
     * 取得したキャップメンバーステータスを画面に反映します。
     * @param response レスポンス
     */
    public void onGetCapMemberStatus(CapMemberResponse response) {
        // フラグメントが表示されていなければ処理を終わる
        if(getView() == null) {
            return;
        }

        // Results are ignored once detached, as the status branches below call back into the
        // activity.
        if(callback != null) {
            String nickname = "";

            if(response != null && response.results != null) {
                // "OK" fills in nickname and points and shows the content. CAP_MEMBER_006 or
                // CAP_MEMBER_007 asks the activity to prompt for login. Any other status asks it
                // to log out, and in those cases the content visibility is left as it was.
                if("OK".equals(response.results.status)) {
                    // メンバーごとのパターン
                    // ニックネーム
                    if(!StringUtil.isEmpty(response.results.capMember.nickname)) {
                        nickname = response.results.capMember.nickname;
                    }

                    // ポイント
                    if("1".equals(response.results.capMember.useStopKbn)) {
                        // サービス停止中の場合
                        pointTextView.setVisibility(View.GONE);

                        // useStopKbn "1" hides the points; the stop text view is filled and shown
                        // only when there is text, and otherwise it keeps its layout visibility.
                        if(!TextUtils.isEmpty(response.results.capMember.useStopText)) {
                            TextView UseStopTextView = (TextView) getView().findViewById(R.id.UseStopTextView);
                            UseStopTextView.setText(response.results.capMember.useStopText);
                            getView().findViewById(R.id.UseStopTextView).setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // サービス停止中では無い場合
                        pointTextView.setVisibility(View.VISIBLE);
                        // The total uses the default locale's number format, so 12345 shows as
                        // 12,345 where commas group digits, and the stop notice is hidden.
                        pointTextView.setText(NumberFormat.getNumberInstance().format(Integer.valueOf(response.results.capMember.totalPoint)));
                        getView().findViewById(R.id.UseStopTextView).setVisibility(View.GONE);
                    }

                    maincontentsScrollView.setVisibility(View.VISIBLE);
                }
                else {
                    // WSコードを参照して分岐
                    if("CAP_MEMBER_006".equals(response.results.status) ||
                       "CAP_MEMBER_007".equals(response.results.status)){

                        // ログインを促す文言表示
                        callback.onRequestLogin();

                    }
                    else {
                        // それ以外はログアウト
                        callback.onLogout();
                    }
                }
            }
            else {
                // データ無し（通信エラーなど）の場合
                maincontentsScrollView.setVisibility(View.VISIBLE);
            }

            // Reached on every branch: the greeting gets the nickname (empty unless an OK status
            // carried one), and the progress bar is hidden.
            greetingTextView.setText(getString(R.string.label_nickname_postfix, nickname));

            //プログレスバーを非表示
            mypageLoadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ボタンIDを保持
        outState.putInt(KEY_BUTTON_ID, oneTimeTokenRequestButtonId);
        // The button ID is written before super, into the same Bundle that onActivityCreated reads
        // back.
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Member status is requested again on each resume, so the page refreshes after returning
        // from the browser; the answer arrives through onGetCapMemberStatus.
        callback.onRequestCapMemberStatus();
    }

    /*
     * Interface
     */

    /**
     * マイページフラグメントのコールバック
     */
    public interface MyPageFragmentCallback {
        /** メンバーステータスのリクエスト */
        void onRequestCapMemberStatus();
        /** ワンタイムトークンのリクエスト */
        void onRequestOneTimeToken();
        /** ログアウトの確認 */
        void onLogoutConfirm();
        /** 強制ログアウト */
        void onLogout();
        /** ログインダイアログ */
        void onRequestLogin();
    }

}
