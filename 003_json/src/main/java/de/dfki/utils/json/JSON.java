/*
 * Wraps one org.json value (a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL)
 * with a Type tag, and offers fluent building, parsing, printing and conversion to plain Java
 * collections. The tag is set in the constructor, and neither field is reassigned afterwards. Each
 * add, toList, toMap, getKeys and stream call branches on the tag, and an add that does not fit
 * the tag returns this without storing anything. The addObject and addArray helpers first attach
 * an empty container and then pass a second wrapper around that same instance to a callback, so
 * both wrappers share the container. Checked JSONException and SQLException are rethrown as
 * RuntimeException.
 */
package de.dfki.utils.json;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Convenience class for org.json-based parsing and generation of JavaScript Object Notation (JSON)
 * <p/>
 * Not for processing concurrently
 */
public class JSON {


    /**
     * getTypeBy maps the content to one of these tags. Every structural method then chooses its
     * branch by the tag, so the tag must match the runtime class of the content.
     */
    public enum Type {Object, Array, String, Number, Boolean, Null}

    /**
     * For structures this is the live org.json container. Changes made through this wrapper are
     * visible to every other holder of the same instance, such as the parent object after
     * addObject.
     */
    private Object content;
    private Type type;

    /**
     * Any object outside the six supported kinds makes getTypeBy throw a RuntimeException, and a
     * Java null fails with a NullPointerException at obj.getClass().
     */
    public JSON(Object obj) {
        type = getTypeBy(obj);
        content = obj;
    }

    public JSON() {
        this(new JSONObject());
    }

    /**
     * Each tag gets a default value: an empty object or array, an empty string, Integer 0, true,
     * or JSONObject.NULL.
     */
    public JSON(Type type) {
        switch (type) {
            case Array:
                content = new JSONArray();
                break;
            case Object:
                content = new JSONObject();
                break;
            case String:
                content = "";
                break;
            case Number:
                // The 0 is autoboxed to Integer, so asInt works on this default but asLong and
                // asDouble throw ClassCastException.
                content = 0;
                break;
            case Boolean:
                content = true;
                break;
            default: /* Null */
                content = JSONObject.NULL;
        }
        this.type = type;
    }

    public JSON(JSONObject jsonObject) {
        this.content = jsonObject;
        this.type = Type.Object;
    }

    public JSON(JSONArray jsonArray) {
        this.content = jsonArray;
        this.type = Type.Array;
    }

    public JSON(String jsonValue) {
        this.content = jsonValue;
        this.type = Type.String;
    }

    public JSON(Number jsonValue) {
        this.content = jsonValue;
        this.type = Type.Number;
    }

    public JSON(Boolean jsonValue) {
        this.content = jsonValue;
        this.type = Type.Boolean;
    }


    /**
     * Deep copy by printing and reparsing; number types may change, e.g. a Float 1.5 comes back as
     * a Double or BigDecimal depending on the parser. A string, which prints without quotes, is
     * wrapped again instead.
     */
    public JSON copy() {
        return type == Type.String ? new JSON((String) content) : Parsed(toStringLine());
    }


    private Type getTypeBy(Object obj) {
        if (obj instanceof JSONObject) {
            return Type.Object;
        } else if (obj instanceof JSONArray) {
            return Type.Array;
        } else if (obj instanceof String) {
            return Type.String;
        } else if (obj instanceof Number) {
            return Type.Number;
        } else if (obj instanceof Boolean) {
            return Type.Boolean;
        } else if (obj == JSONObject.NULL) {
            return Type.Null;
        } else {
            throw new RuntimeException(obj.getClass().getName() + " not supported");
        }
    }

    /**
     * Stores only when the wrapper holds an object; on arrays and leaves the call does nothing. A
     * call with two arguments whose first is a String binds here rather than to the varargs add,
     * so add("a", "b") on an array appends nothing.
     */
    public JSON add(String key, Object value) {
        if (type == Type.Object) {
            try {
                asJSONObject().put(key, value);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return this;
    }

    /**
     * Arguments are read as alternating key and value, for example ("a", 1, "b", 2) becomes
     * add("a", 1) then add("b", 2). An odd count throws ArrayIndexOutOfBoundsException at the last
     * key, and a key that is not a String throws ClassCastException.
     */
    public JSON addKVPs(Object... keyValuePairs) {
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            add(((String) keyValuePairs[i]), keyValuePairs[i + 1]);
        }
        return this;
    }

    /**
     * On an array each value is appended in order. On an object each value goes under a fresh
     * random UUID key, so the values are kept but their key names are unpredictable. Leaves are
     * left unchanged.
     */
    public JSON add(Object... values) {
        if (type == Type.Array) {
            for (Object v : values) {
                asJSONArray().put(v);
            }
        } else if (type == Type.Object) {
            try {
                for (Object v : values) {
                    asJSONObject().put(UUID.randomUUID().toString(), v);
                }
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return this;
    }

    /**
     * Follows the same rules as the varargs add, taking the elements of the given array one by one
     * in index order.
     */
    public JSON addAll(JSONArray array) {
        if (type == Type.Array) {
            for (int i = 0; i < array.length(); i++) {
                asJSONArray().put(array.get(i));
            }
        } else if (type == Type.Object) {
            for (int i = 0; i < array.length(); i++) {
                asJSONObject().put(UUID.randomUUID().toString(), array.get(i));
            }
        }
        return this;
    }

    /**
     * When the condition is false nothing is put, which lets a chain include optional fields. As
     * with add, only object wrappers store anything.
     */
    public JSON addIf(boolean condition, String key, Object value) {
        if (condition && type == Type.Object) {
            try {
                asJSONObject().put(key, value);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
        return this;
    }

    /**
     * The child is attached before the callback runs, and the callback fills the same instance, so
     * its additions appear under key. On a wrapper that is not an object the child is filled but
     * never attached.
     */
    public JSON addObject(String key, Consumer<JSON> consumer) {
        JSONObject jo = new JSONObject();
        this.add(key, jo);
        consumer.accept(new JSON(jo));
        return this;
    }

    /**
     * Attaches through the varargs add: the child is appended on an array, and on an object it
     * lands under a random UUID key.
     */
    public JSON addObject(Consumer<JSON> consumer) {
        JSONObject jo = new JSONObject();
        this.add(jo);
        consumer.accept(new JSON(jo));
        return this;
    }

    /**
     * Works like the keyed addObject, but with an empty JSONArray as the child.
     */
    public JSON addArray(String key, Consumer<JSON> consumer) {
        JSONArray array = new JSONArray();
        this.add(key, array);
        consumer.accept(new JSON(array));
        return this;
    }

    public JSON addArray(Consumer<JSON> consumer) {
        JSONArray array = new JSONArray();
        this.add(array);
        consumer.accept(new JSON(array));
        return this;
    }

    /**
     * Only the first value in the text is parsed by nextValue, and anything after it is ignored.
     * That value is then added by the varargs rules, so a parsed array becomes one element, not
     * many.
     */
    public JSON addParsed(String jsonString) {
        JSONTokener t = new JSONTokener(jsonString);
        try {
            this.add(t.nextValue());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return this;
    }

    /**
     * Works like the keyed add, with the value parsed from the first JSON value in the text.
     */
    public JSON addParsed(String key, String jsonString) {
        JSONTokener t = new JSONTokener(jsonString);
        try {
            this.add(key, t.nextValue());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return this;
    }

    /**
     * Relies on the content's own toString. For org.json structures that is compact JSON, but a
     * String content prints raw, without quotes. A null content can come from new JSON((String)
     * null).
     */
    public String toStringLine() {
        // Compact form.
        return content == null ? "null" : content.toString();
    }

    @Override
    public String toString() {
        try {
            switch (type) {
                case Array:
                    return asJSONArray().toString(2);
                case Object:
                    return asJSONObject().toString(2);
                default:
                    return toStringLine();
            }
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void print() {
        System.out.println(toString());
    }

    public void printLine() {
        System.out.println(toStringLine());
    }

    public JSONObject asJSONObject() {
        return (JSONObject) content;
    }

    public JSONArray asJSONArray() {
        return (JSONArray) content;
    }

    /**
     * The accessors are plain casts with no numeric conversion, so they only succeed when the
     * boxed type matches exactly; an Integer content makes asLong throw ClassCastException.
     */
    public int asInt() {
        return (Integer) content;
    }

    public long asLong() {
        return (Long) content;
    }

    public float asFloat() {
        return (Float) content;
    }

    public double asDouble() {
        return (Double) content;
    }

    public boolean asBoolean() {
        return (Boolean) content;
    }

    public boolean isStructure() {
        return type == Type.Object || type == Type.Array;
    }

    public boolean isLeaf() {
        return !isStructure();
    }

    /**
     * Tests identity with JSONObject.NULL, so a Java-null content (tag String) is not reported as
     * null.
     */
    public boolean isNull() {
        return content == JSONObject.NULL;
    }

    public Type getType() {
        return type;
    }

    /**
     * Arrays yield elements in index order, objects yield values in getKeys order, and a leaf
     * yields a one-element list holding the content. Unless as is JSON.class the cast is
     * unchecked, so a wrong as only fails later, where an element is used as T. For example,
     * [1,"x"] with JSON.class gives two wrappers tagged Number and String.
     */
    public <T> List<T> toList(Class<T> as) {
        List<T> l = null;
        try {
            if (type == Type.Array) {
                JSONArray array = asJSONArray();
                l = new ArrayList<>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    if (as == JSON.class) {
                        l.add((T) new JSON(array.get(i)));
                    } else {
                        l.add((T) array.get(i));
                    }
                }
            } else if (type == Type.Object) {
                List<String> keys = getKeys();
                l = new ArrayList<>(keys.size());

                for (String key : keys) {
                    if (as == JSON.class) {
                        l.add((T) new JSON(asJSONObject().get(key)));
                    } else {
                        l.add((T) asJSONObject().get(key));
                    }
                }
            } else {
                l = new ArrayList<>(1);
                l.add((T) content);
            }

            return l;
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Searches the values, not the keys, and for a leaf compares against the content itself.
     */
    public boolean contains(Object obj) {
        return toList(Object.class).contains(obj);
    }

    /**
     * Array indices become keys "0", "1" and so on. Unlike toList, a leaf yields an empty map. The
     * result is a HashMap, so the source order is not kept.
     */
    public <T> Map<String, T> toMap(Class<T> as) {
        Map<String, T> m = new HashMap<>();
        try {
            if (type == Type.Array) {
                JSONArray array = asJSONArray();
                for (int i = 0; i < array.length(); i++) {
                    if (as == JSON.class) {
                        m.put(String.valueOf(i), (T) new JSON(array.get(i)));
                    } else {
                        m.put(String.valueOf(i), (T) array.get(i));
                    }
                }
            } else if (type == Type.Object) {
                JSONObject object = asJSONObject();
                for (String key : getKeys()) {
                    if (as == JSON.class) {
                        m.put(key, (T) new JSON(object.get(key)));
                    } else {
                        m.put(key, (T) object.get(key));
                    }
                }
            }
            return m;
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Recurses into nested structures, building an ArrayList for each array and a HashMap for each
     * object. Strings, numbers and booleans pass through unchanged, and JSONObject.NULL becomes
     * Java null at any depth. The result type is an unchecked cast chosen by the caller.
     */
    public <T> T toJava() {
        switch (type) {
            case Array:
                JSONArray array = asJSONArray();
                List<Object> l = new ArrayList<>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    l.add(new JSON(array.get(i)).<Object>toJava());
                }

                return (T) l;

            case Object:
                Map<String, Object> m = new HashMap<>();
                JSONObject object = asJSONObject();
                for (String key : getKeys()) {
                    m.put(key, new JSON(object.get(key)).<Object>toJava());
                }
                return (T) m;

            case String:
            case Number:
            case Boolean:
                return (T) content;

            default: /* Null */
                return null;
        }
    }


    public <T> Set<Map.Entry<String, T>> toEntrySet(Class<T> as) {
        return toMap(as).entrySet();
    }

    /**
     * Because this goes through toList, a leaf calls the consumer once with its content.
     */
    public <T> void forEach(Class<T> as, Consumer<T> consumer) {
        for (T t : toList(as)) {
            consumer.accept(t);
        }
    }

    /**
     * Because this goes through toMap, a leaf never calls the consumer.
     */
    public <T> void forEachEntry(Class<T> as, Consumer<Map.Entry<String, T>> consumer) {
        for (Map.Entry<String, T> t : toEntrySet(as)) {
            consumer.accept(t);
        }
    }

    /**
     * A leaf gets an empty fixed-size list. An object gets its keys in the order JSONObject.keys()
     * yields them, and an array gets "0" up to length minus one.
     */
    public List<String> getKeys() {
        if (isLeaf()) {
            return Arrays.asList();
        }
        List<String> l = null;

        if (type == Type.Object) {
            l = new LinkedList<>();
            Iterator iter = asJSONObject().keys();

            while (iter.hasNext()) {
                l.add((String) iter.next());
            }

        } else if (type == Type.Array) {
            JSONArray array = asJSONArray();
            l = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                l.add(String.valueOf(i));
            }
        }

        return l;
    }

    /**
     * Each object key must parse as an int, for example keys "2" and "10" become 2 and 10; any
     * other key throws NumberFormatException.
     */
    public List<Integer> getKeysInt() {
        if (isLeaf()) {
            return Arrays.asList();
        }
        List<Integer> l = null;

        if (type == Type.Object) {
            l = new LinkedList<>();
            Iterator iter = asJSONObject().keys();

            while (iter.hasNext()) {
                l.add(Integer.parseInt(((String) iter.next())));
            }

        } else if (type == Type.Array) {
            JSONArray array = asJSONArray();
            l = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                l.add(i);
            }
        }

        return l;
    }

    /**
     * For objects as is ignored and the key strings are cast unchecked, so only String fits T
     * there. A leaf streams its single content.
     */
    public <T> Stream<T> stream(Class<T> as) {
        if (type == Type.Array) {
            return toList(as).stream();
        } else if (type == Type.Object) {
            // objects stream their keys
            return ((Stream<T>) getKeys().stream());
        }

        return Stream.of((T) content);
    }

    public Stream<Object> stream() {
        return stream(Object.class);
    }

    public static JSON Array() {
        return new JSON(Type.Array);
    }

    /**
     * Passing an Object[] as the only argument spreads its items into separate elements.
     */
    public static JSON Array(Object... values) {
        return new JSON(Type.Array).add(values);
    }

    /**
     * Stores the content of each returned wrapper, not the wrapper, so the array holds plain
     * org.json values.
     */
    public static <T> JSON Array(Iterable<T> input, Function<T, JSON> t2json) {
        JSONArray array = new JSONArray();
        for (T t : input) {
            array.put(t2json.apply(t).content);
        }
        return new JSON(array);
    }

    /**
     * Reads rows from the current cursor position to the end without closing the ResultSet. The
     * function is called with the cursor on each row, and any extra next() inside it would skip
     * rows.
     */
    public static JSON Array(ResultSet input, Function<ResultSet, JSON> t2json) {
        JSONArray array = new JSONArray();
        try {
            while (input.next()) {
                array.put(t2json.apply(input).content);
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return new JSON(array);
    }

    public static JSON Object() {
        return new JSON();
    }

    public static JSON Object(Object... keyValuePairs) {
        return new JSON().addKVPs(keyValuePairs);
    }

    /**
     * Only the first JSON value in the text is read, and it may be a leaf as well as a structure.
     */
    public static JSON Parsed(String jsonString) {
        JSONTokener t = new JSONTokener(jsonString);
        try {
            return new JSON(t.nextValue());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the parse error instead of throwing it, or null on success. Like Parsed it checks
     * only the first value, so text followed by trailing junk still passes.
     */
    public static JSONException parseable(String jsonString) {
        JSONTokener t = new JSONTokener(jsonString);
        try {
            new JSON(t.nextValue());
        } catch (JSONException ex) {
            return ex;
        }
        return null;
    }


    public static List<String> fieldNamesOf(JSONObject jsonObject) {
        return new JSON(jsonObject).getKeys();
    }

    /**
     * Produces an object with class, message, stacktrace and, when present, a nested cause built
     * by the same method, following the cause chain.
     */
    public static JSON convertThrowable(Throwable e) {
        JSONObject result = new JSONObject();
        result.put("class", e.getClass().getName());
        result.put("message", e.getMessage());

        JSONArray stackTrace = new JSONArray();
        for (StackTraceElement ste : e.getStackTrace()) {
            stackTrace.put(new JSONObject()
                    .put("className", ste.getClassName())
                    .put("fileName", ste.getFileName())
                    .put("lineNumber", ste.getLineNumber())
                    .put("methodName", ste.getMethodName())
            );
        }
        result.put("stacktrace", stackTrace);

        if (e.getCause() != null) {
            result.put("cause", convertThrowable(e.getCause()).asJSONObject());
        }

        return new JSON(result);
    }

    /**
     * Produces the two-element array [message, full details from convertThrowable].
     */
    public static JSON convertThrowableArray(Throwable e) {
        JSONArray result = new JSONArray();
        result.put(e.getMessage());
        result.put(convertThrowable(e).asJSONObject());
        return new JSON(result);
    }


    /**
     * Returns def only when the key is absent. A present value is read with getBoolean, which
     * throws JSONException if the value cannot be read as a boolean.
     */
    public static boolean getOrDefaultBoolean(JSONObject jsonobj, String key, boolean def) {
        if (jsonobj.has(key))
            return jsonobj.getBoolean(key);
        else
            return def;
    }

    /**
     * A key holding JSONObject.NULL counts as present and returns NULL, not def. The cast is
     * unchecked, so a type mismatch surfaces at the caller.
     */
    public static <T> T getOrDefault(JSONObject jsonobj, String key, T def) {
        if (jsonobj.has(key))
            return (T) jsonobj.get(key);
        else
            return def;
    }

    /**
     * Only the upper bound is checked: for an array of length 3, index 3 or more returns def.
     */
    public static <T> T getOrDefault(JSONArray jsonarray, int index, T def) {
        if (index < jsonarray.length())
            return (T) jsonarray.get(index);
        else
            return def;
    }

    /**
     * The value is classified by getTypeBy first, so the same supported kinds apply before copy
     * reparses it.
     */
    public static JSON copyOf(Object json) {
        return new JSON(json).copy();
    }

}
