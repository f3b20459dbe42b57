/*
 * Callback interface that reports a pin tap by its integer position.
 */
package jp.co.solnevan.hotpeppertablet.view;

public interface OnPinTapListener {
    void onPinTap(int position);
}
