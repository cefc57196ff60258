package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored row of the saved play queue, keyed by its position in the queue. The queued item is
 * kept whole as the JSON of its ContentBean.
 */
public class QueueSong extends RealmObject {

    @PrimaryKey
    private int position;
    private String contentId;
    private String content;

    public QueueSong() {
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
