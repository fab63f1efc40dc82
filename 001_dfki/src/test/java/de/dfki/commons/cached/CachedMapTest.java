/*
 * Tests CachedMap through a fake acquire function that records each batch of keys it is asked for.
 * The checks then read from those recorded batches which keys the cache requested and when: only
 * keys it lacks, with nulls left out, misses remembered, entries fetched again after invalidate,
 * clear or expiry, and nothing kept at a ttl of 0.
 */
package de.dfki.commons.cached;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class CachedMapTest
{
    /** Every list of keys the acquire function was called with. */
    private final List<List<String>> calls = new ArrayList<>();

    private CachedMap<String, String> cache(long ttl)
    {
        return CachedMap.from(keys -> {
            // A copy keeps each recorded batch as it was at the time of the call.
            calls.add(new ArrayList<>(keys));
            Map<String, String> values = new HashMap<>();
            // Every key but missing gets its upper case, so missing stands for a key the source
            // lacks.
            for (String k : keys)
                if (!k.equals("missing"))
                    values.put(k, k.toUpperCase());
            return values;
        }, ttl);
    }

    @Test
    public void fetchesOnlyMissingKeysInOneBatchAndDropsNulls()
    {
        CachedMap<String, String> map = cache(60_000);
        // The null key is left out of both the request and the result, so the first acquire call
        // sees only a and b.
        assertEquals(Map.of("a", "A", "b", "B"), map.get(Arrays.asList("a", null, "b")));
        // Only c is fetched here, since a is already cached.
        assertEquals(Map.of("a", "A", "c", "C"), map.get(Arrays.asList("a", "c")));
        assertEquals(List.of(List.of("a", "b"), List.of("c")), calls);
        // A null single key gives null without another acquire call.
        assertNull(map.get((String) null));
        assertEquals(2, calls.size());
    }

    @Test
    public void keysTheAcquireLacksAreNotRequestedAgainUntilExpired()
    {
        CachedMap<String, String> map = cache(60_000);
        assertNull(map.get("missing"));
        // The second lookup does not call acquire again, so within the ttl a miss is kept like a
        // value.
        assertNull(map.get("missing"));
        assertEquals(1, calls.size());
    }

    @Test
    public void invalidateAndClearForceAFetch()
    {
        CachedMap<String, String> map = cache(60_000);
        map.get(List.of("a", "b"));
        // After invalidate only a is requested again; clear then drops both, so the third batch
        // holds a and b again.
        map.invalidate("a");
        map.get(List.of("a", "b"));
        map.clear();
        map.get(List.of("a", "b"));
        assertEquals(List.of(List.of("a", "b"), List.of("a"), List.of("a", "b")), calls);
    }

    @Test
    public void entriesExpireAfterTtlAndNothingIsCachedWithoutTtl() throws InterruptedException
    {
        CachedMap<String, String> expiring = cache(20);
        expiring.get("a");
        // 300 ms is well past the 20 ms ttl, so the next get calls acquire a second time.
        Thread.sleep(300);
        assertEquals("A", expiring.get("a"));
        assertEquals(2, calls.size());

        // With a ttl of 0 each get calls acquire, adding two calls to the earlier two.
        CachedMap<String, String> uncached = cache(0);
        uncached.get("b");
        uncached.get("b");
        assertEquals(4, calls.size());
    }
}
