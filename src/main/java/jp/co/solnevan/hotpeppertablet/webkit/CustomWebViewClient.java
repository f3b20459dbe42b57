/*
 * Drives a WebView's loading UI: a progress bar shown when a page starts and hidden when it
 * finishes, and back/forward buttons whose enabled state follows the view's history. URLs starting
 * with the settings callback prefix go to a ProcessCallback set through setCustomViewActivity
 * instead of being loaded, and any other URL is loaded in the same view.
 */
package jp.co.solnevan.hotpeppertablet.webkit;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;

public class CustomWebViewClient extends WebViewClient {

	protected Button back;
	protected Button forward;
	protected LinearLayout parent;
	/**
	 * Set only by setCustomViewActivity; it must be set before a settings callback URL arrives,
	 * since shouldOverrideUrlLoading calls it without a null check.
	 */
	protected ProcessCallback<String> callback;
	ProgressBar progressBar;


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Hide the progress bar once loading is done
		this.progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

	}

    @Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	return super.shouldOverrideKeyEvent(view, event);
    }

	public CustomWebViewClient(ProgressBar progressBar ,Button back, Button forward) {
		super();
		this.back = back;
		this.forward = forward;
		this.progressBar =progressBar;
	}

	public void setCustomViewActivity(ProcessCallback<String> callback) {
		this.callback = callback;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Show the progress bar while loading
		this.progressBar.setVisibility(View.VISIBLE);
		// Update back/forward button states
		back.setEnabled(view.canGoBack());
		forward.setEnabled(view.canGoForward());
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		// The buttons are refreshed here as well as in onPageStarted, so their states reflect the
		// history once the entry for this URL is recorded.
		super.doUpdateVisitedHistory(view, url, isReload);

		// Update back/forward button states
		back.setEnabled(view.canGoBack());
		forward.setEnabled(view.canGoForward());

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Callback URL for the settings screen
		if (url.startsWith("callback://SettingActivity")) {
			// The whole URL, query included, goes to the callback, and returning true keeps the
			// WebView from loading it.
			callback.callback(url);
			return true;
		}

		view.loadUrl(url);
		return false;
	}
}
