package jp.co.solnevan.hotpeppertablet.dto;

/**
 * 大サービス圏
 */
public class LargeServiceArea {
	/**
	 * 大サービス圏コード
	 */
	public String code;
	/**
	 * 大サービス圏名
	 */
	public String name;
	/**
	 * 作成日時
	 */
	public long createDate;
}
