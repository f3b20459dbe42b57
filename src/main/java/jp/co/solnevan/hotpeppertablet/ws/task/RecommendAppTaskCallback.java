/*
 * Delivers a list result; the list may be null on failure.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import java.util.ArrayList;

public interface RecommendAppTaskCallback<T> {
	public void onSuccess(ArrayList<T> list);
}
