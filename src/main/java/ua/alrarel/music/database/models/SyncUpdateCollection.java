/*
 * Holds one collection sync result: an add group carrying full item objects, a remove group
 * carrying string identifiers, and the last sync time kept as a String rather than a number.
 * Accessors pass the same references in and out unchanged.
 */
package ua.alrarel.music.database.models;

import ua.alrarel.music.models.BaseBean;

public class SyncUpdateCollection extends BaseBean {
    private UpdateAddCollection add;
    private String last_sync_time;
    private UpdateRemoveCollection remove;

    public UpdateAddCollection getAdd() {
        return add;
    }

    public String getLast_sync_time() {
        return last_sync_time;
    }

    public UpdateRemoveCollection getRemove() {
        return remove;
    }

    public void setAdd(UpdateAddCollection add) {
        this.add = add;
    }

    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setRemove(UpdateRemoveCollection remove) {
        this.remove = remove;
    }
}
