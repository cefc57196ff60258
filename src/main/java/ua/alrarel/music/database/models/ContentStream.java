/*
 * Realm-stored record of one content stream event. It holds a content id and type, trial and
 * preview flags, a duration, radio, playlist and pack ids, a play id, a language id, an origin
 * label and an epoch time. Every value except epoch_time is a String. The thirteen-argument
 * constructor fills every field except primary_id, which is the Realm primary key and is set only
 * through its setter. getPlay_id is the only accessor that changes state: it replaces a null play
 * id with an empty string.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContentStream extends RealmObject {

    /**
     * Realm primary key, so two stored streams cannot share a value; with copyToRealmOrUpdate an
     * existing value overwrites that row instead of adding one.
     */
    @PrimaryKey
    private String primary_id;
    private String content_id;
    private String content_type;
    /**
     * The constructor fills this from its is_external_content argument, since it has no parameter
     * of this name.
     */
    private String is_Trial_mode;
    private String is_preview_content;
    private String duration;
    private String radio_id;
    private String playlist_id;
    private String pack_id;
    private String pack_type;
    private String play_id;
    private String lang_id;
    private String played_from;


    /**
     * Realm needs this no-argument constructor to create objects when it reads them back from
     * storage.
     */
    public ContentStream() {
    }

    /**
     * Argument order differs from field order: is_preview_content comes before
     * is_external_content, and pack_id and pack_type come before duration. Callers passing
     * arguments by position must follow this signature exactly, because swapped Strings still
     * compile.
     */
    public ContentStream(String content_id, String content_type, String is_preview_content,
                         String is_external_content, String pack_id, String pack_type, String duration,
                         String playlist_id, String radio_id, long epoch_time, String play_id, String lang_id, String played_from) {
        this.content_id = content_id;
        this.content_type = content_type;
        this.is_Trial_mode = is_external_content;
        this.is_preview_content = is_preview_content;
        this.duration = duration;
        this.radio_id = radio_id;
        this.playlist_id = playlist_id;
        this.pack_id = pack_id;
        this.pack_type = pack_type;
        this.epoch_time = epoch_time;
        this.play_id = play_id;

        this.lang_id = lang_id;
        this.played_from = played_from;

    }

    public String getPrimary_id() {
        return primary_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getIs_Trial_mode() {
        return is_Trial_mode;
    }

    public String getIs_preview_content() {
        return is_preview_content;
    }

    public String getDuration() {
        return duration;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPack_type() {
        return pack_type;
    }

    /**
     * Never returns null: a null play_id becomes "" and is written back to the field, so later
     * reads also give "" until setPlay_id stores another value.
     */
    public String getPlay_id() {
        if (play_id == null)
            play_id = "";
        return play_id;
    }

    public String getLang_id() {
        return lang_id;
    }

    public String getPlayed_from() {
        return played_from;
    }

    public long getEpoch_time() {
        return epoch_time;
    }

    /**
     * Declared after the getters but stored like every other field; as the only numeric column it
     * reads as 0 when it was never set.
     */
    private long epoch_time;

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setIs_Trial_mode(String is_Trial_mode) {
        this.is_Trial_mode = is_Trial_mode;
    }

    public void setIs_preview_content(String is_preview_content) {
        this.is_preview_content = is_preview_content;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public void setEpoch_time(long epoch_time) {
        this.epoch_time = epoch_time;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public void setPlayed_from(String played_from) {
        this.played_from = played_from;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }
}
