package jp.co.solnevan.hotpeppertablet.util;

import android.app.Activity;
import android.content.Context;

/**
 * メール送信のユーティリティ
 */
public final class MailUtil {

	private MailUtil() {
	}

	/**
	 * メーラーを起動する
	 *
	 * @param context Activityのコンテキスト（それ以外では何もしない）
	 * @param subject 件名
	 * @param body 本文
	 */
	public static void lunchMailer(Context context, String subject, String body) {
		// The mailer needs an Activity; other contexts are ignored with no message.
		if (!(context instanceof Activity)) {
			return;
		}
		calvizo.core.util.MailUtil.create((Activity) context)
				.subject(subject)
				.body(body)
				.send();
	}
}
