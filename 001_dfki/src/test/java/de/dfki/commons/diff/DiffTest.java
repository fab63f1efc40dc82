/*
 * Tests Diff on lists, arrays and maps and with a custom Collator. Elements found only in the
 * second input count as created and those found only in the first as deleted. Pairs that the
 * collator rates MODIFIED go into the modified map, keyed by the first input's element.
 */
package de.dfki.commons.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DiffTest
{
    @Test
    public void listsAndArraysGiveCreatedAndDeleted()
    {
        // Order is ignored: c and a are in both lists, so only d is created and only b is deleted.
        Diff<String> diff = Diff.of(List.of("a", "b", "c"), List.of("c", "d", "a"));
        assertEquals(List.of("d"), diff.getCreated());
        assertEquals(List.of("b"), diff.getDeleted());
        assertTrue(diff.getModified().isEmpty());
        // Created or deleted elements make equalsOrDifferent give DIFFERENT.
        assertEquals(Collator.Result.DIFFERENT, diff.equalsOrDifferent());

        // The same elements in another order give an empty diff that is rated EQUAL.
        Diff<Integer> same = Diff.of(new Integer[] {1, 2}, new Integer[] {2, 1});
        assertTrue(same.isEmpty());
        assertEquals(Collator.Result.EQUAL, same.equalsOrModified());
    }

    @Test
    public void mapsPairEntriesByKeyAsModified()
    {
        // Map entries are paired by key: b maps to 2 and then to 5, so that pair lands in
        // modified, while c is deleted and d is created.
        Diff<Map.Entry<String, Integer>> diff = Diff.of(Map.of("a", 1, "b", 2, "c", 3), Map.of("a", 1, "b", 5, "d", 4));
        assertEquals(List.of(Map.entry("d", 4)), diff.getCreated());
        assertEquals(List.of(Map.entry("c", 3)), diff.getDeleted());
        assertEquals(Map.of(Map.entry("b", 2), Map.entry("b", 5)), diff.getModified());
        assertEquals(Collator.Result.MODIFIED, diff.equalsOrModified());
    }

    @Test
    public void aCollatorDecidesWhatIsModified()
    {
        // Equal strings are EQUAL, strings with the same first letter are MODIFIED and all others
        // are DIFFERENT.
        Collator<String> sameInitial = (s1, s2) -> s1.equals(s2) ? Collator.Result.EQUAL
            : s1.charAt(0) == s2.charAt(0) ? Collator.Result.MODIFIED : Collator.Result.DIFFERENT;
        // apple and avocado share the letter a, so they are paired as modified rather than
        // reported as deleted and created.
        Diff<String> diff = Diff.of(sameInitial, new String[] {"apple", "berry"}, new String[] {"avocado", "berry"});
        assertEquals(Map.of("apple", "avocado"), diff.getModified());
        assertTrue(diff.getCreated().isEmpty() && diff.getDeleted().isEmpty());
        // The default collator treats null as equal only to null.
        assertEquals(Collator.Result.DIFFERENT, new DefaultCollator<String>().collate(null, "x"));
        assertEquals(Collator.Result.EQUAL, new DefaultCollator<String>().collate(null, null));
    }
}
