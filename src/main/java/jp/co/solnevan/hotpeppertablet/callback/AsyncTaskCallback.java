package jp.co.solnevan.hotpeppertablet.callback;

/**
 * Asyncタスクの非同期処理コールバッククラス
 * 
 */
public interface AsyncTaskCallback<T> {

    /**
     * 成功時のコールバック
     * @param result 処理結果
     */
    public void onSuccess(T result);

}
