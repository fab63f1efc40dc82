/*
 * Collates by equals(): two nulls are EQUAL, a single null or unequal values are DIFFERENT, and
 * MODIFIED is never returned.
 */
package de.dfki.commons.diff;

public class DefaultCollator<T> implements Collator<T>
{

    @Override
    public Result collate(T t1, T t2)
    {
        if(t1 == null && t2 == null)
        {
            return Result.EQUAL;
        }

        if(t1 != null && t2 != null)
        {
            if(t1.equals(t2))
            {
                return Result.EQUAL;
            }
            else
            {
                return Result.DIFFERENT;
            }
        }
        // Reached only when exactly one side is null.
        return Result.DIFFERENT;
    }

}
