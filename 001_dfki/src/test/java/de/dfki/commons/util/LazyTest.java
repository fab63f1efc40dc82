/*
 * Tests Lazy and ThrowingLazy, using a shared counter to see how often the supplier runs. Lazy
 * keeps a value once it has one but asks again after null. ThrowingLazy also runs an init callback
 * on each new value, can be invalidated or set to expire, closes an expired AutoCloseable, and on
 * failure gives a default or a RuntimeException.
 */
package de.dfki.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

public class LazyTest {

	private final AtomicInteger obtained = new AtomicInteger();

	/** An AutoCloseable that records whether it was closed. */
	private static class Resource implements AutoCloseable {
		/**
		 * Set by close, so a test can check that an expired value was closed.
		 */
		boolean closed;

		@Override
		public void close() {
			closed = true;
		}
	}

	@Test
	public void lazyObtainsOnceButRetriesNull() {
		Lazy<String> lazy = new Lazy<>(() -> "v" + obtained.incrementAndGet());
		assertEquals("v1", lazy.get());
		assertEquals("v1", lazy.get());
		Lazy<String> empty = new Lazy<>(() -> {
			obtained.incrementAndGet();
			return null;
		});
		// Null is not kept, so both calls run the supplier. Together with the first lazy's single
		// call, that makes 3.
		empty.get();
		empty.get();
		assertEquals(3, obtained.get());
	}

	@Test
	public void throwingLazyRunsInitOnNewValuesOnly() throws Exception {
		List<String> initialised = new ArrayList<>();
		ThrowingLazy<String> lazy = new ThrowingLazy<String>(() -> "v" + obtained.incrementAndGet(), initialised::add);
		assertEquals("v1", lazy.get());
		assertEquals("v1", lazy.call());
		// invalidate drops v1, so the next get obtains v2 and init runs on v2 too.
		lazy.invalidate();
		assertEquals("v2", lazy.get());
		assertEquals(List.of("v1", "v2"), initialised);
		assertEquals("c", new ThrowingLazy<String>("c", initialised::add).get());
	}

	@Test
	public void expireAfterRenewsAndClosesTheOldValue() throws Exception {
		ThrowingLazy<Resource> lazy = new ThrowingLazy<>(Resource::new).expireAfter(20);
		Resource first = lazy.get();
		// 300 ms is well past the 20 ms expiry, so get obtains a new resource and closes the old
		// one.
		Thread.sleep(300);
		Resource second = lazy.get();
		assertNotSame(first, second);
		assertTrue(first.closed);

		ThrowingLazy<Resource> kept = new ThrowingLazy<>(Resource::new).expireAfter(60_000);
		// Within the 60 s expiry both gets return the same instance.
		assertSame(kept.get(), kept.get());
	}

	@Test
	public void failuresGiveTheDefaultOrARuntimeException() {
		ThrowingLazy<String> failing = new ThrowingLazy<>(() -> {
			throw new Exception("no value");
		});
		// Both a thrown exception and a null value give the default.
		assertEquals("default", failing.getOrDefault("default"));
		assertEquals("default", new ThrowingLazy<String>(() -> null).getOrDefault("default"));
		// getOrRuntimeException wraps the supplier's exception as its cause.
		RuntimeException e = assertThrows(RuntimeException.class, failing::getOrRuntimeException);
		assertEquals("no value", e.getCause().getMessage());
	}
}
