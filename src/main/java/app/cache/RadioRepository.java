/*
 * Stores radio stations in the realm and reads them back. saveRadio upserts a station by radioId
 * with its favourite and synced flags, and renameRadio changes a title. getFavouriteRadios and
 * getFavouriteRadioCount read the favourites, isRadioFavourite checks one station, and
 * updateImageUrls rewrites the image links of every stored station. Each write opens and commits
 * its own transaction on AppController's realm.
 */
package app.cache;

import app.util.StringUtils;
import app.dialogs.AppUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Radio;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioDataBean;

/**
 * Handles DB queries related to Radios
 */
public class RadioRepository {

	/**
	 * Builds a title-sorted list of favourites, copying id, title (as the description), favourite
	 * count and the three image urls. Returns null, not an empty list, when none are marked, so
	 * callers must check for null.
	 */
	public static ArrayList<ContentBean> getFavouriteRadios() {
		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("markAsFav", true);
		query.sort("radioTitle", Sort.ASCENDING);
		RealmResults<Radio> results = query.findAll();
		if (results == null || results.isEmpty()) {
			return null;
		}
		ArrayList<ContentBean> list = new ArrayList<>(results.size());
		for (Radio radio : results) {
			ContentBean bean = new ContentBean();
			bean.setRadioId(radio.getRadioId());
			bean.setRadioDesc(radio.getRadioTitle());
			bean.setFavCount(radio.getFavouriteCount());
			bean.setImageUrl(radio.getImageUrl());
			bean.setImageUrlThumbnail(radio.getImageUrlThumbnail());
			bean.setSmallImageUrl(radio.getSmallImageUrl());
			addBeanToList(-1, bean, list);
		}
		return list;
	}

	/**
	 * With pos -1, which every caller here passes, the bean is always appended, keeping the
	 * query's title order. With any other pos, a bean whose description does not start with an
	 * uppercase letter is inserted at pos, and one that does is appended.
	 */
	private static void addBeanToList(int pos, ContentBean bean, ArrayList<ContentBean> list) {
		String songNameInitial = String.valueOf(AppUtils.getCharAt(bean.getRadioDesc(), 0, true));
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
	 * An unknown id changes nothing; a transaction is opened only after the row is found.
	 */
	public static void renameRadio(String radioId, String newRadioName) {
		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("radioId", radioId);
		Radio radio = query.findFirst();
		if (radio != null) {
			AppController.getInstance().getRealm().beginTransaction();
			radio.setRadioTitle(newRadioName);
			AppController.getInstance().getRealm().commitTransaction();
			String logMsg = "Radio name updated " + radioId + " Updated name " + newRadioName;
		} else {
			String logMsg = "Radio not found " + radioId;
		}
	}

	/**
	 * The lookup runs inside the transaction, and a missing row is created with the id as primary
	 * key. Title, count, images and both flags are then overwritten, so saving a favourite station
	 * with markAsFav false clears its favourite mark.
	 */
	public static void saveRadio(RadioDataBean radiobean, boolean markAsFav, boolean synced) {

		Radio radio = null;

		AppController.getInstance().getRealm().beginTransaction();

		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("radioId", radiobean.getRadioId());
		radio = query.findFirst();

		if (radio == null) {
			radio = AppController.getInstance().getRealm().createObject(Radio.class, radiobean.getRadioId());
		}

		radio.setRadioTitle(radiobean.getRadioName());
		radio.setFavouriteCount(radiobean.getFavouriteCount());
		radio.setImageUrl(radiobean.getImageUrl());
		radio.setImageUrlThumbnail(radiobean.getImageUrlThumbnail());
		radio.setSmallImageUrl(radiobean.getSmallImageUrl());
		radio.setMarkAsFav(markAsFav);
		radio.setSynced(synced);

		AppController.getInstance().getRealm().insertOrUpdate(radio);

		AppController.getInstance().getRealm().commitTransaction();
	}

	/**
	 * A station that is not stored counts as not favourite.
	 */
	public static boolean isRadioFavourite(String radioId) {
		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("radioId", radioId);
		Radio radio = query.findFirst();
		if (radio == null) {
			return false;
		}

		query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("radioId", radioId);

		radio = query.findFirst();

		if (radio.isMarkAsFav()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The count is returned as a decimal string, for example "3".
	 */
	public static String getFavouriteRadioCount() {
		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);
		query.equalTo("markAsFav", true);

		long count = query.count();
		return String.valueOf(count);
	}

	/**
	 * Every row is rewritten within one transaction, so all updated urls are committed together;
	 * no transaction is opened when the table is empty.
	 */
	public static void updateImageUrls() {
		RealmQuery<Radio> query = AppController.getInstance().getRealm().where(Radio.class);

		RealmResults<Radio> results = query.findAll();

		if (results != null && !results.isEmpty()) {
			AppController.getInstance().getRealm().beginTransaction();

			for (Radio radio : results) {
				radio.setImageUrl(StringUtils.toHttps(radio.getImageUrl()));
				radio.setImageUrlThumbnail(StringUtils.toHttps(radio.getImageUrlThumbnail()));
				radio.setSmallImageUrl(StringUtils.toHttps(radio.getSmallImageUrl()));
			}

			AppController.getInstance().getRealm().commitTransaction();
		}
	}
}
