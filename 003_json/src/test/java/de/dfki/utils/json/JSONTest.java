/*
 * Exercises the JSON wrapper around org.json values. It covers building objects and arrays
 * fluently, reading types, keys and values, typed casts, iteration and conversion to plain Java
 * lists and maps. It also checks null handling, parse checks, independent copies, defaulted
 * lookups, arrays built from iterables or JDBC rows, and turning throwables into JSON with their
 * causes. Expected text is compared either exactly or through org.json's similar, which ignores
 * key order.
 */
package de.dfki.utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class JSONTest {

    /**
     * Shared sample: an array holding an object with a null, plus a number, a string and a
     * boolean.
     */
    private static final String TEXT = "{\"a\":[1,2,{\"b\":null}],\"n\":5,\"s\":\"t\",\"t\":true}";

    /**
     * Parses the expected text and compares it with similar, so objects match whatever their key
     * order; failures show the actual value on one line.
     */
    private static void assertSimilar(String expected, JSON actual) {
        JSON parsed = JSON.Parsed(expected);
        boolean similar = actual.getType() == JSON.Type.Array ? parsed.asJSONArray().similar(actual.asJSONArray())
                : parsed.asJSONObject().similar(actual.asJSONObject());
        assertTrue(similar, actual.toStringLine());
    }

    @Test
    public void buildsObjectsWithKeysNestedParts() {
        // addIf(false, …) leaves "e" out, and addParsed stores the parsed array under "j".
        JSON o = JSON.Object("a", 1, "b", "x")
                .add("c", true)
                .addKVPs("d", 2.5)
                .addIf(false, "e", 1)
                .addIf(true, "f", "yes")
                .addObject("g", g -> g.add("h", 1))
                .addArray("i", i -> i.add(1).add("s"))
                .addParsed("j", "[1,{\"k\":null}]");
        assertSimilar("{\"a\":1,\"b\":\"x\",\"c\":true,\"d\":2.5,\"f\":\"yes\",\"g\":{\"h\":1},\"i\":[1,\"s\"],"
                + "\"j\":[1,{\"k\":null}]}", o);
        // toStringLine gives compact text, while toString indents by two spaces with one entry per
        // line.
        assertEquals("{\"h\":1}", JSON.Object("h", 1).toStringLine());
        assertEquals("{\n  \"h\": 1,\n  \"i\": 2\n}", JSON.Object("h", 1, "i", 2).toString());
    }

    @Test
    public void buildsArraysAndStoresObjectValuesUnderFreshKeys() {
        // Adds the elements of another array one by one, then a nested object, a nested array and
        // a parsed object.
        JSON a = JSON.Array(1, "a")
                .addAll(new JSONArray("[true]"))
                .addObject(o -> o.add("x", 1))
                .addArray(inner -> inner.add(2))
                .addParsed("{\"p\":null}");
        assertEquals("[1,\"a\",true,{\"x\":1},[2],{\"p\":null}]", a.toStringLine());
        assertEquals("[\n  1,\n  2\n]", JSON.Array(1, 2).toString());

        // Values added to an object without keys go under generated keys: 1, 2 and the array's 3
        // give three keys, and contains finds each value.
        JSON o = JSON.Object().add(1, 2).addAll(new JSONArray("[3]"));
        assertEquals(3, o.getKeys().size());
        assertTrue(o.contains(1) && o.contains(2) && o.contains(3));
        // Adding to a JSON that wraps a string leaves it the plain string "s".
        assertEquals("s", new JSON("s").add("k", 1).toStringLine());
    }

    @Test
    public void readsTypesKeysAndValues() {
        JSON p = JSON.Parsed(TEXT);
        // Wrapping a raw org.json value gives a JSON whose type follows that value.
        JSON a = new JSON(p.asJSONObject().get("a"));
        assertEquals(JSON.Type.Object, p.getType());
        assertEquals(JSON.Type.Array, a.getType());
        assertFalse(a.isLeaf());
        // Array keys are the indices, as strings or as ints.
        assertEquals(List.of("0", "1", "2"), a.getKeys());
        assertEquals(List.of(0, 1, 2), a.getKeysInt());
        // Sorted because field order is not fixed.
        assertEquals(List.of("a", "n", "s", "t"), JSON.fieldNamesOf(p.asJSONObject()).stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of(1, 2), a.toList(Object.class).subList(0, 2));
        // toMap keys an array by index, so "2" is the nested object.
        assertEquals(JSON.Type.Object, a.toMap(JSON.class).get("2").getType());
        // contains(2) finds the value 2 in the array.
        assertTrue(a.contains(2));
        assertEquals(4, p.toEntrySet(Object.class).size());
        // Streaming an object yields its keys here, not its values.
        assertEquals(List.of("a", "n", "s", "t"), p.stream(String.class).sorted().collect(Collectors.toList()));
        assertEquals(3, a.stream().count());
        assertEquals(5, new JSON(p.asJSONObject().get("n")).asInt());
        assertTrue(new JSON(p.asJSONObject().get("t")).isLeaf());
        // A leaf has no keys but turns into a one-element list.
        assertEquals(List.of(), new JSON(5).getKeys());
        assertEquals(List.of(1.5), new JSON(1.5).toList(Object.class));
    }

    @Test
    public void asCastsMatchTheBoxedType() {
        assertEquals(7L, new JSON(7L).asLong());
        assertEquals(1.5f, new JSON(1.5f).asFloat());
        assertEquals(2.5, new JSON(2.5).asDouble());
        assertTrue(new JSON(true).asBoolean());
        // The value 5 is boxed as an Integer, so the Long cast fails.
        assertThrows(ClassCastException.class, () -> new JSON(5).asLong());
    }

    @Test
    public void forEachVisitsValuesAndEntries() {
        JSON p = JSON.Parsed(TEXT);
        List<Object> values = new ArrayList<>();
        // Visits all three array elements, the object included.
        new JSON(p.asJSONObject().get("a")).forEach(Object.class, values::add);
        assertEquals(3, values.size());
        Map<String, Object> entries = new HashMap<>();
        p.forEachEntry(Object.class, e -> entries.put(e.getKey(), e.getValue()));
        assertEquals("t", entries.get("s"));
    }

    @Test
    public void toJavaTurnsTheTreeIntoListsMapsAndNulls() {
        // Objects become maps and arrays become lists, and JSON null becomes Java null, as in
        // {"b": null}.
        Map<String, Object> m = JSON.Parsed(TEXT).toJava();
        List<?> a = (List<?>) m.get("a");
        assertEquals(List.of(1, 2), a.subList(0, 2));
        Map<String, Object> b = new HashMap<>();
        b.put("b", null);
        assertEquals(b, a.get(2));
        assertEquals(true, m.get("t"));
        // A top-level null converts to Java null.
        assertNull(JSON.Parsed("null").toJava());
    }

    @Test
    public void nullIsNullHoweverItIsMade() {
        assertTrue(JSON.Parsed("null").isNull());
        assertTrue(JSON.Parsed("null").copy().isNull());
        assertTrue(new JSON(JSON.Type.Null).isNull());
        assertEquals("null", new JSON(JSON.Type.Null).toStringLine());
        // An empty String type is not null.
        assertFalse(new JSON(JSON.Type.String).isNull());
    }

    @Test
    public void parseableGivesNullOrTheError() {
        // Returns null when the text parses and a non-null error otherwise; Parsed throws instead.
        assertNull(JSON.parseable(TEXT));
        assertNotNull(JSON.parseable("{\"a\":"));
        assertThrows(RuntimeException.class, () -> JSON.Parsed("{\"a\":"));
    }

    @Test
    public void copiesAreIndependent() {
        JSON p = JSON.Parsed(TEXT);
        // Adding to the copy leaves "n" at 5 in the original.
        JSON copy = p.copy().add("n", 6);
        assertEquals(5, p.asJSONObject().get("n"));
        assertEquals(6, copy.asJSONObject().get("n"));
        JSONArray array = new JSONArray("[1]");
        // copyOf also separates a raw array from the wrapper: the original keeps one element.
        JSON.copyOf(array).add(2);
        assertEquals(1, array.length());
        // The text "42" stays a String, not a number.
        JSON text = JSON.copyOf("42");
        assertEquals(JSON.Type.String, text.getType());
        assertEquals("42", text.toStringLine());
    }

    @Test
    public void getOrDefaultReadsOrFallsBack() {
        JSONObject o = JSON.Parsed(TEXT).asJSONObject();
        assertEquals(5, (int) JSON.getOrDefault(o, "n", 0));
        assertEquals("d", JSON.getOrDefault(o, "missing", "d"));
        assertTrue(JSON.getOrDefaultBoolean(o, "t", false));
        assertTrue(JSON.getOrDefaultBoolean(o, "missing", true));
        JSONArray a = o.getJSONArray("a");
        // Index 1 holds 2; index 3 is past the end, so the default 0 comes back.
        assertEquals(2, (int) JSON.getOrDefault(a, 1, 0));
        assertEquals(0, (int) JSON.getOrDefault(a, 3, 0));
    }

    @Test
    public void arrayFromIterableOrResultSetHasOneElementPerItemOrRow() throws SQLException {
        // One element per item, mapped by the given function.
        assertEquals("[{\"v\":\"a\"},{\"v\":\"b\"}]", JSON.Array(List.of("a", "b"), s -> JSON.Object("v", s)).toStringLine());

        // An in-memory H2 database that lasts only while the connection is open.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:json"); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE person(name VARCHAR(20), age INT)");
            st.execute("INSERT INTO person VALUES ('Karl', 30), ('Linda', 5)");
            // Ordered by age, so Linda (5) comes before Karl (30).
            ResultSet rows = st.executeQuery("SELECT name, age FROM person ORDER BY age");
            JSON people = JSON.Array(rows, row -> {
                try {
                    return JSON.Object("name", row.getString(1), "age", row.getInt(2));
                } catch (SQLException e) {
                    // SQLException is checked, so the lambda wraps it in a RuntimeException.
                    throw new RuntimeException(e);
                }
            });
            assertSimilar("[{\"name\":\"Linda\",\"age\":5},{\"name\":\"Karl\",\"age\":30}]", people);
        }
    }

    @Test
    public void throwablesConvertWithTheirCauses() {
        Exception e = new IllegalStateException("outer", new IOException("inner"));
        // The object holds class, message, a stacktrace array and the nested cause.
        JSONObject converted = JSON.convertThrowable(e).asJSONObject();
        assertEquals(IllegalStateException.class.getName(), converted.getString("class"));
        assertEquals("outer", converted.getString("message"));
        // The exception was created in this method, so the first frame names this class and
        // method.
        JSONObject top = converted.getJSONArray("stacktrace").getJSONObject(0);
        assertEquals(getClass().getName(), top.getString("className"));
        assertEquals("throwablesConvertWithTheirCauses", top.getString("methodName"));
        assertTrue(top.getInt("lineNumber") > 0);
        JSONObject cause = converted.getJSONObject("cause");
        assertEquals("inner", cause.getString("message"));
        // The innermost cause has no "cause" key at all.
        assertFalse(cause.has("cause"));

        // The array form begins with the message string, followed by an object that holds the
        // cause.
        JSONArray array = JSON.convertThrowableArray(e).asJSONArray();
        assertEquals("outer", array.getString(0));
        assertEquals("inner", array.getJSONObject(1).getJSONObject("cause").getString("message"));
    }
}
