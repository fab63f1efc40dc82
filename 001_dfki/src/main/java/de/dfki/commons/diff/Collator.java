package de.dfki.commons.diff;

/**
 * Compares two elements for a Diff: EQUAL elements are left out, MODIFIED ones are paired, and
 * DIFFERENT ones do not belong together.
 */
public interface Collator<T>
{
    public enum Result
    {
        EQUAL, MODIFIED, DIFFERENT
    }

    /**
     * Only MODIFIED pairs reach Diff.getModified, and DIFFERENT ones become created and deleted.
     */
    public Result collate(T t1, T t2);
}
