/*
 * Holds five string values on top of whatever BaseBean carries, with plain getters and setters.
 * otp_length is kept as text, so a caller that needs a number must parse it and handle null or
 * non-numeric input. Under Gson's default naming, the field names double as the JSON keys.
 */
package ua.alrarel.music.models;

public class OTPGenerateBean extends BaseBean {

    private String otp_text;
    private String accessToken;
    private String cli;
    private String msisdn;
    private String otp_length;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCli() {
        return cli;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOtp_length() {
        return otp_length;
    }

    public String getOtp_text() {
        return otp_text;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOtp_length(String otp_length) {
        this.otp_length = otp_length;
    }

    public void setOtp_text(String otp_text) {
        this.otp_text = otp_text;
    }
}
