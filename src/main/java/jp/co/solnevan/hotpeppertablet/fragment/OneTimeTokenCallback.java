/*
 * Single-method callback that hands a one-time token string to its implementer.
 */
package jp.co.solnevan.hotpeppertablet.fragment;

public interface OneTimeTokenCallback {
	public void onGetOnetimeToken(String oneTimeToken);
}
