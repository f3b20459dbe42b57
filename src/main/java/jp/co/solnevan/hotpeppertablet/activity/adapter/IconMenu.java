/*
 * Holds one icon menu entry, a title and an int icon value, set by the constructor and read
 * directly.
 */
package jp.co.solnevan.hotpeppertablet.activity.adapter;

/**
 * POP画面のアイコンメニューデータを格納するdto
 * 
 */
public class IconMenu {

	/** アイコンのタイトル */
	public String title;
	/** アイコンドローアブル */
	public int icon;

	public IconMenu(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

}
