/*
 * One-shot lifecycle hook. It waits for the next activity resume, unregisters itself, and asks
 * FeedbackUtil to resend the stored feedback file; every other callback is empty.
 */
package calvizo.sds.ws.callback.feedback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.File;

import calvizo.sds.util.FeedbackUtil;

/**
 * 送信できなかったご意見を、次にActivityが表示された時に再送します。
 * 一度再送を始めると自身の登録を解除します（再送にも失敗した場合は{@link FeedbackCallback}が改めて登録します）。
 */
@TargetApi(14)
public class FeedbackResendingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private final File mFeedbackFile;

	public FeedbackResendingActivityLifecycleCallbacks(File feedbackFile) {
		mFeedbackFile = feedbackFile;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Application application = activity.getApplication();
		// Unregistering before the resend starts means a later resume does not start a second
		// resend of the same file.
		application.unregisterActivityLifecycleCallbacks(this);
		FeedbackUtil.resendIfNeeded(application, mFeedbackFile);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
