/*
 * Bundles a stream-data request: the method name, app key, user and language ids, the user's
 * number, interface id, a trial flag and a list of ContentStream records. Every field is set once
 * through the constructor; there are no setters or getters, and the fields are package-private.
 * Each @SerializedName gives the snake_case JSON key for its field. toString lists every field for
 * logging.
 */
package ua.alrarel.music.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.alrarel.music.database.models.ContentStream;

public class StreamDataRequestBean {

    @SerializedName("method")
    @Expose
    String method;

    @SerializedName("app_key")
    @Expose
    String appKey;

    @SerializedName("user_id")
    @Expose
    String userId;

    @SerializedName("lang_id")
    @Expose
    String langId;


    @SerializedName("msisdn")
    @Expose
    String msisdn;

    @SerializedName("interface_id")
    @Expose
    String interfaceId;

    /**
     * Sent as a string, not a boolean, like every other scalar field here.
     */
    @SerializedName("is_trial_feature")
    @Expose
    String isTrialFeature;

    /**
     * The records go out as a JSON array under "stream_data"; the list is stored as passed, not
     * copied.
     */
    @SerializedName("stream_data")
    @Expose
    List<ContentStream> streamData;

    public StreamDataRequestBean(String method, String appKey, String userId, String langId, String msisdn, String interfaceId, String isTrialFeature, List<ContentStream> streamData) {
        this.method = method;
        this.appKey = appKey;
        this.userId = userId;
        this.langId = langId;
        this.msisdn = msisdn;
        this.interfaceId = interfaceId;
        this.isTrialFeature = isTrialFeature;
        this.streamData = streamData;
    }

    @Override
    public String toString() {
        // streamData.toString() is called directly, so a null list makes this method throw
        // NullPointerException, while the other null fields just print as "null".
        return "StreamDataRequestBean[" +
                "method=" + method +
                ", appKey=" + appKey +
                ", userId=" + userId +
                ", langId=" + langId +
                ", msisdn=" + msisdn +
                ", interfaceId=" + interfaceId +
                ", is_trial_feature=" + isTrialFeature +
                ", streamData=" + streamData.toString() +
                "]";
    }
}
