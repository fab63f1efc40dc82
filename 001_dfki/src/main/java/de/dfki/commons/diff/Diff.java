/*
 * Works out which elements were created, modified or deleted between an initial and a final
 * collection. Each initial element is paired with the first remaining final element that the
 * collator does not call DIFFERENT. Both are then removed, and the pair is recorded only when the
 * result is MODIFIED. Unpaired initials become deleted and leftover finals become created. Array
 * and map inputs are turned into lists first, with map entries matched by key before their values
 * are compared. The equalsOr helpers turn the diff's emptiness into a Collator.Result so it can
 * serve inside a collator for nested structures.
 */
package de.dfki.commons.diff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Diff<T>
{
    private List<T> created = new ArrayList<>();
    /**
     * Keyed by the initial element and mapped to its matched final one; initials that are equal by
     * equals share one key, so a later pair replaces an earlier one.
     */
    private Map<T, T> modified = new HashMap<>();
    private List<T> deleted = new ArrayList<>();

    public static <T> Diff<T>  of(List<T> initials, List<T> finals)
    {
        return of(new DefaultCollator<T>(), initials, finals);
    }

    public static <T> Diff<T> of(Collator<T> collator, List<T> initials, List<T> finals)
    {

        /* copy to avoid that input list is modified */
        initials = new ArrayList<>(initials);
        // The copies also make removal possible for Arrays.asList inputs, which are fixed-size and
        // would throw on iterator remove.
        finals = new ArrayList<>(finals);

        Diff<T> diff = new Diff<>();

        // A greedy nested scan: with initials [a,b] and finals [b,c], a matches nothing and is
        // deleted, b pairs with b, and c is left over as created.
        for (Iterator<T> iit = initials.iterator(); iit.hasNext();)
        {
            T i = iit.next();
            boolean found = false;
            for (Iterator<T> fit = finals.iterator(); fit.hasNext();)
            {
                T f = fit.next();

                Collator.Result collate = collator.collate(i, f);

                if (collate == Collator.Result.DIFFERENT)
                {
                    continue;
                }

                iit.remove();
                // Removing the matched final means each final pairs at most once, so duplicates
                // are paired one for one.
                fit.remove();

                // EQUAL pairs are dropped without being recorded, so only MODIFIED pairs show up
                // in the result.
                if(collate==Collator.Result.MODIFIED)
                {
                    diff.modified.put(i, f);
                }

                found=true;
                break;
            }

            if(!found)
            {
                diff.deleted.add(i);
            }
        }

        /* remaining finals are created */
        diff.created.addAll(finals);

        return diff;
    }

    public static <T> Diff<T>  of(T[] initials, T[] finals)
    {
        return of(Arrays.asList(initials), Arrays.asList(finals));
    }

    public static <T> Diff<T> of(Collator<T> collator, T[] initials, T[] finals)
    {
        return of(collator, Arrays.asList(initials), Arrays.asList(finals));
    }


    public static <K,V> Diff<Map.Entry<K, V>> of(Map<K,V> initialMap, Map<K,V> finalMap)
    {
        return  of(new MapEntryCollator<K, V>(new DefaultCollator<V>()),initialMap, finalMap);
    }

    public static <K,V> Diff<Map.Entry<K, V>> of(Collator<V> valueCollator, Map<K,V> initialMap, Map<K,V> finalMap)
    {
        return  of(new MapEntryCollator<K, V>(valueCollator),initialMap, finalMap);
    }

    public static <K,V> Diff<Map.Entry<K, V>> of(MapEntryCollator<K, V> collator, Map<K,V> initialMap, Map<K,V> finalMap)
    {
        // Entry sets are copied into lists so the list algorithm can remove matched entries
        // without touching either map.
        ArrayList<Map.Entry<K,V>> initials = new ArrayList<>(initialMap.entrySet());
        ArrayList<Map.Entry<K,V>> finals = new ArrayList<>(finalMap.entrySet());

        return  Diff.of(collator, initials, finals);

    }


    /**
     * Instances come only from the static of methods.
     */
    private Diff()
    {
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this Diff.
     */
    public List<T> getCreated()
    {
        return created;
    }

    public Map<T, T> getModified()
    {
        return modified;
    }


    public List<T> getDeleted()
    {
        return deleted;
    }


    public boolean isEmpty()
    {
        return created.isEmpty() && modified.isEmpty() && deleted.isEmpty();
    }


    /**
     * Lets a diff of nested contents act as the result of a custom Collator.
     */
    public Collator.Result equalsOr(Collator.Result otherwise)
    {
        return isEmpty() ? Collator.Result.EQUAL : otherwise;
    }

    public Collator.Result equalsOrModified()
    {
        return isEmpty() ? Collator.Result.EQUAL : Collator.Result.MODIFIED;
    }

    public Collator.Result equalsOrDifferent()
    {
        return isEmpty() ? Collator.Result.EQUAL : Collator.Result.DIFFERENT;
    }



    @Override
    public String toString()
    {
        return "Diff [created=" + created + ", modified=" + modified + ", deleted=" + deleted + "]";
    }


}
