/*
 * Holds five string values of a download answer: an id, a subscription state, a subscribed flag, a
 * key and a content path. The fields carry no Gson annotations, unlike most beans in this package.
 */
package ua.alrarel.music.models;

public class DownloadUrlBean extends BaseBean {
	private String downloadId;
	private String subsState;
	private String subscribed;
	/**
	 * The key is kept as a plain string field; this class neither copies nor clears it.
	 */
	private String downloadKey;
	private String drmContentPath;

	public String getDownloadId() {
		return downloadId;
	}

	public String getDownloadKey() {
		return downloadKey;
	}

	public String getDrmContentPath() {
		return drmContentPath;
	}

	public String getSubsState() {
		return subsState;
	}

	public String getSubscribed() {
		return subscribed;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public void setDownloadKey(String downloadKey) {
		this.downloadKey = downloadKey;
	}

	public void setDrmContentPath(String drmContentPath) {
		this.drmContentPath = drmContentPath;
	}

	public void setSubsState(String subsState) {
		this.subsState = subsState;
	}

	public void setSubscribed(String subscribed) {
		this.subscribed = subscribed;
	}

}
