/*
 * Checked base exception that the other exception types here extend.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * DownloadTask catches this type and checks its cause so it does not log interrupted downloads.
 */
@TargetApi(4) public class R2SystemException extends Exception {	private static final long serialVersionUID = 1L;	public R2SystemException(String message) {		super(message);	}	public R2SystemException(Throwable cause) {		super(cause);	}	public R2SystemException(String message, Throwable cause) {		super(message, cause);	}}
