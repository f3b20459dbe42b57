/*
 * Keeps entries in a ConcurrentHashMap, each wrapped in a SoftReference so the garbage collector
 * may drop it, and expires each one at an absolute time.
 */
package calvizo.core.cache;

import android.annotation.TargetApi;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
@TargetApi(4)
public class MemoryCache<T> implements Cache<T>
{
    private final ConcurrentHashMap<String, SoftReference<CacheEntry<T>>> cache;

    public MemoryCache()
    {
        this.cache = new ConcurrentHashMap<String, SoftReference<CacheEntry<T>>>();
    }

    @Override
    public T get(final String key)
    {
        final SoftReference<CacheEntry<T>> ref = (SoftReference<CacheEntry<T>>) cache.get(key);
        if (ref != null) {
            final CacheEntry<T> entry = ref.get();
            if (entry != null) {
                // Expiry is strict: an entry set at t=1000 with lifetime 60000 is gone at 61000,
                // and a lifetime of 0 is already expired.
                if (System.currentTimeMillis() < entry.lifetime) {
                    return entry.entry;
                }
            }

            // Reached when the reference was cleared or the entry expired, so the stale mapping is
            // removed.
            cache.remove(key);
        }
        return null;
    }

    @Override
    public void set(final String key, final T entry, final long lifetime)
    {
        final CacheEntry<T> enclosedEntry = new CacheEntry<T>();
        enclosedEntry.entry = entry;
        enclosedEntry.lifetime = System.currentTimeMillis() + lifetime;
        cache.put(key, new SoftReference<CacheEntry<T>>(enclosedEntry));
    }

    @Override
    public void clear()
    {
        cache.clear();
    }

    static class CacheEntry<E>
    {
        /**
         * Absolute expiry time in milliseconds, not a duration.
         */
        long lifetime;
        E entry;
    }
}
