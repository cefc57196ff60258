/*
 * Holds a user's profile and subscription state as plain fields with a getter and setter for each.
 * Every field except trial_used is a String, including values that read as flags, dates, ids and
 * durations. Nothing here parses or checks these strings, so any conversion is left to callers.
 * Three getters (email, push notification flag and trial streaming duration) replace a null field
 * with a default and store it, so after their first call those fields are no longer null. Every
 * other getter hands back null unchanged.
 */
package ua.alrarel.music.models;

public class UserProfileBean {

    /**
     * Every String field starts null and stays null until its setter runs, except the three whose
     * getters fill in a default.
     */
    private String access_to;
    private String already_active_pack_description;
    private String email;
    private String expiry_date;
    /**
     * Flag-like values such as this one and the two verification fields are kept as text, so
     * callers compare strings rather than booleans.
     */
    private String has_free_subs;
    private String is_email_verified;
    private String is_msisdn_verified;
    private String msisdn;
    private String pack_id;
    private String pack_name;
    private String pack_purchase_type;
    private String pack_type;
    private String payment_mode;
    private String profile_image;
    private String push_notify_enabled;
    private String session_id;
    private String subs_date_time;
    private String subscription_status;
    private String trial_mode_status;
    /**
     * Held as text; getTrial_streaming_duration turns a missing value into "0", so a reader never
     * sees null here.
     */
    private String trial_streaming_duration;
    private String trial_to;
    /**
     * Primitive, so it cannot be null; it reads false until setTrial_used(true) is called.
     */
    private boolean trial_used;
    private String user_id;
    private String user_lang_id;
    private String user_name;


    public String getAccess_to() {
        return access_to;
    }

    public String getAlready_active_pack_description() {
        return already_active_pack_description;
    }

    public String getEmail() {
        // Lazy default: a null email is replaced by the empty string and written back to the
        // field, so later calls return the same "" object. A later setEmail(null) clears it again,
        // and the next getEmail call restores "".
        if (email == null) {
            email = "";
        }
        return email;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getHas_free_subs() {
        return has_free_subs;
    }

    public String getIs_email_verified() {
        return is_email_verified;
    }

    public String getIs_msisdn_verified() {
        return is_msisdn_verified;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPack_name() {
        return pack_name;
    }

    public String getPack_purchase_type() {
        return pack_purchase_type;
    }

    public String getPack_type() {
        return pack_type;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getPush_notify_enabled() {
        // A null flag becomes "0" and is kept, so a profile with no value reads as the same text
        // as one that holds an explicit "0".
        if (push_notify_enabled == null) {
            push_notify_enabled = "0";
        }
        return push_notify_enabled;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSubs_date_time() {
        return subs_date_time;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getTrial_mode_status() {
        return trial_mode_status;
    }

    public String getTrial_streaming_duration() {
        // Same lazy default as getPush_notify_enabled: a null duration is stored back as "0"
        // before it is returned.
        if (trial_streaming_duration == null) {
            trial_streaming_duration = "0";
        }
        return trial_streaming_duration;
    }

    public String getTrial_to() {
        return trial_to;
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

    public boolean isTrial_used() {
        return trial_used;
    }

    public void setAccess_to(String access_to) {
        this.access_to = access_to;
    }

    public void setAlready_active_pack_description(String already_active_pack_description) {
        this.already_active_pack_description = already_active_pack_description;
    }

    /**
     * Stores the argument as given, null included; only getEmail substitutes a default, and only
     * when it is read.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setHas_free_subs(String has_free_subs) {
        this.has_free_subs = has_free_subs;
    }

    public void setIs_email_verified(String is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public void setIs_msisdn_verified(String is_msisdn_verified) {
        this.is_msisdn_verified = is_msisdn_verified;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public void setPack_purchase_type(String pack_purchase_type) {
        this.pack_purchase_type = pack_purchase_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setPush_notify_enabled(String push_notify_enabled) {
        this.push_notify_enabled = push_notify_enabled;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSubs_date_time(String subs_date_time) {
        this.subs_date_time = subs_date_time;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public void setTrial_mode_status(String trial_mode_status) {
        this.trial_mode_status = trial_mode_status;
    }

    public void setTrial_streaming_duration(String trial_streaming_duration) {
        this.trial_streaming_duration = trial_streaming_duration;
    }

    public void setTrial_to(String trial_to) {
        this.trial_to = trial_to;
    }

    public void setTrial_used(boolean trial_used) {
        this.trial_used = trial_used;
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
}
