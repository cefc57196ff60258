package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

public class AirtimeRespBean extends BaseBean {

    @a_2
    @c_2("dialogMsg")
    private String dialogMsg;
    @a_2
    @c_2("isSuccess")
    private Boolean isSuccess;
    @a_2
    @c_2("mbasResponseBean")
    private String mbasResponseBean;
    @a_2
    @c_2("pgBaseUrl")
    private String pgBaseUrl;
    /**
     * pgParam is typed Object, so check its runtime type before casting.
     */
    @a_2
    @c_2("pgParam")
    private Object pgParam;
    @a_2
    @c_2("tid")
    private String tid;

    /**
     * Never returns null. A missing message is replaced with "" and stored, so even after
     * setDialogMsg(null) the next read gives "".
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
     * Reads the same field as getIsSuccess. Both may return null, and unboxing that into a boolean
     * throws NullPointerException.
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
