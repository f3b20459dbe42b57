/*
 * Offers three choices before a net reservation for one shop item: reserve without logging in, log
 * in and reserve, or cancel. getInstance stores the item in the fragment's arguments. onCreateView
 * reads it back to pick the message and OK label, and onClick reads it again to hand it to the
 * host. Each click is logged as an analytics event and closes the dialog; the host activity, bound
 * in onAttach, receives the two reserve choices.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

public class ReserveLoginConfirmDialogFragment extends DialogFragment implements OnClickListener {

	private ReserveLoginConfirmDialogFragmentCallback callback;

    /**
     * Use this factory rather than the constructor, because onCreateView and onClick both expect
     * the item under PARAM_NAME in the arguments bundle.
     */
    public static ReserveLoginConfirmDialogFragment getInstance(WsResponseGourmetItemDto item) {
        ReserveLoginConfirmDialogFragment fragment = new ReserveLoginConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(WsResponseGourmetItemDto.PARAM_NAME, item);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(!(activity instanceof ReserveLoginConfirmDialogFragmentCallback)) {
			throw new ClassCastException(activity.getString(R.string.msg_callback_class_cast_exception, activity.toString(), ReserveLoginConfirmDialogFragment.class.getCanonicalName()));
		}
		callback = (ReserveLoginConfirmDialogFragmentCallback)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog_Default);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return alertDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reserve_dialog_with_scroll, null);

		TextView msgTextView = (TextView)v.findViewById(R.id.msg_TextView);
		Button okBtn = (Button)v.findViewById(R.id.ok_Button);

        Bundle args = getArguments();
		WsResponseGourmetItemDto dto = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);
		// A campaign catch copy counts only when its campaign is non-null and the text is
		// non-empty. The reserve campaign wins over the base campaign: with reserveCampaign null
		// and baseCampaign.catchCopy "X", the message becomes the description, a newline and "X",
		// and OK gets the point-login label. With neither, the message is the description alone
		// and OK gets the plain login label.
		if((dto.reserveCampaign!=null && !TextUtils.isEmpty(dto.reserveCampaign.catchCopy)) ||
           (dto.baseCampaign!=null && !TextUtils.isEmpty(dto.baseCampaign.catchCopy))) {
			if(dto.reserveCampaign!=null && !TextUtils.isEmpty(dto.reserveCampaign.catchCopy)) {
				msgTextView.setText(getString(R.string.msg_pr_description) + "\n" + dto.reserveCampaign.catchCopy);
			}else{
				msgTextView.setText(getString(R.string.msg_pr_description) + "\n" + dto.baseCampaign.catchCopy);
			}
			okBtn.setText(R.string.label_reserve_point_login);
		}else{
			msgTextView.setText(R.string.msg_pr_description);
			okBtn.setText(R.string.label_reserve_login);
		}

		// The main button's text is not set here, so it comes from the layout.
		v.findViewById(R.id.main_Button).setOnClickListener(this);
		okBtn.setOnClickListener(this);
		v.findViewById(R.id.cancel_Button).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View view) {
		// The main button maps to reserving without login, the OK button to login-then-reserve,
		// and any other view, including cancel, only logs "No".
		if(view.getId() == R.id.main_Button) {
			HotpepperTabletApplication.trackEvent("NetReservePopupNotLogin", "Yes", null, -1);
			callback.onNoLoginReserve();
		}else if(view.getId() == R.id.ok_Button) {
			HotpepperTabletApplication.trackEvent("NetReservePopupNotLogin", "Point", null, -1);
            // The item is read again from the arguments rather than kept in a field, so the same
            // bundle feeds both the displayed text and the callback.
            Bundle args = getArguments();
            WsResponseGourmetItemDto dto = args.getParcelable(WsResponseGourmetItemDto.PARAM_NAME);
			callback.onReserveLoginOk(dto);
		}else{
			HotpepperTabletApplication.trackEvent("NetReservePopupNotLogin", "No", null, -1);
		}
		dismiss();
	}

	public interface ReserveLoginConfirmDialogFragmentCallback {
		public void onNoLoginReserve();
		public void onReserveLoginOk(WsResponseGourmetItemDto item);
	}
}
