/*
 * Asks the user to confirm logout in a styled dialog whose OK and cancel buttons share one click
 * handler. A tap on OK calls onLogoutOk on the host activity, which must implement
 * LogoutConfirmDialogFragmentCallback. Either button then dismisses the dialog.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;

/**
 * ログアウト確認ダイアログ{@link DialogFragment}を提供します。
 *
 */
public class LogoutConfirmDialogFragment extends DialogFragment
        implements View.OnClickListener {

    /*
     * Interface
     */

    /**
     * ログアウト確認ダイアログのコールバック
     */
    public interface LogoutConfirmDialogFragmentCallback {
        /**
         * ログアウトOKのときのコールバック
         */
        void onLogoutOk();
    }


    /*
     * Lifecycle
     */

    /** コールバック */
    private LogoutConfirmDialogFragmentCallback callback;

    /**
     * コンストラクタ
     */
    public LogoutConfirmDialogFragment() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is checked on attach so onClick can call the callback without a null test while
        // the fragment is attached.
        if (!(activity instanceof LogoutConfirmDialogFragmentCallback)) {
            throw new ClassCastException(activity.getString(
                    R.string.msg_callback_class_cast_exception, activity.toString(),
                    LogoutConfirmDialogFragment.class.getCanonicalName()));
        }
        this.callback = (LogoutConfirmDialogFragmentCallback) activity;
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

        View layout = inflater.inflate(R.layout.confirm_dialog_with_scroll, null);

        TextView messageTextView = (TextView) layout.findViewById(R.id.confirm_message_textview);
        // The confirmation text is fixed here rather than passed in, so the fragment needs no
        // arguments.
        messageTextView.setText(R.string.msg_logout_confirm);

        // リスナセット
        layout.findViewById(R.id.alert_dialog_ok_Button).setOnClickListener(this);
        layout.findViewById(R.id.alert_dialog_cancel_Button).setOnClickListener(this);
        return layout;
    }

    /**
     * ログアウトダイアログのリスナ
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Only the OK button's ID triggers logout; a cancel tap goes straight to dismiss.
        if (v.getId() == R.id.alert_dialog_ok_Button) {
            this.callback.onLogoutOk();
        }
        // ダイアログ消去
        this.dismiss();
    }

}
