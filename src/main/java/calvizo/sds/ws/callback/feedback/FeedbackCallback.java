/*
 * Handles the outcome of one feedback send and advances a pending list that it shares with its
 * caller. Success and error both remove the current request from that list. If items remain, the
 * list goes to FeedbackUtil.sendFirstParam. If the list is empty and
 * FeedbackUtil.isRequiredResending reports the local file still needs resending, an activity
 * lifecycle watcher is registered. On error codes -105, -101 or -102 the request is first appended
 * to the local file. Cancellation does nothing, so the list is not advanced.
 */
package calvizo.sds.ws.callback.feedback;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.List;

import calvizo.core.util.ConfigUtil;
import calvizo.core.ws.WebApiTask;
import calvizo.sds.util.FeedbackUtil;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;
import calvizo.sds.ws.dto.feedback.FeedbackResponseDto;

public class FeedbackCallback implements WebApiTask.TaskCallback<FeedbackResponseDto> {
	private final Application mApplication;
	private final File mFeedbackFile;
	private final FeedbackRequestDto mParam;
	private final List<FeedbackRequestDto> mParams;
	private final String mUrl;
	public FeedbackCallback(Application application, File feedbackFile, FeedbackRequestDto param, List<FeedbackRequestDto> params, String url) {
		mApplication = application;
		mFeedbackFile = feedbackFile;
		mParam = param;
		mParams = params;
		mUrl = url;
	}
	@Override
	public void onSuccess(FeedbackResponseDto result) {
		if (ConfigUtil.isDebug()) {
			Log.d("r2core", "ご意見送信成功");
		}

		// リストから送信済みのデータを削除
		sendNext();
	}

	@Override
	public void onError(int errorCode) {
		if (ConfigUtil.isDebug()) {
			Log.d("r2core", "ご意見送信エラー");
		}

		// Only these three codes save the request locally. -102 is what FeedbackParser reports for
		// an empty body, while its -103 (status not OK) and -104 (unparseable JSON) responses are
		// dropped.
		if (errorCode == -105 || errorCode == -101 || errorCode == -102) {

			// 失敗したらローカルに保存
			appendFailedParam();

			if (ConfigUtil.isDebug()) {
				Log.d("r2core", "データ不正ではないので次回送信のためにローカルに保存");
			}
		}

		// リストから送信済みのデータを削除
		sendNext();
	}

	@Override
	public void onCancelled() {
	}

	private void appendFailedParam() {
		if (mFeedbackFile == null) {
			return;
		}

		FeedbackUtil.appendFeedback(mFeedbackFile, mParam);
	}

	/**
	 * Needed because registerActivityLifecycleCallbacks exists only from API 14; the SDK check
	 * below guards the call at run time.
	 */
	@SuppressLint("NewApi")
	private void sendNext() {
		// 送信済みとしてリストから削除
		mParams.remove(mParam);

		if (mParams != null && mParams.size() > 0) {
			// 送信していないデータが残っている場合は接続
			FeedbackUtil.sendFirstParam(mApplication, mParams, mFeedbackFile, mUrl);
		}

		// 未送信のデータが残っている
		else if (FeedbackUtil.isRequiredResending(mFeedbackFile) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// ステートを進めるActivityを探すためにActivityステータス監視開始
			mApplication.registerActivityLifecycleCallbacks(new FeedbackResendingActivityLifecycleCallbacks(mFeedbackFile));
		}
	}
}
