/*
 * Tests Chunked, which splits an array or list into parts of a given size and hands each part to a
 * function or consumer. Function results are joined in order and must match their part's length.
 * Checked exceptions are wrapped in a RuntimeException unless an error handler is given; with a
 * handler, processing goes on with the next part. A part size below 1 is refused with
 * IllegalArgumentException.
 */
package de.dfki.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class ChunkedTest {

	private static final List<Integer> NUMBERS = List.of(1, 2, 3, 4, 5);

	@Test
	public void arrayPartsCollectResultsInOrderAndSkipEmptyResults() {
		// Parts of 2 are [1,2], [3,4] and [5]. The part starting with 3 returns null and is
		// skipped, so only 2 + 1 = 3 results remain.
		List<String> result = Chunked.forEachPart(new Integer[] {1, 2, 3, 4, 5}, 2, part -> {
			return part[0] == 3 ? null : new String[part.length];
		});
		assertEquals(3, result.size());

		List<String> parts = new ArrayList<>();
		// The cast selects the consumer overload for arrays; the last part holds only the leftover
		// c.
		Chunked.forEachPart(new String[] {"a", "b", "c"}, 2, (String[] part) -> parts.add(String.join("", part)));
		assertEquals(List.of("ab", "c"), parts);
	}

	@Test
	public void listPartsCollectResultsInOrder() {
		// Each part of two is doubled, and the results are joined back into one list in input
		// order.
		List<Integer> doubled = Chunked.forEachPart(NUMBERS, 2,
				part -> {
					return part.stream().map(n -> n * 2).collect(Collectors.toList());
				});
		assertEquals(List.of(2, 4, 6, 8, 10), doubled);
	}

	@Test
	public void aResultOfTheWrongLengthIsRefused() {
		// A part of 2 answered with one element is refused, both for lists and for arrays.
		assertThrows(RuntimeException.class, () -> Chunked.forEachPart(NUMBERS, 2, part -> {
			return List.of("one");
		}));
		assertThrows(RuntimeException.class, () -> Chunked.forEachPart(new Integer[] {1, 2}, 2, part -> {
			return new Integer[1];
		}));
	}

	@Test
	public void checkedExceptionsOfFunctionsAreWrapped() {
		// The IOException becomes the cause of the RuntimeException.
		RuntimeException e = assertThrows(RuntimeException.class, () -> Chunked.forEachPart(NUMBERS, 2, (List<Integer> part) -> {
			throw new IOException("broken");
		}));
		assertEquals("broken", e.getCause().getMessage());
	}

	@Test
	public void errorsGoToTheHandlerAndProcessingGoesOn() {
		List<Exception> errors = new ArrayList<>();
		List<List<Integer>> seen = new ArrayList<>();
		// With an error handler, the failing part [3,4] is reported and the part [5] still runs.
		Chunked.forEachPart(NUMBERS, 2, part -> {
			seen.add(new ArrayList<>(part));
			if (part.contains(3)) {
				throw new IOException("part with 3");
			}
		}, errors::add);
		assertEquals(List.of(List.of(1, 2), List.of(3, 4), List.of(5)), seen);
		assertEquals(1, errors.size());

		// Without a handler, the first failure stops the run with a RuntimeException.
		assertThrows(RuntimeException.class, () -> Chunked.forEachPart(NUMBERS, 2, part -> {
			if (part.contains(1)) {
				throw new IOException("stops");
			}
		}));
		assertThrows(IllegalArgumentException.class, () -> Chunked.forEachPart(NUMBERS, 0, part -> {
		}));
	}

	@Test
	public void chunkTransformIteratesOverTransformedParts() {
		// The iterator yields the transformed parts of 3: first the full part, then the two
		// leftovers.
		Iterator<List<String>> it = Chunked.chunkTransform(NUMBERS, 3,
				part -> part.stream().map(String::valueOf).collect(Collectors.toList()));
		assertEquals(List.of("1", "2", "3"), it.next());
		assertEquals(List.of("4", "5"), it.next());
		assertFalse(it.hasNext());
		// A negative size is refused as soon as chunkTransform is called, before any iteration.
		assertThrows(IllegalArgumentException.class, () -> Chunked.chunkTransform(NUMBERS, -1, part -> part));
	}
}
