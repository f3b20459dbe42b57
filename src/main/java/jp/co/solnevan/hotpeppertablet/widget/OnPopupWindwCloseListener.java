/*
 * Declares one callback for a popup closing, carrying one boolean.
 */
package jp.co.solnevan.hotpeppertablet.widget;

public interface OnPopupWindwCloseListener {

	public void onClosePopupWindow(boolean isClike);
}
