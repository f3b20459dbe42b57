/*
 * Wraps one AsyncTask and starts it on AsyncTask.THREAD_POOL_EXECUTOR, so several tasks started
 * this way can run concurrently; executeOnExecutor needs API 11, which matches the class's target.
 */
package calvizo.core.task.impl;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import calvizo.core.task.AsyncTaskRunner;

@TargetApi(11)
public class AsyncTaskRunnerHoneycomb<Params, Progress, Result> implements
		AsyncTaskRunner<Params, Progress, Result> {

	private final AsyncTask<Params, Progress, Result> mTask;

	public AsyncTaskRunnerHoneycomb(AsyncTask<Params, Progress, Result> task) {
		mTask = task;
	}

	@Override
	public AsyncTask<Params, Progress, Result> start(Params... params) {
		return mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
