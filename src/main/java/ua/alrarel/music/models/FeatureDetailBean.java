/*
 * Holds one block of app settings decoded by Gson: URLs, share and trial-mode texts, timing values
 * and a few numeric flags, each bound to a JSON key by @SerializedName. Most values stay as
 * strings, so any timing or multiplier value must be parsed by the caller, while Gson itself
 * parses the int fields. Getters return stored values unchanged, except getEnableVideo and
 * getShowAgendas, which turn an int flag into a boolean. Setters store whatever they are given,
 * with no checks.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureDetailBean {

    /**
     * Gson fills int fields from a JSON number or a numeric string. An absent key leaves 0, and a
     * non-integral value such as 1.5, or plain text, makes the parse throw.
     */
    @Expose
    @SerializedName("total_duration_for_trial_mode")
    private int totalDurationTrialMode;

    @Expose
    @SerializedName("st_dur_multiplier")
    private String streamDurationFactor;

    @Expose
    @SerializedName("applicable_tariff_plans")
    private String applicableTariffPlans;

    @Expose
    @SerializedName("about")
    private String aboutUrl;

    @Expose
    @SerializedName("help_center")
    private String helpUrl;

    @Expose
    @SerializedName("tnc")
    private String tncUrl;

    /**
     * An absent key gives 0, the same as an explicit 0, so callers cannot tell the two apart.
     */
    @Expose
    @SerializedName("search_key_limit")
    private int searchKeyLimit;

    /**
     * There is one share text per content kind. Each stays null when its key is missing, so
     * callers must handle null before showing it.
     */
    @Expose
    @SerializedName("share_message_text")
    private String shareGenericMsg;

    @Expose
    @SerializedName("share_song_message_text")
    private String shareSongMsg;

    @Expose
    @SerializedName("share_video_song_message_text")
    private String shareVideoMsg;

    @Expose
    @SerializedName("share_playlist_message_text")
    private String sharePlaylistMsg;

    @Expose
    @SerializedName("share_radio_message_text")
    private String shareRadioMsg;

    @Expose
    @SerializedName("share_album_message_text")
    private String shareAlbumMsg;

    @Expose
    @SerializedName("share_artist_message_text")
    private String shareArtistMsg;

    @Expose
    @SerializedName("share_category_message_text")
    private String shareCategoryMsg;

    @Expose
    @SerializedName("share_agenda_message_text")
    private String shareAgendaMsg;

    /**
     * This value arrives as text with no unit stated here; callers parse it and must cope with
     * null when the key is missing.
     */
    @Expose
    @SerializedName("sync_time")
    private String syncTime;

    @Expose
    @SerializedName("default_language")
    private String defaultLang;

    /**
     * Like syncTime, checkTime and waitTime are kept as unparsed strings, and each may be null.
     */
    @Expose
    @SerializedName("in_process_check_time")
    private String checkTime;

    @Expose
    @SerializedName("in_process_wait_time")
    private String waitTime;

    @Expose
    @SerializedName("payment_redirection_url")
    private String paymentRedirectionUrl;

    @Expose
    @SerializedName("rbt_text")
    private String rbtText;

    @Expose
    @SerializedName("rbt_recipient")
    private String rbtNumber;

    /**
     * showAgendas and enableVideo are read as ints but exposed through boolean getters that test
     * for exactly 1.
     */
    @Expose
    @SerializedName("showAgendas")
    private int showAgendas;

    @Expose
    @SerializedName("enableVideo")
    private int enableVideo;

    /**
     * Each trial-mode text is stored exactly as received and is null when its key is absent.
     */
    @Expose
    @SerializedName("trial_mode_msg_eligible")
    private String trialModeMsgEligible;

    @Expose
    @SerializedName("trial_mode_msg_banner")
    private String trialModeMsgBanner;

    @Expose
    @SerializedName("trial_mode_msg_active")
    private String trialModeMsgActive;

    @Expose
    @SerializedName("trial_mode_msg_benefit")
    private String trialModeMsgBenefit;

    @Expose
    @SerializedName("unsubCode")
    private String unsubCode;

    @Expose
    @SerializedName("enableTheme")
    private int enableTheme;

    @Expose
    @SerializedName("defaultTheme")
    private String defaultTheme;

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getApplicableTariffPlans() {
        return applicableTariffPlans;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

    public String getDefaultTheme() {
        return defaultTheme;
    }

    /**
     * Unlike the other two flags, this returns the raw int without mapping it to a boolean, so
     * callers decide how to read it.
     */
    public int getEnableTheme() {
        return enableTheme;
    }

    /**
     * A stored 1 gives true; 0, 2, -1, or a missing key (left at 0) all give false.
     */
    public boolean getEnableVideo() {
        return enableVideo == 1;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getPaymentRedirectionUrl() {
        return paymentRedirectionUrl;
    }

    public String getRbtNumber() {
        return rbtNumber;
    }

    public String getRbtText() {
        return rbtText;
    }

    public int getSearchKeyLimit() {
        return searchKeyLimit;
    }

    public String getShareAgendaMsg() {
        return shareAgendaMsg;
    }

    public String getShareAlbumMsg() {
        return shareAlbumMsg;
    }

    public String getShareArtistMsg() {
        return shareArtistMsg;
    }

    public String getShareCategoryMsg() {
        return shareCategoryMsg;
    }

    public String getShareGenericMsg() {
        return shareGenericMsg;
    }

    public String getSharePlaylistMsg() {
        return sharePlaylistMsg;
    }

    public String getShareRadioMsg() {
        return shareRadioMsg;
    }

    public String getShareSongMsg() {
        return shareSongMsg;
    }

    public String getShareVideoMsg() { return shareVideoMsg; }

    /**
     * Follows the same rule as getEnableVideo: true only for a stored value of exactly 1.
     */
    public boolean getShowAgendas() {
        return showAgendas == 1;
    }

    /**
     * Returns the multiplier as raw text, or null when absent. A caller that needs a number must
     * parse it and handle null or malformed text.
     */
    public String getStreamDurationFactor() {
        return streamDurationFactor;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public int getTotalDurationTrialMode() {
        return totalDurationTrialMode;
    }

    public String getTrialModeMsgActive() {
        return trialModeMsgActive;
    }

    public String getTrialModeMsgBanner() {
        return trialModeMsgBanner;
    }

    public String getTrialModeMsgBenefit() {
        return trialModeMsgBenefit;
    }

    public String getTrialModeMsgEligible() {
        return trialModeMsgEligible;
    }

    public String getUnsubCode() {
        return unsubCode;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public void setApplicableTariffPlans(String applicableTariffPlans) {
        this.applicableTariffPlans = applicableTariffPlans;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }

    public void setDefaultTheme(String defaultTheme) {
        this.defaultTheme = defaultTheme;
    }

    public void setEnableTheme(int enableTheme) {
        this.enableTheme = enableTheme;
    }

    /**
     * Stores the raw int; only 1 makes getEnableVideo return true.
     */
    public void setEnableVideo(int enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setPaymentRedirectionUrl(String paymentRedirectionUrl) {
        this.paymentRedirectionUrl = paymentRedirectionUrl;
    }

    public void setRbtNumber(String rbtNumber) {
        this.rbtNumber = rbtNumber;
    }

    public void setRbtText(String rbtText) {
        this.rbtText = rbtText;
    }

    public void setSearchKeyLimit(int searchKeyLimit) {
        this.searchKeyLimit = searchKeyLimit;
    }

    public void setShareAgendaMsg(String shareAgendaMsg) {
        this.shareAgendaMsg = shareAgendaMsg;
    }

    public void setShareAlbumMsg(String shareAlbumMsg) {
        this.shareAlbumMsg = shareAlbumMsg;
    }

    public void setShareArtistMsg(String shareArtistMsg) {
        this.shareArtistMsg = shareArtistMsg;
    }

    public void setShareCategoryMsg(String shareCategoryMsg) {
        this.shareCategoryMsg = shareCategoryMsg;
    }

    public void setShareGenericMsg(String shareGenericMsg) {
        this.shareGenericMsg = shareGenericMsg;
    }

    public void setSharePlaylistMsg(String sharePlaylistMsg) {
        this.sharePlaylistMsg = sharePlaylistMsg;
    }

    public void setShareRadioMsg(String shareRadioMsg) {
        this.shareRadioMsg = shareRadioMsg;
    }

    public void setShareSongMsg(String shareSongMsg) {
        this.shareSongMsg = shareSongMsg;
    }

    public void setShareVideoMsg(String shareVideoMsg) {
        this.shareVideoMsg = shareVideoMsg;
    }

    public void setStreamDurationFactor(String streamDurationFactor) {
        this.streamDurationFactor = streamDurationFactor;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }

    public void setTotalDurationTrialMode(int totalDurationTrialMode) {
        this.totalDurationTrialMode = totalDurationTrialMode;
    }

    public void setTrialModeMsgActive(String trialModeMsgActive) {
        this.trialModeMsgActive = trialModeMsgActive;
    }

    public void setTrialModeMsgBanner(String trialModeMsgBanner) {
        this.trialModeMsgBanner = trialModeMsgBanner;
    }

    public void setTrialModeMsgBenefit(String trialModeMsgBenefit) {
        this.trialModeMsgBenefit = trialModeMsgBenefit;
    }

    public void setTrialModeMsgEligible(String trialModeMsgEligible) {
        this.trialModeMsgEligible = trialModeMsgEligible;
    }

    public void setUnsubCode(String unsubCode) {
        this.unsubCode = unsubCode;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }
}
