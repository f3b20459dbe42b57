package jp.co.solnevan.hotpeppertablet.dto;

/**
 * クレジットカード
 */
public class CreditCard {
	/**
	 * クレジットカードコード
	 */
	public String code;

	/**
	 * クレジットカード名
	 */
	public String name;

	/**
	 * 作成日時
	 */
	public long createDate;
}
