/*
 * Checks the expiry rules of the memory, file, hybrid and image caches. The memory test reads an
 * entry before and after its 200 ms lifetime. The file-backed tests store entries with a future
 * and with a negative, already expired lifetime, then read through the same or a fresh instance.
 * They show that entries outlive the instance that wrote them, while expired ones read as null and
 * lose their file.
 */
package calvizo.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The caches keep an entry for its lifetime, and no longer. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void memoryCacheForgetsAnEntryAfterItsLifetime() throws Exception {
		MemoryCache<String> cache = new MemoryCache<String>();
		cache.set("notice", "open", 200);
		assertEquals("open", cache.get("notice"));
		// Sleeping 250 ms, past the 200 ms lifetime, is what expires the entry; a shorter sleep
		// would let it be read back.
		Thread.sleep(250);
		assertNull(cache.get("notice"));
	}

	@Test
	public void fileCacheOutlivesItsInstanceButNotItsLifetime() {
		FileCache<String> cache = new FileCache<String>(app, new FileCache.OnStringCacheListener());
		cache.set("kept", "<notice/>", 60000);
		cache.set("old", "<notice/>", -1000);
		// A second instance shows the entry is read from disk, not from the writing instance's
		// memory.
		FileCache<String> later = new FileCache<String>(app, new FileCache.OnStringCacheListener());
		assertEquals("<notice/>", later.get("kept"));
		assertNull(later.get("old"));
		// Reading the expired entry also deleted its file.
		assertFalse(later.getCacheFile("old").exists());
	}

	@Test
	public void hybridCacheKeepsTheNewestEntriesInMemory() {
		HybridCache<String> cache = new HybridCache<String>(app);
		cache.set("old", "gone", -1000);
		assertNull(cache.get("old"));
		assertFalse(cache.getCacheFile("old").exists());

		// memory for one and a half entries: the second entry pushes the first out
		cache.set("a", "one", 60000);
		// The limit is measured from the stored size of entry a, so it follows however the cache
		// encodes the string.
		cache.setMemoryCacheSize(cache.getCacheFile("a").length() * 3 / 2);
		cache.set("b", "two", 60000);
		// With both files gone, the reads below can only come from memory: a was evicted and reads
		// null, b still answers.
		cache.getCacheFile("a").delete();
		cache.getCacheFile("b").delete();
		assertNull(cache.get("a"));
		assertEquals("two", cache.get("b"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageCacheReadsAnImageAtTheAskedWidthUntilItExpires() {
		FileCache.BitmapCacheEntry entry = new FileCache.BitmapCacheEntry();
		// Native graphics mode gives the bitmap real pixels, so it can be compressed to PNG and
		// decoded again.
		entry.mBitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		entry.mCompressFormat = Bitmap.CompressFormat.PNG;
		entry.mQuality = 100;
		ImageCache cache = new ImageCache(app);
		cache.set("localhost/img/a.png", entry, 60000);
		cache.set("localhost/img/old.png", entry, -1000);

		ImageCache later = new ImageCache(app);
		// createKey asks for a width of 200, so the 400 by 200 bitmap comes back 200 pixels wide.
		assertEquals(200, later.get(ImageCache.createKey("localhost/img/a.png", 200)).mBitmap.getWidth());
		assertNull(later.get("localhost/img/old.png"));
		assertFalse(later.getCacheFile("localhost/img/old.png").exists());
	}
}
