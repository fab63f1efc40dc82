/*
 * Holds either a result or the exception that stopped it; get returns the value or throws the
 * stored exception.
 */
package de.dfki.commons.throwing;

public class ObjectOrException<T>
{
    private final T obj;
    private final Exception exception;

    public ObjectOrException(T obj)
    {
        this(obj, null);
    }

    public ObjectOrException(Exception ex)
    {
        this(null, ex);
    }

    protected ObjectOrException(T obj, Exception exception)
    {
        this.obj = obj;
        this.exception = exception;
    }

    public T get() throws Exception
    {
        if (exception != null)
            throw exception;
        return obj;
    }
}
