/*
 * Carries the response envelope fields (API name, message, respCode and subscription state). Gson
 * fills these into every bean that extends this class, because it also reads superclass fields.
 * This class does not implement Parcelable, and these values are not part of any Parcel written by
 * the subclasses shown.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBean 
{

    @Expose
    @SerializedName("api_name")
    private String apiName;

    @Expose
    @SerializedName("respMsg")
    private String respMsg;

    /**
     * The JSON key is "respCode" while the Java name is successCode. The getter returns the raw
     * code string, whatever its value.
     */
    @Expose
    @SerializedName("respCode")
    private String successCode;

    @Expose
    @SerializedName("subs_state")
    private String subs_state;

    public String getApiName()
    {
        return apiName;
    }

    public void setApiName(String apiName)
    {
        this.apiName = apiName;
    }

    public String getRespMsg()
    {
        return respMsg;
    }

    public void setRespMsg(String respMsg)
    {
        this.respMsg = respMsg;
    }

    public String getSuccessCode()
    {
        return successCode;
    }

    public void setSuccessCode(String successCode)
    {
        this.successCode = successCode;
    }

    public String getSubs_state() {
        return subs_state;
    }

    public void setSubs_state(String subs_state) {
        this.subs_state = subs_state;
    }
}
