package de.dfki.commons.throwing;

/**
 * Like Consumer, but apply may throw any exception.
 */
@FunctionalInterface
public interface ThrowingConsumer<T>
{
    /**
     * Callers of apply must catch or declare Exception.
     */
    public void apply(T t) throws Exception;
}
