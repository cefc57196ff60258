package app.cache;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.QueueSong;
import ua.alrarel.music.models.ContentBean;

/**
 * Keeps the play queue as QueueSong rows, one store shared by music and video, so that it can be
 * read back after a restart.
 */
public class CacheHelper {

    /**
     * Replaces the saved queue with the given list, in its order.
     */
    public static void saveContent(ArrayList<ContentBean> contentList) {
        Gson gson = new Gson();
        Realm realm = AppController.getInstance().getRealm();
        realm.beginTransaction();
        realm.delete(QueueSong.class);
        for (int i = 0; i < contentList.size(); i++) {
            QueueSong row = realm.createObject(QueueSong.class, i);
            row.setContentId(contentList.get(i).getPrimaryId());
            row.setContent(gson.toJson(contentList.get(i)));
        }
        realm.commitTransaction();
    }

    private static RealmResults<QueueSong> getRows() {
        RealmQuery<QueueSong> query = AppController.getInstance().getRealm().where(QueueSong.class);
        query.sort("position", Sort.ASCENDING);
        return query.findAll();
    }

    /**
     * The saved queue in its order; empty when nothing is saved.
     */
    public static ArrayList<ContentBean> getContentList() {
        Gson gson = new Gson();
        ArrayList<ContentBean> contentList = new ArrayList<>();
        for (QueueSong row : getRows()) {
            contentList.add(gson.fromJson(row.getContent(), ContentBean.class));
        }
        return contentList;
    }

    /**
     * Content id of the last item of the saved queue, or null when nothing is saved.
     */
    public static String getLastId() {
        RealmResults<QueueSong> rows = getRows();
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).getContentId();
    }

    public static void clear() {
        AppController.getInstance().getRealm().beginTransaction();
        AppController.getInstance().getRealm().delete(QueueSong.class);
        AppController.getInstance().getRealm().commitTransaction();
    }
}
