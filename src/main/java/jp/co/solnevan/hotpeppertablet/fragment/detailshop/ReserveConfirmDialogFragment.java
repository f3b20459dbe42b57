/*
 * Shows a title-less dialog asking the user to confirm a net reservation, and reports a
 * confirmation to the host activity through the nested callback interface. onAttach binds the
 * activity as the callback, onCreateDialog and onCreateView build the window and its content, and
 * onClick logs the choice, notifies the host only on OK, then closes the dialog.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;

public class ReserveConfirmDialogFragment extends DialogFragment implements OnClickListener {

	private ReserveConfirmDialogFragmentCallback callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement the callback fails at once with a
		// localized message, so a missing implementation shows up before any click.
		if(!(activity instanceof ReserveConfirmDialogFragmentCallback)) {
			throw new ClassCastException(activity.getString(R.string.msg_callback_class_cast_exception, activity.toString(), ReserveConfirmDialogFragment.class.getCanonicalName()));
		}
		callback = (ReserveConfirmDialogFragmentCallback)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference on detach keeps the fragment from holding the activity once they
		// are separated.
		callback = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog_Default);
		// The window title must be removed before content is set; the layout from onCreateView
		// then forms the whole dialog.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return alertDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.confirm_dialog_with_scroll, null);

		((TextView)v.findViewById(R.id.confirm_message_textview)).setText(R.string.msg_reserve_confirm);

		v.findViewById(R.id.alert_dialog_ok_Button).setOnClickListener(this);
		v.findViewById(R.id.alert_dialog_cancel_Button).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View view) {
		// Only the OK button notifies the host; any other clicked view, including cancel, is
		// logged as "No". The dialog is dismissed in both cases.
		if(view.getId() == R.id.alert_dialog_ok_Button) {
			HotpepperTabletApplication.trackEvent("NetReservePopup", "Yes", null, -1);
			callback.onReserveOk();
		}else{
			HotpepperTabletApplication.trackEvent("NetReservePopup", "No", null, -1);
		}
		dismiss();
	}

	public interface ReserveConfirmDialogFragmentCallback {
		public void onReserveOk();
	}
}
