/*
 * Checks that text encrypted with CipherUtil still decrypts after a simulated restart, and that
 * altered ciphertext is refused. The restart clears the cached UUID in IdUtil and the default
 * cipher context, so init and getUUID must rebuild both from stored state.
 */
package calvizo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import calvizo.core.exception.R2SystemException;

/** Stored secrets, as the rid library keeps its token: the device id and the key outlast the process. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		// Clearing both statics makes the next init and getUUID behave as on a fresh start.
		ReflectionHelpers.setStaticField(IdUtil.class, "sUuid", null);
		CipherUtil.setDefaultCipherContext(null);
	}

	@Test
	public void encryptedTextIsReadBackAfterARestart() throws Exception {
		CipherUtil.init(app);
		String id = IdUtil.getUUID(app);
		String stored = CipherUtil.encryptText("token-123");
		// The stored form must not show the plaintext.
		assertFalse(stored.contains("token"));

		newProcess();
		CipherUtil.init(app);
		assertEquals(id, IdUtil.getUUID(app));
		assertEquals("token-123", CipherUtil.decryptText(stored));
	}

	@Test
	public void damagedTextIsRefused() throws Exception {
		CipherUtil.init(app);
		byte[] stored = Base64Util.decode(CipherUtil.encryptText("token-123"));
		try {
			// Dropping the last byte of the decoded ciphertext and encoding it again must make
			// decryption throw R2SystemException.
			CipherUtil.decryptText(Base64Util.encode(Arrays.copyOf(stored, stored.length - 1)));
			fail();
		} catch (R2SystemException expected) {
		}
	}
}
