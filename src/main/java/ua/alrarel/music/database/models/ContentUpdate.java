/*
 * Plain holder pairing one content_id with an ordering value and an operation, carried in lists by
 * PlaylistContentUpdate. All three are Strings with no checks, so whoever reads the ordering must
 * parse it.
 */
package ua.alrarel.music.database.models;

public class ContentUpdate {
    private String content_id;
    private String ordering;
    private String operation;

    public String getContent_id() {
        return content_id;
    }

    public String getOperation() {
        return operation;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }


}
