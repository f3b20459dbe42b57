package jp.co.solnevan.hotpeppertablet;

import android.app.Application;

import calvizo.core.util.GATrackerUtil;

/**
 * アプリケーション
 */
public class HotpepperTabletApplication extends Application {

	/**
	 * イベントをトラッキングします。
	 * @param category カテゴリ
	 * @param action アクション
	 * @param label ラベル
	 * @param value 値(無い場合は-1)
	 */
	public static void trackEvent(String category, String action, String label, int value) {
		GATrackerUtil.trackEvent(category, action, label, value);
	}

	/**
	 * ページビューをトラッキングします。
	 * @param pageUrl ページ
	 */
	public static void trackPageView(String pageUrl) {
		GATrackerUtil.trackPageView(pageUrl);
	}
}
