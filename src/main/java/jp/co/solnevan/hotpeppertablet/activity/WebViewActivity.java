/*
 * Shows a web page in a popup-sized WebView with back, forward and close buttons. onCreate reads
 * the URL and an optional size from the intent extras and wires the buttons. It then hands the
 * progress bar and the navigation buttons to the custom web client, starts loading, and finally
 * sizes and positions the popup's layout. The size extras are dimension resource ids, and 0
 * selects the default popup dimensions.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.webkit.CustomChromeClient;
import jp.co.solnevan.hotpeppertablet.webkit.CustomWebViewClient;

/**
 * WEBビューを表示するポップアップウィンドウクラス
 * 
 */
public final class WebViewActivity extends Activity implements View.OnClickListener {

	/** 渡されたＵＲＬ */
	String url;
	/** 戻るボタン */
	Button backButton;
	/** 進むボタン */
	Button forwardButton;
	/** 閉じるボタン */
	Button closeButton;
	/** レイアウト */
	LinearLayout webviewLinearLayout;
	/** ＷＥＢビュー */
	WebView webView;
	/** プログレスバー */
	ProgressBar progressBar;
	
	/** カスタマイズ横幅 */
	public int customWidth = 0;
	/** カスタマイズ縦幅 */
	public int customHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバー非表示
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// インテントで渡された値を受け取る
		 Bundle extras = this.getIntent().getExtras();
		 // 初期表示のＵＲＬを取得
		 url = extras.getString("url");
		 // カスタマイズ横幅を取得
		 customWidth = extras.getInt("customWidth");
		 // カスタマイズ縦幅を取得
		 customHeight = extras.getInt("customHeight");
		 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poupwindow_webview);

        webviewLinearLayout = (LinearLayout)findViewById(R.id.popupwindow_webview_linearlayout);
        webView = (WebView)findViewById(R.id.popupwindow_webview_webview);
        backButton = (Button)findViewById(R.id.popupwindow_webview_back_button);
        forwardButton = (Button)findViewById(R.id.popupwindow_webview_forward_button);
        closeButton = (Button)findViewById(R.id.popupwindow_webview_close_button);
        progressBar = (ProgressBar)findViewById(R.id.popupwindow_webview_progressbar);

        progressBar.setVisibility(View.VISIBLE);
        // リスナーの設定
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // ボタンを無効にしておく
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        
		// ＷＥＢビュークライアント
		CustomWebViewClient customWebViewClient = new CustomWebViewClient(progressBar, backButton, forwardButton);
		// ＷＥＢビューにセット
		webView.setWebViewClient(customWebViewClient);
		// クロム用
		CustomChromeClient customChromeClient = new CustomChromeClient(this);
		webView.setWebChromeClient(customChromeClient);
		
        webView.loadUrl(url);
        
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        
        settings.setJavaScriptEnabled(true);
        // layoutsのパラメータを再設定する
        // 横幅設定
        Resources res = getResources();
        int width;
        // A non-zero value is treated as a dimension resource id and resolved to pixels; 0 falls
        // back to the default popup width, and height works the same way.
        if(customWidth == 0){
        	width = res.getDimensionPixelSize(R.dimen.popupwindow_webview_width);
        }else{
        	width = res.getDimensionPixelSize(customWidth);
        }
        int height;
        if(customHeight == 0){
        	height = res.getDimensionPixelSize(R.dimen.popupwindow_webview_height);
        }else{
        	height = res.getDimensionPixelSize(customHeight);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        Display display = getWindowManager().getDefaultDisplay();
		// ■ディスプレイ情報を取得
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // ディスプレイの幅を取得
        int displayWidth = display.getWidth();
        // ディスプレイの高さを取得
        int displayHeight = display.getHeight();
        // タテ横中央にするためにマージンを調整する
        params.leftMargin = (displayWidth - width)/2;// 横
        // Only a quarter of the spare height goes above the popup, which lifts it above centre:
        // for an 800 px high display and a 600 px height, (800 - 600) / 4 = 50.
        params.topMargin = (displayHeight - height)/4;// 縦 上に少し持ち上げる
        webviewLinearLayout.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		// 戻るボタン
        if(v.equals(backButton)){
        	webView.goBack();
        // 進むボタン
        }else if(v.equals(forwardButton)){
        	webView.goForward();
        // 閉じるボタン
        }else if(v.equals(closeButton)){
        	finish();
        }
	}

}
