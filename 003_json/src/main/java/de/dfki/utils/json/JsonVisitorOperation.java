/*
 * Holds a visitor's verdict for one property or array entry: remove deletes it, skip leaves it
 * unvisited, and skip defaults to false.
 */
package de.dfki.utils.json;

public class JsonVisitorOperation {

    private boolean remove;
    private boolean skip;


    public JsonVisitorOperation(boolean remove) {
        this.remove = remove;
    }

    public JsonVisitorOperation(boolean remove, boolean skip) {
        this.remove = remove;
        this.skip = skip;
    }


    public boolean isRemove() {
        return remove;
    }

    public boolean isSkip() {
        return skip;
    }
}
