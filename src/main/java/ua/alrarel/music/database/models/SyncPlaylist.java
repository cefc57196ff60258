/*
 * Plain holder for one playlist sync payload: lists of added playlists and content updates, plus a
 * single removal object. Accessors store and return references with no checks, so any field stays
 * null until it is set.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

public class SyncPlaylist {
    private ArrayList<PlaylistAdd> add;
    private DeletePlaylist remove;
    private ArrayList<PlaylistContentUpdate> update;

    public ArrayList<PlaylistAdd> getAdd() {
        return add;
    }

    public DeletePlaylist getRemove() {
        return remove;
    }

    public ArrayList<PlaylistContentUpdate> getUpdate() {
        return update;
    }

    public void setAdd(ArrayList<PlaylistAdd> add) {
        this.add = add;
    }

    public void setRemove(DeletePlaylist remove) {
        this.remove = remove;
    }

    public void setUpdate(ArrayList<PlaylistContentUpdate> update) {
        this.update = update;
    }
}
