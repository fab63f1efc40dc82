/*
 * Tests the throwing helpers. ObjectOrException returns its value, null included, or rethrows the
 * very exception it holds. A ThrowingRunnable passes its checked exception through run, and
 * StackTraceUtil renders the current thread's stack.
 */
package de.dfki.commons.throwing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import de.dfki.commons.util.StackTraceUtil;

import org.junit.jupiter.api.Test;

public class ThrowingTest
{
    @Test
    public void objectOrExceptionGivesTheValueOrRethrows() throws Exception
    {
        assertEquals("v", new ObjectOrException<>("v").get());
        // A null value is returned as null and not taken as a failure; the cast picks the value
        // constructor.
        assertNull(new ObjectOrException<String>((String) null).get());
        IOException failure = new IOException("failed");
        // assertSame shows the held exception is rethrown as is, not wrapped.
        assertSame(failure, assertThrows(IOException.class, () -> new ObjectOrException<String>(failure).get()));
    }

    @Test
    public void throwingRunnableThrowsItsCheckedException()
    {
        ThrowingRunnable<IOException> r = () -> {
            throw new IOException("io");
        };
        assertEquals("io", assertThrows(IOException.class, r::run).getMessage());
    }

    @Test
    public void stackTraceOfTheCurrentThread()
    {
        String trace = StackTraceUtil.getCurrentThreadStackTraceToString();
        // Each frame line starts with a tab and at, and the calling test method appears among
        // them.
        assertTrue(trace.startsWith("\tat "));
        assertTrue(trace.contains("stackTraceOfTheCurrentThread"));
    }
}
