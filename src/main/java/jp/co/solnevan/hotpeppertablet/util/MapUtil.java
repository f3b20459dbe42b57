/*
 * Builds map objects from shop data: getLatLng turns string coordinates into a LatLng or null, and
 * createMarkerOption uses it to place a pin for one shop.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

/**
 * 地図のユーティリティ
 */
public final class MapUtil {

	private MapUtil() {
	}

	/**
	 * 文字列の緯度・経度から座標を作る
	 *
	 * @param lat 緯度
	 * @param lng 経度
	 * @return 座標、どちらかが数値でない場合は null
	 */
	@Nullable
	public static LatLng getLatLng(@Nullable String lat, @Nullable String lng) {
		// Null or empty strings return null before any parsing.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return null;
		}
		try {
			// A parse failure in either string, such as "35.6" with "abc", gives null; LatLng
			// itself clamps latitude to -90..90 and wraps longitude into -180..180.
			return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 店舗のマーカーを作る。スニペットには店舗IDを入れる
	 *
	 * @param item 店舗
	 * @return マーカーの設定
	 */
	public static MarkerOptions createMarkerOption(WsResponseGourmetItemDto item) {
		// The position comes from getLatLng and is null when the shop's coordinates are empty or
		// unreadable.
		return new MarkerOptions()
				.position(getLatLng(item.lat, item.lng))
				.title(item.longName)
				.snippet(item.id)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_normal));
	}
}
