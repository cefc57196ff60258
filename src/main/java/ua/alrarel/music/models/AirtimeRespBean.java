/*
 * Extends BaseBean with the fields of a reply carrying a dialog message, a success flag, a
 * response string, pgBaseUrl with pgParam, and a tid. Most getters return fields as parsed, so
 * absent keys read as null; only the dialog message is defaulted.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirtimeRespBean extends BaseBean {

    @Expose
    @SerializedName("dialogMsg")
    private String dialogMsg;
    /**
     * Boxed Boolean, so an absent key leaves null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("isSuccess")
    private Boolean isSuccess;
    @Expose
    @SerializedName("mbasResponseBean")
    private String mbasResponseBean;
    @Expose
    @SerializedName("pgBaseUrl")
    private String pgBaseUrl;
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds, such as a map for an
     * object or a list for an array.
     */
    @Expose
    @SerializedName("pgParam")
    private Object pgParam;
    @Expose
    @SerializedName("tid")
    private String tid;

    /**
     * Replaces a null message with "" and stores it, so this and every later call return an empty
     * string instead of null.
     */
    public String getDialogMsg() {
        if (dialogMsg == null){
            dialogMsg = "";
        }
        return dialogMsg;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMbasResponseBean() {
        return mbasResponseBean;
    }

    public String getPgBaseUrl() {
        return pgBaseUrl;
    }

    public Object getPgParam() {
        return pgParam;
    }

    /**
     * Reads the same field as getIsSuccess; setSuccess and setIsSuccess likewise both write that
     * one field.
     */
    public Boolean getSuccess() {
        return isSuccess;
    }

    public String getTid() {
        return tid;
    }

    public void setDialogMsg(String dialogMsg) {
        this.dialogMsg = dialogMsg;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMbasResponseBean(String mbasResponseBean) {
        this.mbasResponseBean = mbasResponseBean;
    }

    public void setPgBaseUrl(String pgBaseUrl) {
        this.pgBaseUrl = pgBaseUrl;
    }

    public void setPgParam(Object pgParam) {
        this.pgParam = pgParam;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
