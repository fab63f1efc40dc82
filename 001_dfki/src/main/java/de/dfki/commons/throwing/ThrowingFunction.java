package de.dfki.commons.throwing;

/**
 * Like Function, but apply may throw any exception.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R>
{
    /**
     * Callers of apply must catch or declare Exception.
     */
    public R apply(T t) throws Exception;
}
