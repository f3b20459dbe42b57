/*
 * Unchecked exception for the app's own errors, built from either a message or a wrapped cause.
 */
package jp.co.solnevan.hotpeppertablet;

/**
 * アプリ内の実行時例外
 */
public class HotpepperTabletRuntimeException extends RuntimeException {

	/**
	 * 直列バージョンID
	 */
	private static final long serialVersionUID = 1L;

	public HotpepperTabletRuntimeException(String message) {
		super(message);
	}

	public HotpepperTabletRuntimeException(Throwable cause) {
		super(cause);
	}
}
