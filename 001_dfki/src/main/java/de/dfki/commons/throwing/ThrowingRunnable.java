/*
 * Like Runnable, but run may throw a throwable of type E.
 */
package de.dfki.commons.throwing;

@FunctionalInterface
public interface ThrowingRunnable<E extends Throwable>
{
    public void run() throws E;
}
