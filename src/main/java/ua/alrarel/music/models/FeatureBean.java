/*
 * Holds a decoded response that adds three lists to BaseBean, filled from the JSON keys languages,
 * features and reports. Each key is bound by @SerializedName, and each list stays null when its
 * key is absent from the response.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeatureBean extends BaseBean {

    @Expose
    @SerializedName("languages")
    private ArrayList<LanguageBean> languages;

    @Expose
    @SerializedName("features")
    private ArrayList<FeatureDetailBean> features;

    @Expose
    @SerializedName("reports")
    private ArrayList<ReportBean> reports;

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it edits this bean. The
     * result is null when the response had no features key.
     */
    public ArrayList<FeatureDetailBean> getFeatures() {
        return features;
    }

    public ArrayList<LanguageBean> getLanguages() {
        return languages;
    }

    public ArrayList<ReportBean> getReports() { return reports; }

    public void setFeatures(ArrayList<FeatureDetailBean> features) {
        this.features = features;
    }

    public void setLanguages(ArrayList<LanguageBean> languages) {
        this.languages = languages;
    }

    public void setReports(ArrayList<ReportBean> reports) { this.reports = reports; }
}
