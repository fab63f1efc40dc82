/*
 * Caches values that are loaded in batches by a caller-supplied function, holding each one through
 * a soft reference together with the time it was loaded. The list form of get serves still-valid
 * keys from the map, passes all the others to the loader in one call, and stores what comes back
 * stamped with a time read just before that call. Expiry is checked lazily in get_valid, which
 * drops stale entries as they are looked up. The map is a ConcurrentHashMap, and invalidate and
 * clear remove entries directly.
 */
package de.dfki.commons.cached;

import de.dfki.commons.stream.Streams;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class CachedMap<K,V>
{
    private final Function<List<K>,Map<K,V>> aquire;
    private final long ttl;

    /**
     * Values sit behind SoftReference, so the garbage collector may clear them under memory
     * pressure, and a key can vanish from the cache before its ttl runs out.
     */
    private Map<K,SoftReference<CachedMapEntry<V>>> map = new ConcurrentHashMap<>();

    private CachedMap(Function<List<K>,Map<K,V>> aquire, long ttl)
    {
        this.aquire = aquire;
        this.ttl = ttl;
    }

    public static <K,V> CachedMap<K,V> from(Function<List<K>,Map<K,V>> aquire, long ttl)
    {
        return new CachedMap<>(aquire, ttl);
    }

    public Map<K,V> get(List<K> keys)
    {
        Map<K,V> result = new HashMap<>();

        // A null list yields an empty map rather than an exception.
        if (keys == null)
        {
            return result;
        }

        /* remove nulls */
        keys = Streams.filter(keys, k -> k != null);

        // determine keys to aquire
        List<K> remaining = new ArrayList<>(keys);
        for (Iterator<K> it = remaining.iterator(); it.hasNext();)
        {
            K next = it.next();
            CachedMapEntry<V> entry = get_valid(next);
            if (entry != null)
            {
                SoftReference<CachedMapEntry<V>> entryRef = map.get(next);
                if (entryRef != null)
                {
                    CachedMapEntry<V> referencedEntry = entryRef.get();
                    if (referencedEntry != null)
                    {
                        result.put(next, referencedEntry.v);
                    }
                }
                // A key that get_valid found valid is taken out of remaining so it is not passed
                // to the loader again.
                it.remove();
            }
        }

        if (!remaining.isEmpty())
        {
            // The time is read before the loader runs, so an entry's age also counts the loading
            // time.
            long now = System.currentTimeMillis();
            /* aquire missing entries */
            Map<K, V> aquired = aquire.apply(remaining);
            // If the loader returns null, nothing is added to the result and nothing is cached.
            if (aquired != null)
            {
                result.putAll(aquired);
                // A ttl of zero or less turns caching off, and every call then goes to the loader.
                if (ttl > 0)
                {
                    /* cache aquired entries */
                    for (K k : remaining)
                    {
                        // Every requested key is cached, including keys the loader left out; those
                        // get a null value, which later lookups return until it expires.
                        CachedMapEntry<V> newEntry = new CachedMapEntry<>(aquired.get(k), now);
                        map.put(k, new SoftReference<>(newEntry));
                    }
                }
            }
        }

        return result;
    }

    public V get(K key)
    {
        // A null key is filtered out by the list form, so it yields null.
        return get(Collections.singletonList(key)).get(key);
    }

    public void invalidate(K key)
    {
        map.remove(key);
    }

    public void clear()
    {
        map.clear();
    }

    private CachedMapEntry<V> get_valid(K k)
    {
        SoftReference<CachedMapEntry<V>> entryRef = map.get(k);
        if (entryRef == null)
        {
            return null;
        }

        CachedMapEntry<V> e = entryRef.get();
        if (e == null)
        {
            return null;
        }

        Long t = e.t;
        // An entry stays valid while its age is at most ttl: with ttl 1000 and t 5000, it is valid
        // at 6000 and expired at 6001.
        if (t == null || System.currentTimeMillis() - t > ttl)
        {
            /* there is an entry, but it is invalid -> remove it */
            map.remove(k, entryRef);
            return null;
        }

        return e;
    }

    private static class CachedMapEntry<V>
    {
        public V v;
        public Long t;

        public CachedMapEntry(V v, long t)
        {
            this.v = v;
            this.t = t;
        }
    }
}
