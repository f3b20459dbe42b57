package jp.co.solnevan.hotpeppertablet.activity;

import android.support.annotation.NonNull;

import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationCallBack;

/**
 * 位置情報の取得をActivityに依頼するためのリスナ
 */
public interface PeriodicLocationListener {

    /**
     * 定期位置情報取得を開始する
     *
     * @param tag 呼び出し元のフラグメントのタグ
     */
    void startLocationUpdate(@NonNull String tag);

    /**
     * 定期位置情報取得を停止する（開始した呼び出し元の場合のみ）
     *
     * @param tag 呼び出し元のフラグメントのタグ
     */
    void stopLocationUpdate(@NonNull String tag);

    /**
     * 現在位置を取得する
     *
     * @param callBack 取得結果の通知先
     */
    void getLastLocation(@NonNull PeriodicLocationCallBack callBack);
}
