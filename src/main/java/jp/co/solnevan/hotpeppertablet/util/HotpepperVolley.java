/*
 * Lazily creates one Volley request queue per QueueType and reuses it for as long as the process
 * lives; the class-level lock makes concurrent first calls create only one queue.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.EnumMap;
import java.util.Map;

/**
 * Volleyのリクエストキューを用途ごとに1つずつ保持する
 */
public final class HotpepperVolley {

	/** キューの用途 */
	public enum QueueType {
		/** 会員系API */
		API,
	}

	private static final Map<QueueType, RequestQueue> QUEUES = new EnumMap<QueueType, RequestQueue>(QueueType.class);

	private HotpepperVolley() {
	}

	/**
	 * @param context コンテキスト
	 * @param type 用途
	 * @return 用途のリクエストキュー（初回に生成して開始する）
	 */
	public static synchronized RequestQueue getRequestQueue(Context context, QueueType type) {
		RequestQueue queue = QUEUES.get(type);
		if (queue == null) {
			// The application context keeps this long-lived queue from holding an activity;
			// Volley.newRequestQueue also starts the queue.
			queue = Volley.newRequestQueue(context.getApplicationContext());
			QUEUES.put(type, queue);
		}
		return queue;
	}
}
