/*
 * Encrypts and decrypts bytes and Base64 text using ciphers supplied by a CipherContext, reusing
 * Cipher objects through per-context queues keyed by the context's id. init must run before the
 * one-argument text methods. It applies PRNGFixes, loads or creates a 128-bit AES key stored
 * Base64-encoded in private SharedPreferences named by the MD5 hex of IdUtil's UUID, and makes
 * that key the default context. Each cipher is taken from its queue or built fresh, used for one
 * doFinal, and put back only while the queue is smaller than sMaxPoolSize.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import calvizo.core.exception.R2SystemException;
import calvizo.core.security.PRNGFixes;

@TargetApi(4)
public class CipherUtil {

	private static CipherContext sDefaultCipherContext;
	private static final String R2CIPHER_PREFS_KEY = "NF5RK84D2H";

	/**
	 * Limit on how many used ciphers are put back per queue. At 0, the value init sets, used
	 * ciphers are dropped, although create can still fill the queues directly.
	 */
	private static int sMaxPoolSize;

	/**
	 * One queue per context id for encrypt-mode ciphers; decryptQueueMap below does the same for
	 * decrypt mode. The concurrent map and queues let threads borrow ciphers without locking.
	 */
	protected static final ConcurrentMap<String, Queue<Cipher>> encryptQueueMap = new ConcurrentHashMap<String, Queue<Cipher>>();
	protected static final ConcurrentMap<String, Queue<Cipher>> decryptQueueMap = new ConcurrentHashMap<String, Queue<Cipher>>();

	public static void init(Context context) throws R2SystemException {
		PRNGFixes.apply();
		String uid = IdUtil.getUUID(context);
		SharedPreferences prefs = context.getSharedPreferences(
				getHashedString(uid), Context.MODE_PRIVATE);
		String keyStr = prefs.getString(R2CIPHER_PREFS_KEY, null);
		byte[] key;
		// On first run there is no stored key, so one is generated and persisted. Later runs
		// decode the same key, keeping earlier ciphertext decryptable.
		if (keyStr == null) {
			key = generateKey(128).getEncoded();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(R2CIPHER_PREFS_KEY, Base64Util.encode(key));
			editor.commit();
		} else {
			key = Base64Util.decode(keyStr);
		}
		sDefaultCipherContext = new CipherContextImpl("AES", key);
		sMaxPoolSize = 0;
	}

	public static Key generateKey(int keysize) throws R2SystemException {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			// keysize is in bits, so 128 yields a 16-byte encoded key.
			kgen.init(keysize, sr);
			return kgen.generateKey();
		} catch (Exception e) {
			throw new R2SystemException(e);
		}
	}

	public static void create(CipherContext cipherContext, int size)
			throws R2SystemException {
		Queue<Cipher> encryptQueue = getEncryptCipherQueue(cipherContext);
		Queue<Cipher> decryptQueue = getDecryptCipherQueue(cipherContext);
		// fill each pool up to the requested size
		for (int i = 0, n = size - encryptQueue.size(); i < n; i++) {
			encryptQueue.add(cipherContext.getCipher(Cipher.ENCRYPT_MODE));
		}
		for (int i = 0, n = size - decryptQueue.size(); i < n; i++) {
			decryptQueue.add(cipherContext.getCipher(Cipher.DECRYPT_MODE));
		}
	}

	public static byte[] encrypt(CipherContext cipherContext, byte[] data)
			throws R2SystemException {
		Cipher cipher = getEncryptCipher(cipherContext);
		try {
			// doFinal resets the cipher to its initialized state, which is what makes returning it
			// to the queue for reuse possible.
			byte[] newData = cipher.doFinal(data);
			putEncryptCipher(cipherContext, cipher);
			return newData;
		} catch (Exception e) {
			throw new R2SystemException(e);
		}
	}

	public static String encryptText(String text) throws R2SystemException {
		return encryptText(getDefaultCipherContext(), text, "UTF-8");
	}

	public static String encryptText(CipherContext cipherContext, String text,
			String charset) throws R2SystemException {
		try {
			byte[] crypt = encrypt(cipherContext, text.getBytes(charset));
			return Base64Util.encode(crypt);
		} catch (Exception e) {
			// A null context fails inside encrypt when its id is read; this hint points at a
			// missing init call.
			if (ConfigUtil.isDebug() && cipherContext == null) {
				Log.w("r2core", "Must be called CipherUtil.init() in advance.");
			}
			throw new R2SystemException(e);
		}
	}

	public static byte[] decrypt(CipherContext cipherContext, byte[] data)
			throws R2SystemException {
		Cipher cipher = getDecryptCipher(cipherContext);
		try {
			byte[] newData = cipher.doFinal(data);
			putDecryptCipher(cipherContext, cipher);
			return newData;
		} catch (Exception e) {
			if (ConfigUtil.isDebug() && cipherContext == null) {
				Log.w("r2core", "Must be called CipherUtil.init() in advance.");
			}
			throw new R2SystemException(e);
		}
	}

	public static String decryptText(String text) throws R2SystemException {
		return decryptText(getDefaultCipherContext(), text, "UTF-8");
	}

	public static String decryptText(CipherContext cipherContext, String text,
			String charset) throws R2SystemException {
		try {
			// The text must be the Base64 of ciphertext, as produced by encryptText with the same
			// key, and charset must match the one used to encrypt.
			return new String(decrypt(cipherContext, Base64Util.decode(text)),
					charset);
		} catch (UnsupportedEncodingException e) {
			throw new R2SystemException(e);
		}
	}

	public static CipherContext getDefaultCipherContext() {
		return sDefaultCipherContext;
	}

	public static void setDefaultCipherContext(CipherContext context) {
		sDefaultCipherContext = context;
	}

	public static void setMaxPoolSize(int size) {
		sMaxPoolSize = size;
	}

	private static Cipher getEncryptCipher(CipherContext cipherContext)
			throws R2SystemException {
		Cipher cipher = getEncryptCipherQueue(cipherContext).poll();
		if (cipher == null) {
			cipher = cipherContext.getCipher(Cipher.ENCRYPT_MODE);
		}
		return cipher;
	}

	private static void putEncryptCipher(CipherContext cipherContext,
			Cipher cipher) {
		Queue<Cipher> encryptQueue = getEncryptCipherQueue(cipherContext);
		if (encryptQueue.size() < sMaxPoolSize) {
			encryptQueue.offer(cipher);
		}
	}

	private static Queue<Cipher> getEncryptCipherQueue(CipherContext context) {
		// Reading first avoids allocating a new queue on every call; putIfAbsent settles races so
		// that all threads end up sharing whichever queue was stored first.
		Queue<Cipher> queue = encryptQueueMap.get(context.getId());
		return queue != null ? queue : putIfAbsent(encryptQueueMap,
				context.getId(), new ConcurrentLinkedQueue<Cipher>());
	}

	private static Cipher getDecryptCipher(CipherContext cipherContext)
			throws R2SystemException {
		Cipher cipher = getDecryptCipherQueue(cipherContext).poll();
		if (cipher == null) {
			cipher = cipherContext.getCipher(Cipher.DECRYPT_MODE);
		}
		return cipher;
	}

	private static void putDecryptCipher(CipherContext cipherContext,
			Cipher cipher) {
		Queue<Cipher> decryptQueue = getDecryptCipherQueue(cipherContext);
		if (decryptQueue.size() < sMaxPoolSize) {
			decryptQueue.offer(cipher);
		}
	}

	private static Queue<Cipher> getDecryptCipherQueue(CipherContext context) {
		Queue<Cipher> queue = decryptQueueMap.get(context.getId());
		return queue != null ? queue : putIfAbsent(decryptQueueMap,
				context.getId(), new ConcurrentLinkedQueue<Cipher>());
	}

	/**
	 * Returns the value another thread already stored, or the new value if this call stored it.
	 */
	private static <K, V> V putIfAbsent(ConcurrentMap<K, V> map, K key, V value) {
		V pre = map.putIfAbsent(key, value);
		return pre != null ? pre : value;
	}

	private static String getHashedString(String str) throws R2SystemException {
		final byte[] updateBytes;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() without arguments uses the platform default charset.
			digest.update(str.getBytes());
			updateBytes = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new R2SystemException(e);
		}
		return getHexString(updateBytes);
	}

	private static String getHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (byte value : b) {
			// Masking maps negative bytes into 0..255, and values below 16 get a leading zero; for
			// example, -1 becomes "ff" and 10 becomes "0a".
			int intVal = value & 0xff;
			if (intVal < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(intVal));
		}
		return sb.toString();
	}

	public static class CipherContextImpl implements CipherContext {

		private final String algorithm;
		private final byte[] key;

		private String id;

		public CipherContextImpl(String algorithm, byte[] key)
				throws R2SystemException {
			this.algorithm = algorithm;
			this.key = key;
			try {
				// The id combines class name, algorithm and Base64 key, so separate instances with
				// the same algorithm and key share the same cipher queues.
				this.id = Base64Util.encode(((getClass().getName() + algorithm
						+ Base64Util.encode(key)).getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				throw new R2SystemException(e);
			}
		}

		public Cipher getCipher(int opmode) throws R2SystemException {
			SecretKeySpec sksSpec = new SecretKeySpec(key, algorithm);
			try {
				// A bare algorithm name such as "AES" leaves mode and padding to the provider's
				// defaults.
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(opmode, sksSpec);
				return cipher;
			} catch (Exception e) {
				throw new R2SystemException(e);
			}
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * getCipher must return a cipher initialized for the requested mode, and getId must stay
	 * stable, because it selects the pooled queues.
	 */
	public interface CipherContext {
		Cipher getCipher(int opmode) throws R2SystemException;

		String getId();
	}
}
