package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * Thrown while a WebApiTask runs (for example from its parser) to end the task with the given
 * error code, which the task then reports to its callback.
 */
@TargetApi(4)
public class R2WebApiTaskException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int mErrorCode;

	/**
	 * Unchecked, so code running inside the task can throw it without declaring it in a throws
	 * clause.
	 */
	public R2WebApiTaskException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
