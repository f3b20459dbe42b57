/*
 * Receives push notifications through the parent listener and, after the parent has handled them,
 * passes any non-null list to SdsConfigurationManager.update with the inherited context.
 */
package jp.co.solnevan.hotpeppertablet.callback;

import android.content.Context;

import java.util.List;

import jp.co.solnevan.hotpeppertablet.util.SdsConfigurationManager;

import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;

/**
 * SDSのプッシュ通知を受け取るリスナー
 * 
 */
public class AppNotificationListener extends DefaultNotificationListener {
	
	public AppNotificationListener(Context context) {
		super(context);
	}

	/**
	 * プッシュ通知を受け取るメソッド<br>
	 * プッシュ通知が来た時は、コンフィグを再更新する。<br>
	 */
	@Override
	protected void onNotificationNotified(List<NotificationUtil.AppNotificationInfo> infoList) {
		super.onNotificationNotified(infoList);

		// A null list skips the configuration update, but the parent call above has already run.
		if (infoList == null) {
			return;
		}
		
		SdsConfigurationManager.update(mContext, infoList);
	}
}
