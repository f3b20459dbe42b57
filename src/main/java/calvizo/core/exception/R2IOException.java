/*
 * I/O failure type within the R2SystemException hierarchy.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * Its three constructors pass straight to the parent, so catching R2SystemException also catches
 * this type.
 */
@TargetApi(4) public class R2IOException extends R2SystemException {	private static final long serialVersionUID = 1L;	public R2IOException(String message) {		super(message);	}	public R2IOException(Throwable cause) {		super(cause);	}	public R2IOException(String message, Throwable cause) {		super(message, cause);	}}
