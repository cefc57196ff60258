/*
 * Holds the result of a download validity check as seven strings: a file size, subscription,
 * pay-per-content, send-file and validity flags, a price and a content URL. The fields carry no
 * Gson annotations, their names are snake_case, and each getter returns the stored value
 * unchanged.
 */
package ua.alrarel.music.models;

public class DownloadValidityBean extends BaseBean {
	private String file_size;
	private String is_subscribed;
	private String is_pay_per_content;
	private String is_send_file;
	/**
	 * This flag and the others above are strings returned as stored, so callers compare text
	 * rather than booleans.
	 */
	private String is_valid_download;
	/**
	 * The price is text; this class does no number or currency handling.
	 */
	private String price;
	private String content_url;

	public String getContent_url() {
		return content_url;
	}

	public String getFile_size() {
		return file_size;
	}

	public String getIs_pay_per_content() {
		return is_pay_per_content;
	}

	public String getIs_send_file() {
		return is_send_file;
	}

	public String getIs_subscribed() {
		return is_subscribed;
	}

	public String getIs_valid_download() {
		return is_valid_download;
	}

	public String getPrice() {
		return price;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public void setIs_pay_per_content(String is_pay_per_content) {
		this.is_pay_per_content = is_pay_per_content;
	}

	public void setIs_send_file(String is_send_file) {
		this.is_send_file = is_send_file;
	}

	public void setIs_subscribed(String is_subscribed) {
		this.is_subscribed = is_subscribed;
	}

	public void setIs_valid_download(String is_valid_download) {
		this.is_valid_download = is_valid_download;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
