package de.dfki.commons.util;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Wrap an expensive (execution time or memory) object and initialize it only at get() calls.
 * This is useful if the object is not certain to be used in any run during the lifecycle of
 * the enclosing call.
 *
 * @param <T> Type of the wrapped object
 */
public class Lazy<T> implements Supplier<T> {

	private T value;
	private final Supplier<T> getFn;
	
	public Lazy(Supplier<T> getFn) {
		Objects.requireNonNull(getFn, "get function must not be null");
		this.getFn = getFn;
	}

	@Override
	public synchronized T get() {
		// A supplier returning null is called again on every get(), because null is treated as not
		// yet loaded.
		if(value == null) {
			value = getFn.get();
		}
		return value;
	}
}
