/*
 * Shows one message in a dialog with no title bar and an OK button that closes it. getInstance
 * stores the message in the fragment's argument bundle, and onCreateView reads it back into the
 * message TextView of the scrolling alert layout.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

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
 * ログインアラートダイアログ
 * 
 */
public class LoginAlertDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    /**
     * Use this factory instead of the constructor: the message goes into the arguments under
     * KEY_MESSAGE, and onCreateView reads it from there.
     */
    public static final LoginAlertDialogFragment getInstance(String message) {
        LoginAlertDialogFragment fragment = new LoginAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the bare Dialog with the app's default dialog style; the view returned by
        // onCreateView becomes its content.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Default);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        View view = inflater.inflate(R.layout.alert_dialog_with_scroll, null);
        view.findViewById(R.id.alert_dialog_ok_Button).setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.alert_dialog_msg_TextView);
        textView.setText(args.getString(KEY_MESSAGE));

        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
