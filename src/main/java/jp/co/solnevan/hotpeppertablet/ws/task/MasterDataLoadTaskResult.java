/*
 * Pairs downloaded JSON with the code it was requested for.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

public class MasterDataLoadTaskResult {
	/** JSON */
	public String json;
	/** ジャンルコード/サービスエリアコード/ホーム編集id(どれか) */
	public String code;
}
