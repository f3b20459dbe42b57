package jp.co.solnevan.hotpeppertablet.callback;

/**
 * 処理完了のコールバック.
 */
public interface ProcessCallback<T> {

    /**
     * 終了時のコールバック.</br>
     * 必要であれば、処理を返す.
     * @param result 処理の返り値
     */
    void callback(T result);

}
