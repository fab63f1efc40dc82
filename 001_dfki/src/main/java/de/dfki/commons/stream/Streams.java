package de.dfki.commons.stream;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Short forms of common stream operations on collections.
 */
public class Streams
{
    /**
     * A new list of the elements that match the predicate, in their order; the input stays as it
     * is.
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate)
    {
        // Collectors.toList does not promise a mutable list, so copy it before adding to it.
        return list.stream().filter(predicate).collect(Collectors.toList());
    }
}
