/*
 * Walks an org.json tree depth-first, calling the wrapped JsonVisitor for each object, array,
 * property, entry and leaf, and removes or skips children according to the returned
 * JsonVisitorOperation. Before each callback it sets the visitor's context field to the path of
 * parents and keys leading there. The context is rebuilt as a new list for each child, so siblings
 * never share one. Because that field is overwritten on every call, one visitor should not serve
 * two walks at the same time.
 */
package de.dfki.utils.json;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonVisitorPattern {

    private JsonVisitor jsonVisitor;

    public JsonVisitorPattern(JsonVisitor jsonVisitor) {
        this.jsonVisitor = jsonVisitor;
    }


    private void visit(List<Object> context, JSONObject json) {
        jsonVisitor.context = context;
        jsonVisitor.visitObject(json);
        jsonVisitor.visitJSON(new JSON(json));

        // The keys are copied to an array before the loop, so a remove during the loop does not
        // disturb iteration.
        for (String property : JSON.fieldNamesOf(json).toArray(new String[0])) {
            jsonVisitor.context = context;
            JsonVisitorOperation jvo = jsonVisitor.visitObjectProperty(json, property);
            // Either flag stops the descent into the value. The return values of visitObject,
            // visitArray and visitLeaf are never read.
            if (jvo != null && (jvo.isRemove() || jvo.isSkip())) {
                if (jvo.isRemove()) {
                    json.remove(property);
                }
            } else {
                Object value = json.get(property);
                if (value instanceof JSONObject) {
                    visit(with(context, json, property), (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    visit(with(context, json, property), (JSONArray) value);
                } else {
                    visit(with(context, json, property), value);
                }
            }
        }
    }

    private void visit(List<Object> context, JSONArray json) {
        jsonVisitor.context = context;
        jsonVisitor.visitArray(json);
        jsonVisitor.visitJSON(new JSON(json));

        for (int i = 0; i < json.length(); i++) {
            jsonVisitor.context = context;
            JsonVisitorOperation jvo = jsonVisitor.visitArrayEntry(json, i);
            if (jvo != null && (jvo.isRemove() || jvo.isSkip())) {
                if (jvo.isRemove()) {
                    // Later entries shift left after a removal, so i steps back to visit the same
                    // index again; removing index 1 of [a,b,c] puts c at index 1, which is visited
                    // next.
                    json.remove(i);
                    i--;
                }
            } else {
                Object value = json.get(i);
                if (value instanceof JSONObject) {
                    visit(with(context, json, i), (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    visit(with(context, json, i), (JSONArray) value);
                } else {
                    visit(with(context, json, i), value);
                }
            }
        }
    }

    private void visit(List<Object> context, Object value) {
        jsonVisitor.context = context;
        jsonVisitor.visitLeaf(value);
        jsonVisitor.visitJSON(new JSON(value));
    }


    /**
     * Copies the parent path and appends the container and its key or index. For example, []
     * becomes [root, "a"], and then [root, "a", array, 0].
     */
    private List<Object> with(List<Object> context, Object... newOnes) {
        List<Object> l = new LinkedList<>(context);
        l.addAll(Arrays.asList(newOnes));
        return l;
    }


    public void visit(JSONObject json) {
        visit(new LinkedList<>(), json);
    }

    public void visit(JSONArray json) {
        visit(new LinkedList<>(), json);
    }

    public void visit(Object value) {
        visit(new LinkedList<>(), value);
    }

}
