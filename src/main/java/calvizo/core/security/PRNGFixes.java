/*
 * Seeds the generator behind the platform's native crypto class once per process, through
 * reflection. It first mixes 1024 bytes read from /dev/urandom into that generator, then asks it
 * to load the same amount straight from the device. The synchronized apply() and the static flag
 * make later calls return at once. A failure surfaces as SecurityException and leaves the flag
 * unset, so the next call tries again.
 */
package calvizo.core.security;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Seeds the OpenSSL random number generator from /dev/urandom on Android 4.1 to 4.3, where
 * SecureRandom may otherwise give predictable output. On other versions apply() does nothing.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class PRNGFixes {

	private static final int SEED_LENGTH = 1024;
	private static boolean sApplied = false;

	private PRNGFixes() {
	}

	/**
	 * 必要な場合のみ修正を適用します。何度呼んでも1度だけ実行されます。
	 *
	 * @throws SecurityException 修正の適用に失敗した場合
	 */
	public static synchronized void apply() {
		if (sApplied) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				Class<?> nativeCrypto = Class.forName("org.apache.harmony.xnet.provider.jsse.NativeCrypto");
				nativeCrypto.getMethod("RAND_seed", byte[].class).invoke(null, readUrandom());
				int bytesRead = (Integer) nativeCrypto.getMethod("RAND_load_file", String.class, long.class)
						.invoke(null, "/dev/urandom", (long) SEED_LENGTH);
				// RAND_load_file returns how many bytes it took in; anything other than
				// SEED_LENGTH counts as a failure and is wrapped below like any reflection error.
				if (bytesRead != SEED_LENGTH) {
					throw new IOException("Read " + bytesRead + " bytes from /dev/urandom");
				}
			} catch (Exception e) {
				throw new SecurityException("Failed to seed the OpenSSL PRNG", e);
			}
		}
		sApplied = true;
	}

	private static byte[] readUrandom() throws IOException {
		byte[] seed = new byte[SEED_LENGTH];
		DataInputStream in = new DataInputStream(new FileInputStream("/dev/urandom"));
		try {
			in.readFully(seed);
		} finally {
			in.close();
		}
		return seed;
	}
}
