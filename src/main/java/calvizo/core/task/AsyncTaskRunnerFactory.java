/*
 * Chooses an AsyncTaskRunner implementation for an AsyncTask according to the device's API level.
 */
package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import calvizo.core.task.impl.AsyncTaskRunnerBase;
import calvizo.core.task.impl.AsyncTaskRunnerHoneycomb;

/**
 * SDK_INT 11 or higher gets the Honeycomb runner and anything lower gets the base runner; the
 * protected constructor leaves the static factory as the way in.
 */
@TargetApi(4) public class AsyncTaskRunnerFactory {	protected AsyncTaskRunnerFactory() {	}		public static <Params, Progress, Result> AsyncTaskRunner<Params, Progress, Result> newAsyncTaskRunner(AsyncTask<Params, Progress, Result> task) {		if(Build.VERSION.SDK_INT >= 11) {			return new AsyncTaskRunnerHoneycomb<Params, Progress, Result>(task);		}		return new AsyncTaskRunnerBase<Params, Progress, Result>(task);	}}
