/*
 * Builds Android alert and progress dialogs from resource ids. The alert helpers return an
 * AlertDialog.Builder rather than a dialog, so the caller still creates and shows it and may add
 * more before doing so. The alert and info variants delegate to createDialog, and the two progress
 * variants delegate to createProgressDialog with a fixed style.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public class DialogUtil {

	protected DialogUtil() {
	}

	public static AlertDialog.Builder createDialog(Context context, int iconId,
			int titleId, int messageId, DialogInterface.OnClickListener listener) {
		// The icon is always set, but the title and message are applied only when their id is
		// non-zero, so passing 0 leaves that part out.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setIcon(iconId);
		if (titleId != 0) {
			dialog.setTitle(titleId);
		}
		if (messageId != 0) {
			dialog.setMessage(messageId);
		}
		// The OK label comes from the platform strings, so it follows the device language.
		dialog.setPositiveButton(android.R.string.ok, listener);
		return dialog;
	}

	public static AlertDialog.Builder createAlertDialog(Context context, int titleId,
			int messageId, DialogInterface.OnClickListener listener) {
		return createDialog(context, android.R.drawable.ic_dialog_alert,
				titleId, messageId, listener);
	}

	public static AlertDialog.Builder createInfoDialog(Context context, int titleId,
			int messageId, DialogInterface.OnClickListener listener) {
		return createDialog(context, android.R.drawable.ic_dialog_info,
				titleId, messageId, listener);
	}

	public static AlertDialog.Builder createConfirmDialog(Context context, int titleId,
			int messageId, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener) {
		// Same steps as createDialog with the info icon, plus a Cancel button wired to
		// cancelListener.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info);
		if (titleId != 0) {
			dialog.setTitle(titleId);
		}
		if (messageId != 0) {
			dialog.setMessage(messageId);
		}
		dialog.setPositiveButton(android.R.string.ok, listener);
		dialog.setNegativeButton(android.R.string.cancel, cancelListener);
		return dialog;
	}

	public static ProgressDialog createProgressDialog(Context context,
			int styleId, int titleId, int messageId, int max,
			DialogInterface.OnCancelListener listener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		if (titleId != 0) {
			dialog.setTitle(titleId);
		}
		if (messageId != 0) {
			// The message is resolved to text through the context here and then passed to
			// setMessage.
			dialog.setMessage(context.getString(messageId));
		}
		dialog.setOnCancelListener(listener);
		dialog.setProgressStyle(styleId);
		// Max is applied only to the horizontal bar, so the spinner style ignores it and
		// createSpinnerProgressDialog can pass 0.
		if (styleId == ProgressDialog.STYLE_HORIZONTAL) {
			dialog.setMax(max);
		}
		return dialog;
	}

	public static ProgressDialog createSpinnerProgressDialog(Context context,
			int titleId, int messageId,
			DialogInterface.OnCancelListener listener) {
		return createProgressDialog(context, ProgressDialog.STYLE_SPINNER,
				titleId, messageId, 0, listener);
	}

	public static ProgressDialog createHorizontalProgressDialog(
			Context context, int titleId, int messageId, int max,
			DialogInterface.OnCancelListener listener) {
		return createProgressDialog(context, ProgressDialog.STYLE_HORIZONTAL,
				titleId, messageId, max, listener);
	}

}
