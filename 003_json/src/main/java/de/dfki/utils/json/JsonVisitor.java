package de.dfki.utils.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonVisitor {

    /**
     * Set by JsonVisitorPattern before each visit call; holds alternating parent containers and
     * keys or indices.
     */
    List<Object> context;

    /**
     * @return ignored by the visiting pattern
     */
    public JsonVisitorOperation visitObject(JSONObject jsonObject) {
        return null;
    }

    /**
     * @param property   the field name
     * @return an operation to remove or skip the property, or null to visit its value
     */
    public JsonVisitorOperation visitObjectProperty(JSONObject jsonObject, String property) {
        return null;
    }

    /**
     * @return ignored by the visiting pattern
     */
    public JsonVisitorOperation visitArray(JSONArray jsonArray) {
        return null;
    }

    /**
     * @param index     the array index
     * @return an operation to remove or skip the entry, or null to visit its value
     */
    public JsonVisitorOperation visitArrayEntry(JSONArray jsonArray, int index) {
        return null;
    }

    /**
     * @param value a leaf value such as String, Number, Boolean, or JSONObject.NULL
     * @return may be null
     */
    public JsonVisitorOperation visitLeaf(Object value) {
        return null;
    }

    public void visitJSON(JSON json) {
    }

    /**
     * The parents and keys/indices leading to the current element, set before each visitXY call above
     */
    public final List<Object> getContext() {
        return context;
    }


    /**
     * rightOffset is zero or negative and drops that many trailing context entries; parent
     * containers in the context are skipped, so "a", 2 becomes "$.a[2]".
     */
    public final String getJsonPath(int rightOffset) {
        StringBuilder sb = new StringBuilder();
        List<Object> ctx = getContext();
        sb.append("$");
        for (Object obj : ctx.subList(0, ctx.size() + rightOffset)) {
            if (obj instanceof String) {
                // Always true after the leading "$", so every property gets a dot, and one
                // containing a space is written as e.g. "$.['my key']".
                if (sb.length() > 0) {
                    sb.append(".");
                }
                String str = (String) obj;
                if (str.contains(" ")) {
                    sb.append("['");
                }
                sb.append(str);
                if (str.contains(" ")) {
                    sb.append("']");
                }
            } else if (obj instanceof Integer) {
                sb.append("[").append(obj).append("]");
            }
        }
        return sb.toString();
    }

    public final String getJsonPath() {
        return getJsonPath(0);
    }


    /**
     * pos counts from the end, so -1 is the last entry.
     */
    public Object getContextAt(int pos) {
        return context.get(context.size() + pos);
    }

    public static final JsonVisitor PRINTER = new JsonVisitor() {
        @Override
        public JsonVisitorOperation visitArray(JSONArray jsonArray) {
            System.out.println(jsonArray);
            return null;
        }

        @Override
        public JsonVisitorOperation visitArrayEntry(JSONArray jsonArray, int index) {
            System.out.println(jsonArray + "@" + index);
            return null;
        }

        @Override
        public JsonVisitorOperation visitLeaf(Object value) {
            System.out.println(value);
            return null;
        }

        @Override
        public JsonVisitorOperation visitObject(JSONObject jsonObject) {
            System.out.println(jsonObject);
            return null;
        }

        @Override
        public JsonVisitorOperation visitObjectProperty(JSONObject jsonObject, String property) {
            System.out.println(jsonObject + "@" + property);
            return null;
        }
    };

}
