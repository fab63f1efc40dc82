/*
 * Checks the visitor walk over org.json trees. One visitor removes properties and array entries
 * and skips others, while recording each container and leaf it meets along with its JSON path. A
 * second visitor reads the context stack (parents and keys) and sees the order in which visitJSON
 * and visitLeaf are called. A bare string also counts as a root leaf.
 */
package de.dfki.utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class JsonVisitorPatternTest {

    /** Removes "drop" and string array entries, skips "keep", and records where it is. */
    private static class Pruner extends JsonVisitor {
        /**
         * A set, so the comparison below ignores the order in which leaves are reached.
         */
        final Set<String> leafPaths = new TreeSet<>();
        final List<String> visited = new ArrayList<>();

        @Override
        public JsonVisitorOperation visitObject(JSONObject jsonObject) {
            visited.add("object " + getJsonPath());
            // A null result lets the walk continue unchanged.
            return null;
        }

        @Override
        public JsonVisitorOperation visitArray(JSONArray jsonArray) {
            visited.add("array " + getJsonPath());
            return null;
        }

        @Override
        public JsonVisitorOperation visitObjectProperty(JSONObject jsonObject, String property) {
            if (property.equals("drop")) {
                // An operation built with true removes the property; (false, true) keeps it but
                // does not descend into it.
                return new JsonVisitorOperation(true);
            }
            return property.equals("keep") ? new JsonVisitorOperation(false, true) : null;
        }

        @Override
        public JsonVisitorOperation visitArrayEntry(JSONArray jsonArray, int index) {
            // Removes string entries, so "x" and "y" go while the numbers and the object stay.
            return jsonArray.get(index) instanceof String ? new JsonVisitorOperation(true) : null;
        }

        @Override
        public JsonVisitorOperation visitLeaf(Object value) {
            leafPaths.add(getJsonPath() + "=" + value);
            return null;
        }
    }

    @Test
    public void visitsRemovesAndSkipsAndNamesPaths() {
        JSONObject tree = new JSONObject("{\"a\":{\"b\":[1,\"x\",\"y\",2,{\"c\":3}]},\"drop\":1,\"keep\":{\"z\":1},\"my key\":true}");
        Pruner pruner = new Pruner();
        new JsonVisitorPattern(pruner).visit(tree);

        // After the removals the later entries move down: 2 goes from index 3 to 1 and the object
        // from 4 to 2.
        assertTrue(new JSONObject("{\"a\":{\"b\":[1,2,{\"c\":3}]},\"keep\":{\"z\":1},\"my key\":true}").similar(tree), tree.toString());
        // A key with a space appears in bracket form, and nothing under the skipped "keep" is
        // recorded.
        assertEquals(Set.of("$.a.b[0]=1", "$.a.b[1]=2", "$.a.b[2].c=3", "$.['my key']=true"), pruner.leafPaths);
        assertTrue(pruner.visited.containsAll(List.of("object $", "object $.a", "array $.a.b", "object $.a.b[2]")));
        // Only four containers are visited; the skipped "keep" object is not among them.
        assertEquals(4, pruner.visited.size());
    }

    @Test
    public void contextHoldsParentsAndKeys() {
        JSONArray array = new JSONArray("[[5]]");
        List<Object> seen = new ArrayList<>();
        JsonVisitor visitor = new JsonVisitor() {
            @Override
            public JsonVisitorOperation visitLeaf(Object value) {
                // Index -1 is the key of the current leaf, 0, and -2 is its parent array;
                // getJsonPath(-1) leaves out the last step, giving "$[0]".
                seen.add(getContextAt(-1));
                seen.add(getContextAt(-2));
                seen.add(getJsonPath(-1));
                return null;
            }

            @Override
            public void visitJSON(JSON json) {
                seen.add(json.getType());
            }
        };
        new JsonVisitorPattern(visitor).visit(array);
        assertEquals(JSON.Type.Array, seen.get(0));
        assertEquals(JSON.Type.Array, seen.get(1));
        assertEquals(0, seen.get(2));
        assertSame(array.get(0), seen.get(3));
        assertEquals("$[0]", seen.get(4));
        assertEquals(JSON.Type.Number, seen.get(5));

        List<Object> leaves = new ArrayList<>();
        new JsonVisitorPattern(new JsonVisitor() {
            @Override
            public JsonVisitorOperation visitLeaf(Object value) {
                leaves.add(getJsonPath() + value);
                return null;
            }
        }).visit((Object) "s");
        assertEquals(List.of("$s"), leaves);
    }
}
