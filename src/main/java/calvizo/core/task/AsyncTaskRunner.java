package calvizo.core.task;

import android.os.AsyncTask;

/**
 * {@link AsyncTask}を実行するランナーです。
 *
 * @param <Params> パラメータの型
 * @param <Progress> 進捗の型
 * @param <Result> 結果の型
 */
public interface AsyncTaskRunner<Params, Progress, Result> {

	/**
	 * タスクを開始します。
	 *
	 * @param params パラメータ
	 * @return 開始したタスク
	 */
	public AsyncTask<Params, Progress, Result> start(Params... params);
}
