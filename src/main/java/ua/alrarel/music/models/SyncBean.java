/*
 * Holds the last sync time as a long on top of BaseBean; if it is never set, it reads as 0.
 */
package ua.alrarel.music.models;

public class SyncBean extends BaseBean {

    private long last_sync_time;

    public long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }
}
