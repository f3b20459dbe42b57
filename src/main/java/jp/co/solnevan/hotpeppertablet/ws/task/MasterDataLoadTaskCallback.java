/*
 * Receives the result of a master-data load, which may be null.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

public interface MasterDataLoadTaskCallback {
	public void onSuccess(MasterDataLoadTaskResult result);
}
