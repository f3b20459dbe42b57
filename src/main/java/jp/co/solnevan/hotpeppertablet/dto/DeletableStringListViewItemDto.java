package jp.co.solnevan.hotpeppertablet.dto;

/**
 * 削除可能なリストビューアイテムのDTOクラス
 */
public class DeletableStringListViewItemDto {

	/**
	 * 名前
	 */
	public String name;

	/**
	 * 削除可能フラグ
	 */
	public boolean isDeletable;

}
