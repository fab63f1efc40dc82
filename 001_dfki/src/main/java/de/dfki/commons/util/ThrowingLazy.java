package de.dfki.commons.util;

import de.dfki.commons.throwing.ThrowingConsumer;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * A helper to encapsulate throwing functions and do a lazy initialization of the object.
 * The lazy type implements a throwing callable which allows to throw arbitrary exceptions.
 * In a variant with defaults the exception will be suppressed!
 * <p>
 * Can handle an initialization after the obtain function has been called an one is not anymore
 * sure about the objects actual behavior. This can be usefull if the function returns
 * e.g. an open resource.
 * 
 *
 * @param <T> Type of the object or resource to encapsulate
 */
public class ThrowingLazy<T> implements Callable<T> {

	/**
	 * Any other value is a lifetime in milliseconds, counted from the last obtain.
	 */
	public static final long TTL_DEFAULT = -1; // Default timeout means no expiry: the value stays valid until invalidated
	
	/** The internal lazy value */
	private T value;
	
	/** Timestamp of the last time the value was obtained */
	private long time;
	
	/** Time to live after the value was obtained */
	private final long ttl;
	
	/** Function to obtain the object, when the object is not present in this lazy */
	private final Callable<T> obtainFn;
	
	/** Function to initialize the object actions with*/
	private final ThrowingConsumer<T> initFn;
	
	/**
	 * Encapsulate a constant object as lazy object and call the consumer on initialization
	 * Alternate obtainFn would be { return obtainValue; }
	 * @param obtainValue
	 * @param initFn
	 */
	public ThrowingLazy(T obtainValue, ThrowingConsumer<T> initFn) {
		this(() -> { return obtainValue; }, initFn);
	}
	
	/**
	 * Obtain an object and establish a lazy annotation
	 * @param obtainFn
	 */
	public ThrowingLazy(Callable<T> obtainFn) {
		this(obtainFn, null);
	}
	
	/**
	 * Obtain an object and establish a lazy annotation
	 * @param obtainFn
	 */
	public ThrowingLazy(Callable<T> obtainFn, ThrowingConsumer<T> initFn) {
		this(obtainFn, initFn, TTL_DEFAULT);
	}

	/**
	 * Obtain an object and establish a lazy annotation with timeout observation
	 * after a timeout the value will be destroyed and re-allocated
	 * @param obtainFn
	 */
	protected ThrowingLazy(Callable<T> obtainFn, ThrowingConsumer<T> initFn, long ttl) {
		Objects.requireNonNull(obtainFn, "get function must not be null");
		this.obtainFn = obtainFn;
		this.initFn = initFn;
		this.ttl = ttl;
	}
	
	/**
	 * Create a lazy that has a cached value for a duration of up tp {@code millis}ms after each fetch
	 * @param millis Milliseconds after which the cache will be invalidated
	 * @return A lazy with the given cache timeout
	 */
	public ThrowingLazy<T> expireAfter(long millis) {
		// The new lazy starts with no cached value, and it does not share its state with this one.
		return new ThrowingLazy<>(this.obtainFn, this.initFn, millis);
	}

	
	/**
	 * Obtain the lazy value. May call the obtain function and establish the lazy object.
	 * 
	 * @return The object instance
	 * @throws Exception 
	 * 		  Exception may be thrown to enable good exception forwarding
	 */
	public synchronized T get() throws Exception {
		// time starts at zero, but a missing value forces an obtain anyway, so the first call does
		// not depend on this check.
		boolean isExpired = ttl != TTL_DEFAULT && (System.currentTimeMillis() - time) > ttl;

		if (value == null || isExpired) {
			// The previous value is closed before a new one is obtained; if closing fails, the
			// value stays null and get() throws without obtaining.
			cleanupValue();
			
			value = obtainFn.call();
			// The timestamp is taken after obtaining, so the lifetime does not include the time
			// the obtain took.
			time = System.currentTimeMillis();
			// call initialization function if available
			if(initFn != null && value != null) {
				// initFn runs only for a newly obtained non-null value, not on cache hits; if it
				// throws, the value stays cached and uninitialised.
				initFn.apply(value);
			}
		}
		return value;
	}
	
	/**
	 * Calls {@link #get()}
	 * {@inheritDoc}
	 */
	@Override
	public T call() throws Exception {
		return get();
	}
	
	/**
	 * Obtain the lazy object or, if not possible, a default. Be aware that the passed default
	 * object will be the return value, when an exception is thrown in {@link #get()}
	 * 
	 * @param defaultVal
	 * 			Default value
	 * @return
	 * 			The obtained lazy object or <code>defaultVal</code>, if an exception is thrown 
	 * 			or the obtained value is null
	 */
	public T getOrDefault(T defaultVal) {
		T v = defaultVal;
		try {
			final T obtained = get();
			if(obtained != null) {
				v = obtained;
			}
		} catch(Exception e) {
			// Catching Exception also covers RuntimeException from cleanupValue, and a null
			// obtained value also yields the default.
			v = defaultVal;
		}
		return v;
	}

	/**
	 * Obtain the lazy value. May call the obtain function and establish the lazy object.
	 * 
	 * @return The object instance
	 * @throws RuntimeException 
	 * 		  Re-throws the exeception as a RuntimeException to be able to
	 * 		  throw out of lamda functions.
	 */
	public T getOrRuntimeException() {
		try {
			return get();
		} catch (Exception e) {
			throw new RuntimeException("Could not get value: ", e);
		}
	}
	
	/**
	 * Do a cleanup of the value. If the value implements AutoClosable
	 * it will be closed. Be aware that this will null the internal
	 * objects value
	 */
	protected void cleanupValue() {
		if(value != null && value instanceof AutoCloseable) {
			try {
				((AutoCloseable) value).close();
			} catch (Exception e) {
				// The value is cleared even when close fails, so the next get() obtains a fresh
				// one.
				value = null;
				throw new RuntimeException("Could not close lazy:", e);
			}
		}
		value = null;
	}
	
	/**
	 * Invalidate this lazy. Any object that may be stored in this 
	 * lazy will be deleted (and also calls close() of that element)
	 */
	public synchronized void invalidate() {
		// Synchronized like get(), so it never runs while get() is in progress on another thread.
		cleanupValue();
	}

}
