/*
 * Stores songs in the realm keyed by StringUtils.join of content id and content type, so the same
 * id under two types gives two rows. saveSongs and saveSong upsert from ContentBean through
 * copyBeanToSong, and saveSongs also sets the favourite and synced flags. getFavouriteSongs,
 * getSongBean and isSongFavourite map rows back to beans or check them, and updateSongImageUrls
 * rewrites the stored links. Each write runs on AppController's realm inside its own transaction.
 */
package app.cache;

import app.util.StringUtils;
import app.dialogs.AppUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Song;
import ua.alrarel.music.models.ContentBean;

/**
 * Handles queries related to Songs
 */
public class SongRepository {

	/**
	 * Returns the favourites of one content type sorted by title, or null when none match.
	 */
	public static ArrayList<ContentBean> getFavouriteSongs(String contentType) {
		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("markAsFav", true);
		query.equalTo("contentType", contentType);
		query.sort("songTitle", Sort.ASCENDING);
		RealmResults<Song> results = query.findAll();
		if (results == null || results.isEmpty()) {
			return null;
		}
		ArrayList<ContentBean> list = new ArrayList<>(results.size());
		for (Song song : results) {
			addBeanToList(-1, songToBean(song), list);
		}
		return list;
	}

	/**
	 * The bean's primaryId receives the song's content id, not the joined key, and thumbnailPath
	 * is mapped to imageUrlThumbnail.
	 */
	private static ContentBean songToBean(Song song) {
		ContentBean bean = new ContentBean();
		bean.setPrimaryId(song.getContentId());
		bean.setAssociatedId(song.getAssociatedId());

		bean.setImageUrlThumbnail(song.getThumbnailPath());
		bean.setSmallImageUrl(song.getSmallImageUrl());

		bean.setFav(song.isMarkAsFav());
		bean.setContentType(song.getContentType());
		bean.setArtistId(song.getArtistId());
		bean.setArtistName(song.getArtistName());
		bean.setDuration(song.getSongDuration());
		bean.setFileSize(song.getFileSize());
		bean.setPreviewURL(song.getPreviewUrl());
		bean.setTitle(song.getSongTitle());
		bean.setAlbumId(song.getAlbumId());
		bean.setAlbumName(song.getAlbumName());

		return bean;
	}

	/**
	 * Passes all six url fields of every row through StringUtils.toHttps in a single transaction;
	 * nothing is opened when the table is empty.
	 */
	public static void updateSongImageUrls() {
		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);

		RealmResults<Song> results = query.findAll();

		if (results != null && !results.isEmpty()) {
			AppController.getInstance().getRealm().beginTransaction();

			for (Song song : results) {
				song.setThumbnailPath(StringUtils.toHttps(song.getThumbnailPath()));
				song.setSmallImageUrl(StringUtils.toHttps(song.getSmallImageUrl()));
				song.setAlbumCoverPath(StringUtils.toHttps(song.getAlbumCoverPath()));
				song.setSongUrl(StringUtils.toHttps(song.getSongUrl()));
				song.setPreviewUrl(StringUtils.toHttps(song.getPreviewUrl()));
				song.setLyricsUrl(StringUtils.toHttps(song.getLyricsUrl()));
			}

			AppController.getInstance().getRealm().commitTransaction();
		}
	}

	/**
	 * With pos -1, as every caller here passes, the bean is always appended after the title-sorted
	 * rows before it. With any other pos, a bean whose title does not start with an uppercase
	 * letter is inserted at pos.
	 */
	private static void addBeanToList(int pos, ContentBean bean, ArrayList<ContentBean> list) {
		String songNameInitial = String.valueOf(AppUtils.getCharAt(bean.getTitle(), 0, true));
		if (AppUtils.isUppercaseLetter(songNameInitial)) {
			if (pos == -1) {
				list.size();
			}
		} else if (pos != -1) {
			list.add(pos, bean);
			return;
		}
		list.add(bean);
	}

	/**
	 * Each bean gets its own transaction. A null bean or a blank content type stops the loop:
	 * beans before it stay committed and beans after it are not saved.
	 */
	public static void saveSongs(ArrayList<ContentBean> songBeanList, boolean markAsFav, boolean synced) {
		if (songBeanList == null || songBeanList.isEmpty())
			return;
		for (ContentBean songBean : songBeanList) {
			if(songBean == null || songBean.getContentType() == null || songBean.getContentType().trim().isEmpty()){
				return;
			}

			AppController.getInstance().getRealm().beginTransaction();

			String primaryId = StringUtils.join(songBean.getPrimaryId(), songBean.getContentType());

			RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
			query.equalTo("primaryId", primaryId);

			Song song = query.findFirst();
			// The id fields are set only when the row is created and copyBeanToSong leaves them
			// alone, so later saves keep the first values.
			if (song == null) {
				song = AppController.getInstance().getRealm().createObject(Song.class, primaryId);
				song.setContentId(songBean.getPrimaryId());
				song.setAssociatedId(songBean.getAssociatedId());

				song.setContentType(songBean.getContentType());

				song.setAlbumId(songBean.getAlbumId());
				song.setArtistId(songBean.getArtistId());
			}
			copyBeanToSong(song, songBean);
			// The flags are applied to new and existing rows alike.
			song.setMarkAsFav(markAsFav);
			song.setSynced(synced);

			AppController.getInstance().getRealm().insertOrUpdate(song);
			AppController.getInstance().getRealm().commitTransaction();
		}
	}

	private static void copyBeanToSong(Song song, ContentBean songBean) {
		song.setSongTitle(songBean.getTitle());
		song.setAlbumName(songBean.getAlbumName());
		song.setArtistName(songBean.getArtistName());
		song.setThumbnailPath(songBean.getImageUrlThumbnail());
		song.setSmallImageUrl(songBean.getSmallImageUrl());
		song.setSongUrl(songBean.getSongUrl());
		song.setSongDuration(songBean.getDuration());
		song.setPreviewUrl(songBean.getPreviewURL());
		song.setLyricsUrl(songBean.getLyricsURL());
		song.setFileSize(songBean.getFileSize());
	}

	/**
	 * Unlike saveSongs, the lookup runs before the transaction opens. Downloaded and forceDownload
	 * false and synced true are set only on new rows, so existing rows keep all their flags,
	 * including favourite.
	 */
	public static void saveSong(ContentBean songBean) {
		String primaryId = StringUtils.join(songBean.getPrimaryId(), songBean.getContentType());

		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("primaryId", primaryId);

		Song song = query.findFirst();

		AppController.getInstance().getRealm().beginTransaction();

		if (song == null) {
			song = AppController.getInstance().getRealm().createObject(Song.class, primaryId);
			song.setContentId(songBean.getPrimaryId());
			song.setAssociatedId(songBean.getAssociatedId());

			song.setContentType(songBean.getContentType());

			song.setAlbumId(songBean.getAlbumId());
			song.setArtistId(songBean.getArtistId());

			song.setDownloaded(false);
			song.setForceDownload(false);
			song.setSynced(true);
		}
		copyBeanToSong(song, songBean);
		AppController.getInstance().getRealm().insertOrUpdate(song);
		AppController.getInstance().getRealm().commitTransaction();
	}

	/**
	 * A song that is not stored counts as not favourite.
	 */
	public static boolean isSongFavourite(String songId, String contentType) {
		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("primaryId", StringUtils.join(songId, contentType));
		Song song = query.findFirst();
		if (song == null) return false;

		query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("primaryId", StringUtils.join(songId, contentType));
		song = query.findFirst();

		if (song.isMarkAsFav()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The content type is fixed to "1", so only songs saved under that type are found; any other
	 * id returns null.
	 */
	public static ContentBean getSongBean(String songId) {
		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("primaryId", StringUtils.join(songId, "1"));
		Song song = query.findFirst();
		if (song != null) {
			return songToBean(song);
		}
		return null;
	}

	/**
	 * Counts the favourites of one content type and returns the number as a decimal string.
	 */
	public static String getFavouriteSongCount(String contentType) {
		RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
		query.equalTo("markAsFav", true);
		query.equalTo("contentType", contentType);

		long count = query.count();
		return String.valueOf(count);
	}
}
