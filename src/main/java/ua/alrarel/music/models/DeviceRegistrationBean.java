package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean class used as reference for Device Registration API response data
 * 
 */
public class DeviceRegistrationBean extends BaseBean {

	/**
	 * The JSON key download_url is stored as updateUrl. The key, not the Java name, must match the
	 * server.
	 */
	@Expose
	@SerializedName("download_url")
	private String updateUrl;

	/**
	 * Both update flags are strings from the server and are not parsed here, so callers compare
	 * the text.
	 */
	@Expose
	@SerializedName("is_mandatory_update")
	private String isMandatoryUpdate;

	@Expose
	@SerializedName("is_discretionary_update")
	private String isDiscretionaryUpdate;

	/**
	 * @return the isDiscretionaryUpdate
	 */
	public String getIsDiscretionaryUpdate() {
		return isDiscretionaryUpdate;
	}

	/**
	 * @return the isMandatoryUpdate
	 */
	public String getIsMandatoryUpdate() {
		return isMandatoryUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * @param isDiscretionaryUpdate
	 *            the isDiscretionaryUpdate to set
	 */
	public void setIsDiscretionaryUpdate(String isDiscretionaryUpdate) {
		this.isDiscretionaryUpdate = isDiscretionaryUpdate;
	}

	/**
	 * @param isMandatoryUpdate
	 *            the isMandatoryUpdate to set
	 */
	public void setIsMandatoryUpdate(String isMandatoryUpdate) {
		this.isMandatoryUpdate = isMandatoryUpdate;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
