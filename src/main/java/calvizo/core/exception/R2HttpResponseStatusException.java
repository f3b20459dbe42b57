/*
 * Checked exception for an HTTP response whose status code is rejected, keeping the URI, code and
 * reason phrase for whoever handles it.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * The message holds only the code and URI, so 404 at URI u gives "Invalid status code 404 at u";
 * the reason phrase is available only through its getter.
 */
@TargetApi(4) public class R2HttpResponseStatusException extends R2SystemException {	private static final long serialVersionUID = 1L;	private final int mStatusCode;	private final String mReasonPhrase;	private final String mUri;		public R2HttpResponseStatusException(final String uri, int statusCode, String reasonPhrase) {		super("Invalid status code " + statusCode + " at " + uri);		mUri = uri;		mStatusCode = statusCode;		mReasonPhrase = reasonPhrase;			}		public int getStatusCode() {		return mStatusCode;	}		public String getReasonPhrase() {		return mReasonPhrase;	}		public String getUri() {		return mUri;	}}
