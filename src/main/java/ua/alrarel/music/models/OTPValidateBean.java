/*
 * Holds a BaseBean response with ten string fields, one int and a nested UserProfileBean, all
 * behind plain accessors with no checks. Each getter returns the field as last set, or null (0 for
 * the int) when nothing filled it, so callers must guard against missing values.
 */
package ua.alrarel.music.models;

public class OTPValidateBean extends BaseBean {

    private String email_id;
    private String session_id;
    /**
     * Verification and status values stay as strings, so callers compare text. Gson turns a JSON
     * boolean or number in these keys into its text form; for example, true becomes "true".
     */
    private String is_msisdn_verified;
    private String msisdn;
    private String subscription_status;
    private String trial_mode_status;
    /**
     * This is the only int field: an absent key leaves 0, which looks the same as an explicit 0.
     */
    private int trial_streaming_duration;
    /**
     * Gson decodes the nested JSON object into a UserProfileBean. The field stays null when the
     * key is absent or null.
     */
    private UserProfileBean user_data;
    private String user_id;
    private String user_lang_id;
    private String user_name;
    private String version;

    public String getEmail_id() {
        return email_id;
    }

    public String getIs_msisdn_verified() {
        return is_msisdn_verified;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getTrial_mode_status() {
        return trial_mode_status;
    }

    public int getTrial_streaming_duration() {
        return trial_streaming_duration;
    }

    public UserProfileBean getUser_data() {
        return user_data;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_lang_id() {
        return user_lang_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVersion() {
        return version;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setIs_msisdn_verified(String is_msisdn_verified) {
        this.is_msisdn_verified = is_msisdn_verified;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public void setTrial_mode_status(String trial_mode_status) {
        this.trial_mode_status = trial_mode_status;
    }

    public void setTrial_streaming_duration(int trial_streaming_duration) {
        this.trial_streaming_duration = trial_streaming_duration;
    }

    public void setUser_data(UserProfileBean user_data) {
        this.user_data = user_data;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_lang_id(String user_lang_id) {
        this.user_lang_id = user_lang_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
