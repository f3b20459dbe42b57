/*
 * Shows JavaScript alert() messages from a WebView as native dialogs with one OK button, whose
 * listener is this client's empty onClick.
 */
package jp.co.solnevan.hotpeppertablet.webkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomChromeClient extends WebChromeClient implements DialogInterface.OnClickListener {
	private Context context ;

	public CustomChromeClient(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		boolean retBool =false;
		if (message.length() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("OK", this) ;
            builder.create() ;
            builder.show();
            // The result is confirmed right after show, so the page's alert returns without
            // waiting for OK; an empty message instead returns false, leaving default handling.
            result.confirm();
            retBool = true;
        }
        return retBool;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
