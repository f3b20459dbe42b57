package jp.co.solnevan.hotpeppertablet;

import android.app.Application;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.GATrackerUtil;
import calvizo.rid.log.RidLog;
import calvizo.sds.R2ExceptionHandler;
import calvizo.sds.util.NotificationUtil;

/**
 * アプリケーション
 * <p>
 * 起動時にライブラリ（クラッシュレポート、RIDログ、お知らせ）と分析のセッションを開始する。
 * </p>
 */
public class HotpepperTabletApplication extends Application {

	/** 分析のアカウント（ローカル用） */
	private static final String GA_ACCOUNT = "UA-00000000-1";

	/** 分析の送信間隔（秒） */
	private static final int GA_DISPATCH_PERIOD = 60;

	@Override
	public void onCreate() {
		// The library calls below run in this order on every process start, before any Activity is
		// created.
		super.onCreate();

		// デバッグビルドの場合のみライブラリのログを出す
		ConfigUtil.setDebug(this);
		// 前回のクラッシュレポートを送信し、以降のクラッシュを記録する
		R2ExceptionHandler.init(this);
		// RIDログ（起動ログ、ログイン・ログアウトログ）
		RidLog.init(this);
		// お知らせによる終了直後の起動かどうかを判定する
		NotificationUtil.init(this);
		// 分析のセッション
		GATrackerUtil.startNewSession(GA_ACCOUNT, GA_DISPATCH_PERIOD, this);
	}

	/**
	 * イベントを計測する
	 *
	 * @param category カテゴリー
	 * @param action アクション
	 * @param label ラベル
	 * @param value 値（無い場合は -1）
	 */
	public static void trackEvent(String category, String action, String label, long value) {
		// The long is cast to int, so values outside the int range wrap. For example, 4294967297L
		// is sent as 1, while -1 stays -1.
		GATrackerUtil.trackEvent(category, action, label, (int) value);
	}

	/**
	 * ページビューを計測する
	 *
	 * @param pageUrl ページ
	 */
	public static void trackPageView(String pageUrl) {
		GATrackerUtil.trackPageView(pageUrl);
	}
}
