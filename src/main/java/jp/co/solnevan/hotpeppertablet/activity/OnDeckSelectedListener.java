package jp.co.solnevan.hotpeppertablet.activity;

import android.support.annotation.NonNull;

import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

/**
 * 検索カードからデックに次のカードを表示させるためのリスナ
 */
public interface OnDeckSelectedListener {

    /** エリア指定を表示する */
    void onAreaSearchSelected();

    /** 駅指定を表示する */
    void onStationSelected();

    /** 現在地指定を表示する */
    void onLocationSearchSelected();

    /** フリーワード指定を表示する */
    void onFreeWordSelected();

    /**
     * 店舗一覧を表示する
     *
     * @param params 検索条件
     */
    void onShopSearchSelected(@NonNull WsRequestGourmetSearchDto params);
}
