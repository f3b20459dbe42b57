/*
 * Starts one download per URL, each on a fresh clone of the given task obtained through
 * AsyncTaskRunnerFactory, because an AsyncTask instance can execute only once.
 */
package calvizo.core.util;

import java.util.List;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.task.DownloadTask;

public class CacheUtil {

	protected CacheUtil() {
		// protected.
	}

	public static <Progress, Result> void preload(
			DownloadTask<Progress, Result> task, List<String> urls) {
		for (String url : urls) {
			AsyncTaskRunnerFactory.newAsyncTaskRunner(
					(DownloadTask<?, ?>) task.clone()).start(url);
		}
	}
}
