package de.dfki.commons.util;

import de.dfki.commons.throwing.ThrowingConsumer;
import de.dfki.commons.throwing.ThrowingFunction;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Iterate over chunks (i.e. parts or pages) of a collection to handle
 * potentially very large lists as a sequence of smaller ones in single steps.
 * 
 *
 */
public class Chunked {
	/**
	 * Exception handler that simply throws the received exception as a RuntimeException.
	 */
	public static final Consumer<Exception> DEFAULT_EXCEPTION_HANDLER = exception -> {
		throw new RuntimeException(exception);
	};

	/**
	 * Process parts of an array subsequently (always starting at offset 0 and moving over the array
	 * in parts of size <code>size</code>) with a function. 
	 * 
	 * @param array Array to process subsequently
	 * @param size Size of the parts
	 * @param f Function applied to each part
	 * @param <T> Element type of the argument passed to the function
	 * @param <R> Return type of the function (array elements)
	 * @return Collected results of the <code>f</code> over all parts
	 */
	public static <T, R> List<R> forEachPart(T[] array, int size, ThrowingFunction<T[], R[]> f) {
		// Results are collected in part order, so a result's position matches the position of its
		// input element across all parts.
		List<R> result = new LinkedList<>();
		// size must be positive: zero never advances startIndex and loops forever, and a negative
		// value moves it backwards.
		for (int startIndex = 0; startIndex < array.length; startIndex += size) {
			int endIndex = Math.min(startIndex + size, array.length);
			// Each part is a fresh copy, so f may change it without touching the source array.
			T[] part = Arrays.copyOfRange(array, startIndex, endIndex);
			R[] r;
			try {
				r = f.apply(part);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// A null or empty result drops that whole part without error, so the returned list can
			// be shorter than the input.
			if (r == null || r.length == 0) {
				continue;
			}
			// Any other length must match the part exactly; with size 100 and 250 elements the
			// last part has 50 elements and needs 50 results.
			if (r.length != part.length) {
				throw new RuntimeException("f must return one result per part.");
			}
			result.addAll(Arrays.asList(r));
		}
		return result;
	}

	/**
	 * Process parts of a list subsequently (always starting at offset 0 and moving over the list
	 * in parts of size <code>size</code>) with a lambda function. 
	 * 
	 * @param list List to process subsequently
	 * @param size Size of the parts
	 * @param f Function applied to each part
	 * @param <T> Element type of the argument passed to the function
	 * @param <R> Return type of the function (list elements)
	 * @return Collected results of the <code>f</code> over all parts
	 */
	public static <T, R> List<R> forEachPart(List<T> list, int size, ThrowingFunction<List<T>, List<R>> f) {
		List<R> result = new LinkedList<>();
		for (int startIndex = 0; startIndex < list.size(); startIndex += size) {
			int endIndex = Math.min(startIndex + size, list.size());
			// subList is a view backed by the source list, so structural changes to the list while
			// f runs make the view invalid.
			List<T> part = list.subList(startIndex, endIndex);
			List<R> r;
			try {
				r = f.apply(part);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// As with arrays, a null or empty result skips the part instead of failing.
			if (r == null || r.isEmpty()) {
				continue;
			}
			if (r.size() != part.size()) {
				throw new RuntimeException("f must return one result per part.");
			}
			result.addAll(r);
		}
		return result;
	}

	/**
	 * Process parts of an array subsequently (always starting at offset 0 and moving over the array
	 * in parts of size <code>size</code>) with a consumer function. 
	 * 
	 * @param array Array to process subsequently
	 * @param size Size of the parts
	 * @param f Function applied to each part
	 * @param <T> Element type of the argument passed to the function
	 */
	public static <T> void forEachPart(T[] array, int size, ThrowingConsumer<T[]> f) {
		// startIndex advances at the end of the body; a non-positive size never ends the loop.
		for (int startIndex = 0; startIndex < array.length;) {
			int endIndex = Math.min(startIndex + size, array.length);
			T[] part = Arrays.copyOfRange(array, startIndex, endIndex);
			try {
				f.apply(part);
			} catch (Exception e) {
				// A checked or unchecked exception from f is wrapped and stops processing of the
				// remaining parts.
				throw new RuntimeException(e);
			}
			startIndex += size;
		}
	}

	/**
	 * Process parts of a list subsequently (always starting at offset 0 and moving over the list
	 * in parts of size <code>size</code>) with a lambda function. 
	 * 
	 * @param list List to process subsequently
	 * @param size Size of the parts
	 * @param f Function applied to each part
	 * @param <T> Element type of the argument passed to the function
	 */
	public static <T> void forEachPart(List<T> list, int size, ThrowingConsumer<List<T>> f) {
		forEachPart(list, size, f, DEFAULT_EXCEPTION_HANDLER);
	}

	/**
	 * Process parts of a list subsequently (always starting at offset 0 and moving over the list
	 * in parts of size <code>chunkSize</code>) with a lambda function. 
	 * 
	 * @param list List to process subsequently
	 * @param chunkSize Size of the parts
	 * @param f Function applied to each part
	 * @param errorHandler Handler to handle potential exceptions
	 * @param <T> Element type of the argument passed to the function
	 */	
	public static <T> void forEachPart(List<T> list, int chunkSize, ThrowingConsumer<List<T>> f, Consumer<Exception> errorHandler) {
		Objects.requireNonNull(f, "chunk consumer must not be null");
		Objects.requireNonNull(errorHandler, "errorHandler must not be null");
		// Checked before the loop because a zero chunk size would never advance startIndex.
		if (chunkSize <= 0) {
			throw new IllegalArgumentException("chunk size must be > 0");
		}
		for (int startIndex = 0; startIndex < list.size(); startIndex += chunkSize) {
			int endIndex = Math.min(startIndex + chunkSize, list.size());
			List<T> part = list.subList(startIndex, endIndex);
			try {
				// When the handler returns normally, processing goes on with the next part; the
				// default handler rethrows and stops it.
				f.apply(part);
			} catch (Exception e) {
				if(errorHandler != null) {
					errorHandler.accept(e);
				}
			}
		}
	}

	/**
	 * Process a collection's parts with a transformation function subsequently using an iterator.
	 * 
	 * @param list List to process subsequently
	 * @param chunkSize Size of the parts
	 * @param transformFn Function applied to each part
	 * @param <T> Element type of the list
	 * @param <R> Type resulting from transformation
	 * @return Iterator over transformed parts 
	 */
	public static <T, R> Iterator<List<R>> chunkTransform(List<T> list, int chunkSize,
			ThrowingFunction<List<T>, List<R>> transformFn) {
		Objects.requireNonNull(transformFn, "chunk transformFn must not be null");
		if (chunkSize <= 0) {
			throw new IllegalArgumentException("chunk size must be > 0");
		}
		// The iterator reads list.size() on every call, so growth of the list during iteration
		// adds chunks, and shrinking it can make subList fail.
		return new Iterator<List<R>>() {
			int startIndex = 0;

			@Override
			public boolean hasNext() {
				return startIndex < list.size();
			}

			@Override
			public List<R> next() {
				// next() has no hasNext() check; calling it after the end makes startIndex exceed
				// the size and subList throws.
				int endIndex = Math.min(startIndex + chunkSize, list.size());
				List<T> chunk = list.subList(startIndex, endIndex);
				// The index advances before the transform runs, so a failed chunk is skipped on
				// the next call rather than retried.
				startIndex += chunkSize;
				try {
					return transformFn.apply(chunk);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
