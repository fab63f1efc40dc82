package de.dfki.commons.reflection;

import java.lang.reflect.Field;

public class ReflectionUtil
{
    /**
     * The value of the field name declared in cls (protected or private too) on obj; throws when
     * cls has no such field or it cannot be read.
     */
    public static Object getField(Class<?> cls, Object obj, String name) throws Exception
    {
        Field field = cls.getDeclaredField(name);
        // Needed for private and protected fields; getDeclaredField does not find inherited
        // fields.
        field.setAccessible(true);
        // For a static field, obj is ignored.
        return field.get(obj);
    }
}
