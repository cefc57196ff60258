/*
 * Keeps a local record of played content for later sync. recordStream writes one row per user,
 * content, type and second. getPendingStreams first purges rows older than the "stream_sync_time"
 * preference and then returns the newer ones, and deleteExpiredStreams runs that purge on its own.
 * All three use the realm held by AppController and read the cutoff from preferences on every
 * call, so moving the cutoff forward turns pending rows into deletable ones.
 */
package app.cache;

import app.prefs.AppPreferences;

import io.realm.ImportFlag;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.ContentStream;

/**
 * Handles queries related to contents stream
 */
public class ContentStreamRepository {

	public static void deleteExpiredStreams() {
		//Get old streams
		RealmQuery<ContentStream> query = AppController.getInstance().getRealm().where(ContentStream.class);
		// The cutoff is compared directly with epoch_time, which recordStream stores in whole
		// seconds, so the preference must hold seconds too.
		long timeDiff = AppPreferences.getPreferences(AppController.getInstance()).get("stream_sync_time", 0L);
		query.lessThan("epoch_time", timeDiff);
		RealmResults<ContentStream> result = query.findAll();
		String logMsg = "SyncAlarm syncStreamData deleted data " + result;
		//Delete them
		AppController.getInstance().getRealm().beginTransaction();
		for (ContentStream stream : result) {
			stream.deleteFromRealm();
		}
		AppController.getInstance().getRealm().commitTransaction();
	}

	public static void recordStream(String contentId, String contentType, String previewMode, int playedDuration, int videoDuration, String langId, String radioId, String playlistId, String packId, String packType, String contentFrom, String playId) {
		long currentTime = System.currentTimeMillis() / 1000;
		// The key ends in the time in whole seconds, so two recordings of the same content by the
		// same user within one second share a key; the second call then finds the first row and
		// leaves it unchanged.
		String primaryId = AppPreferences.getPreferences(AppController.getInstance()).get("userId", new String[0]) + "_" + contentId + "_" + contentType + "_" + currentTime;
		AppController.getInstance().getRealm().beginTransaction();
		RealmQuery<ContentStream> query = AppController.getInstance().getRealm().where(ContentStream.class);
		query.equalTo("primary_id", primaryId);
		ContentStream stream = query.findFirst();
		// Caps the played time at factor times video length, with the factor defaulting to "5":
		// videoDuration 200 gives a cap of 1000, so playedDuration 1200 is stored as "1000" while
		// 800 stays 800.
		double percentage = Double.parseDouble(AppPreferences.getPreferences(AppController.getInstance()).get("stream_duration_factor", "5")) * videoDuration;
		if (playedDuration > percentage) {
			playedDuration = (int) percentage;
		}
		if (stream == null) {
			stream = AppController.getInstance().getRealm().createObject(ContentStream.class, primaryId);
			stream.setContent_id(contentId);
			stream.setContent_type(contentType);
			stream.setIs_preview_content(previewMode);
			stream.setEpoch_time(currentTime);
			stream.setDuration(String.valueOf(playedDuration));
			stream.setLang_id(langId);
			// Null radio and playlist ids are stored as empty strings; every other field is stored
			// as passed.
			stream.setRadio_id(radioId != null ? radioId : "");
			stream.setPlaylist_id(playlistId != null ? playlistId : "");
			stream.setPack_id(packId);
			stream.setPack_type(packType);
			stream.setPlayed_from(contentFrom);
			stream.setPlay_id(playId);
			AppController.getInstance().getRealm().copyToRealm(stream, new ImportFlag[0]);
		}
		String logMsg = "SyncAlarm syncStreamData added data " + stream;
		AppController.getInstance().getRealm().commitTransaction();
	}

	public static RealmResults<ContentStream> getPendingStreams() {
		deleteExpiredStreams();
		RealmQuery<ContentStream> query = AppController.getInstance().getRealm().where(ContentStream.class);

		long timeDiff = AppPreferences.getPreferences(AppController.getInstance()).get("stream_sync_time", 0L);
		// greaterThan excludes equality, so a row whose epoch_time equals the cutoff is neither
		// deleted above nor returned here.
		query.greaterThan("epoch_time", timeDiff);

		RealmResults<ContentStream> result = query.findAll();

		return result;
	}
}
