/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm and returns the digest as
 * lowercase hex. An unknown algorithm or an encoding failure is rethrown as R2SystemException.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import calvizo.core.exception.R2SystemException;

@TargetApi(Build.VERSION_CODES.DONUT)
public class DigestUtil {

	protected DigestUtil() {
	}

	public static String digest(String data, String algor) throws R2SystemException {
		final MessageDigest md;
		try {
			md = MessageDigest.getInstance(algor);
		} catch (NoSuchAlgorithmException e) {
			throw new R2SystemException("Invalid algorithm: " + algor, e);
		}
		try {
			md.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new R2SystemException("Invalid chaset.", e);
		}
		final byte[] bytes = md.digest();
		final StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 255 maps the signed byte to 0..255, and single digits get a leading
			// zero, so each byte yields exactly two characters: byte -1 gives "ff" and byte 10
			// gives "0a".
			String s = Integer.toHexString(b & 255);
			if (s.length() == 1) {
				builder.append('0');
				builder.append(s);
			} else {
				builder.append(s);
			}
		}
		return builder.toString();
	}

}
