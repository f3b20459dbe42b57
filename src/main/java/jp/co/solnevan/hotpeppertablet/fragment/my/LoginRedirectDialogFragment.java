/*
 * Shows a message in a styled dialog whose OK button opens a URL in the browser, then tells the
 * host activity through LoginRedirectDialogFragmentCallback that a redirect happened. getInstance
 * stores the message and URL in the argument Bundle. onCreateView reads them back for display, and
 * onClick reads them back to launch. The callback is bound in onAttach and cleared in onDetach.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;

/**
 * ログインリダイレクトダイアログ{@link DialogFragment}を提供します。
 *
 */
public class LoginRedirectDialogFragment extends DialogFragment implements View.OnClickListener {

    /*
     * Const
     */

    /** メッセージ */
    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    /** URL文字列 */
    private static final String KEY_URL_STRING = "KEY_URL_STRING";


    /*
     * Interface
     */

    /**
     * ログインリダイレクトダイアログのコールバック
     */
    public interface LoginRedirectDialogFragmentCallback {
        /** リダイレクトさせたときのコールバック */
        void onRedirect();
    }


    /*
     * Lifecycle / Override
     */

    /** コールバック */
    private LoginRedirectDialogFragmentCallback callback;

    /**
     * インスタンスの生成を行います。
     * @param message メッセージ
     * @param urlString URL文字列
     * @return インスタンス
     */
    public static final LoginRedirectDialogFragment getInstance(String message, String urlString) {
        // Values are kept in arguments rather than fields so the framework can recreate the
        // fragment with them through the implicit no-argument constructor.
        LoginRedirectDialogFragment instance = new LoginRedirectDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_URL_STRING, urlString);
        instance.setArguments(args);
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity without the callback throws ClassCastException at once, instead
        // of failing later at the first click.
        if (!(activity instanceof LoginRedirectDialogFragmentCallback)) {
            throw new ClassCastException(activity.getString(
                    R.string.msg_callback_class_cast_exception, activity.toString(),
                    LoginRedirectDialogFragmentCallback.class.getCanonicalName()));
        }
        this.callback = (LoginRedirectDialogFragmentCallback) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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
        Bundle args = getArguments();
        // レイアウトインフレートとリスナセット
        View layout = inflater.inflate(R.layout.alert_dialog_with_scroll, null);
        // The OK button is the only view wired to onClick here, so any click that reaches onClick
        // opens the browser.
        layout.findViewById(R.id.alert_dialog_ok_Button).setOnClickListener(this);
        // メッセージ表示
        ((TextView) layout.findViewById(R.id.alert_dialog_msg_TextView))
                .setText(args.getString(KEY_MESSAGE));
        return layout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // URL文字列を取得
        Bundle args = getArguments();
        String urlString = args.getString(KEY_URL_STRING);

        // ブラウザ起動
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The URL is parsed with Uri.parse into an ACTION_VIEW intent and started through
        // startActivityWithSuppressException, with R.string.browser_boot_error for a launch that
        // fails. After this call returns, onRedirect runs and the dialog is dismissed.
        HotpepperTabletUtil.startActivityWithSuppressException(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)), R.string.browser_boot_error);
        // リダイレクトを通知
        callback.onRedirect();
        // ダイアログの消去
        dismiss();
    }

}
