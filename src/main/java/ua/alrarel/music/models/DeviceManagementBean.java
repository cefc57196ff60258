/*
 * Bundles the device and app details for device management as thirteen string fields, each mapped
 * by Gson to the snake_case key with the same name. The only constructor takes all thirteen values
 * by position, so callers must pass them in declaration order. Swapping two neighbouring strings,
 * such as screen width and height, still compiles and stores each under the other's key. The
 * setters let single values change after construction, and nothing here validates or converts any
 * value.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceManagementBean extends BaseBean {

	@Expose
	@SerializedName("method")
	private String method;

	@Expose
	@SerializedName("app_key")
	private String app_key;

	@Expose
	@SerializedName("user_id")
	private String user_id;

	@Expose
	@SerializedName("interface_id")
	private String interface_id;

	@Expose
	@SerializedName("app_version")
	private String app_version;

	@Expose
	@SerializedName("os_type")
	private String os_type;

	@Expose
	@SerializedName("os_version")
	private String os_version;

	/**
	 * Screen dimensions are strings, so their unit and number format are whatever the caller
	 * passes.
	 */
	@Expose
	@SerializedName("device_screen_width")
	private String device_screen_width;
	@Expose
	@SerializedName("device_screen_height")
	private String device_screen_height;

	@Expose
	@SerializedName("android_version_code")
	private String android_version_code;

	/**
	 * The token is stored as passed, with no check for null or empty.
	 */
	@Expose
	@SerializedName("device_token")
	private String device_token;

	@Expose
	@SerializedName("device_name")
	private String device_name;

	@Expose
	@SerializedName("lang_id")
	private String lang_id;

	/**
	 * Parameters follow field order: method, app_key, user_id, interface_id, app_version, os_type,
	 * os_version, screen width, screen height, android_version_code, device_token, device_name,
	 * lang_id. Each value, null included, is stored as given.
	 */
	public DeviceManagementBean(String method,String app_key,String user_id,String interface_id,String app_version,String os_type,String os_version,String device_screen_width,String device_screen_height,String android_version_code,String device_token,String device_name,String lang_id) {
		// Runs BaseBean's no-argument constructor before any field here is set.
		super();
		this.method=method;
		this.app_key=app_key;
		this.user_id=user_id;
		this.interface_id=interface_id;
		this.app_version=app_version;
		this.os_type=os_type;
		this.os_version=os_version;
		this.device_screen_width=device_screen_width;
		this.device_screen_height=device_screen_height;
		this.android_version_code=android_version_code;
		this.device_token=device_token;
		this.device_name=device_name;
		this.lang_id=lang_id;
	}
	
	
	
	public String getAndroid_version_code() {
		return android_version_code;
	}

	public String getApp_key() {
		return app_key;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_screen_height() {
		return device_screen_height;
	}

	public String getDevice_screen_width() {
		return device_screen_width;
	}

	public String getDevice_token() {
		return device_token;
	}

	public String getInterface_id() {
		return interface_id;
	}

	public String getLang_id() {
		return lang_id;
	}

	public String getMethod() {
		return method;
	}

	public String getOs_type() {
		return os_type;
	}

	public String getOs_version() {
		return os_version;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAndroid_version_code(String android_version_code) {
		this.android_version_code = android_version_code;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setDevice_screen_height(String device_screen_height) {
		this.device_screen_height = device_screen_height;
	}

	public void setDevice_screen_width(String device_screen_width) {
		this.device_screen_width = device_screen_width;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setInterface_id(String interface_id) {
		this.interface_id = interface_id;
	}

	public void setLang_id(String lang_id) {
		this.lang_id = lang_id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
