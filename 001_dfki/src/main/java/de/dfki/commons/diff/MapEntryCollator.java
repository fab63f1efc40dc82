/*
 * Collates map entries: entries with different keys are DIFFERENT, and for equal keys the values
 * go to the value collator, where any result other than EQUAL, DIFFERENT included, is reported as
 * MODIFIED.
 */
package de.dfki.commons.diff;

import java.util.Map;

public class MapEntryCollator <K,V> implements Collator<Map.Entry<K,V>>
{

    private Collator<V> valueCollator;

    public MapEntryCollator(Collator<V> valueCollator)
    {
        this.valueCollator = valueCollator;
    }

    public MapEntryCollator()
    {
        this(new DefaultCollator<V>());
    }

    @Override
    public Result collate(Map.Entry<K, V> e1, Map.Entry<K, V> e2)
    {
        K key1 = e1.getKey();
        K key2 = e2.getKey();

        // key1.equals is called directly, so an entry with a null key throws NullPointerException;
        // the key test comes first so that Diff pairs entries only by key.
        if(!key1.equals(key2))
        {
            return  Result.DIFFERENT;
        }
        else
        {
            Result valueDiff = valueCollator.collate(e1.getValue(), e2.getValue());
            if(valueDiff == Result.EQUAL)
            {
                return Result.EQUAL;
            }
            else
            {
                return Result.MODIFIED;
            }
        }
    }

}
