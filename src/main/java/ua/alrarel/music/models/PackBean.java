/*
 * Holds one pack record of twenty string fields and a list of PackFeatureBean entries. It is
 * decoded from JSON and passed between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must visit the same fields in the same order, because a Parcel stores values
 * by position, not by name. Two getters do more than return a field: getPromoEnabled turns text
 * into a boolean, and getSpecificPackFeature searches featureList by id. getValidity also rewrites
 * a blank validity as "0".
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackBean implements Parcelable{

    /**
     * These static constants are not part of the JSON mapping or the Parcel, since Gson skips
     * static fields by default and writeToParcel never writes them.
     */
    public static final String PACK_MSG_WITH_TRIAL = "packMsgWithTrial";
    public static final String PACK_MSG_WITHOUT_TRIAL = "packMsgWithoutTrial";
    public static final String PACK_DESC = "packDescription";

    @Expose
    @SerializedName("packId")
    private String pack_id;
    private String langId;
    private String tenantId;
    @Expose
    @SerializedName("packName")
    private String pack_name;
    private String price;
    private String validity;
    @Expose
    @SerializedName("currency")
    private String currency_display_code;
    private String subsKeyword;
    private String frequency;
    private String promoEnabled;
    private String barredPrice;
    private String packPurchaseLimit;
    private String confirmation_text;
    /**
     * pack_type and packType are two distinct fields, each filled from its own key and each
     * parceled on its own.
     */
    private String pack_type;
    private String packType;
    private String pack_purchase_type;
    private String free_pack_msg;
    private String banner_msg;
    private String has_voucher_pack;
    private String benefits;

    /**
     * This field has no annotation, so it is matched by the key featureList. It is parceled last,
     * as a typed list.
     */
    private ArrayList<PackFeatureBean> featureList;

    /**
     * Reads values back in the exact order writeToParcel wrote them. Inserting, removing or
     * reordering a read here without the same change there shifts every later value into the wrong
     * field.
     */
    protected PackBean(Parcel in) {
        pack_id = in.readString();
        langId = in.readString();
        tenantId = in.readString();
        pack_name = in.readString();
        price = in.readString();
        validity = in.readString();
        currency_display_code = in.readString();
        subsKeyword = in.readString();
        frequency = in.readString();
        promoEnabled = in.readString();
        barredPrice = in.readString();
        packPurchaseLimit = in.readString();
        confirmation_text = in.readString();
        pack_type = in.readString();
        packType = in.readString();
        pack_purchase_type = in.readString();
        free_pack_msg = in.readString();
        banner_msg = in.readString();
        has_voucher_pack = in.readString();
        benefits = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a pack
        // parceled without features comes back with featureList null.
        featureList =in.createTypedArrayList(PackFeatureBean.CREATOR);
    }

    /**
     * The Android runtime finds this static CREATOR by name to rebuild PackBean objects from a
     * Parcel; newArray only allocates an array of the given size.
     */
    public static final Creator<PackBean> CREATOR = new Creator<PackBean>() {
        @Override
        public PackBean createFromParcel(Parcel in) {
            return new PackBean(in);
        }

        @Override
        public PackBean[] newArray(int size) {
            return new PackBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public String getBanner_msg() {
        return banner_msg;
    }

    public String getBarredPrice() {
        return barredPrice;
    }

    public String getBenefits() {
        return benefits;
    }

    public String getConfirmation_text() {
        return confirmation_text;
    }

    public String getCurrency_display_code() {
        return currency_display_code;
    }

    public ArrayList<PackFeatureBean> getFeatureList() {
        return featureList;
    }

    public String getFree_pack_msg() {
        return free_pack_msg;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getHas_voucher_pack() {
        return has_voucher_pack;
    }

    public String getLangId() {
        return langId;
    }

    public String getPackPurchaseLimit() {
        return packPurchaseLimit;
    }

    public String getPackType() {
        return packType;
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

    public String getPrice() {
        return price;
    }

    public boolean getPromoEnabled() {
        // True only when the trimmed text equals "1". null or "" give false, " 1 " gives true, and
        // "true" or "yes" give false.
        return !(promoEnabled == null || promoEnabled.isEmpty()) && promoEnabled.trim().equals("1");
    }

    public String getSpecificPackFeature(String feature_id){
        // Scans featureList in order and returns the value of the first entry whose trimmed id
        // equals the trimmed argument, so " 7" matches "7". Returns "" when nothing matches or the
        // list is empty. featureList, feature_id and the id of every entry visited must be
        // non-null, or a NullPointerException is thrown.
        for(PackFeatureBean featureBean:featureList){
            if(featureBean.getFeature_id().trim().equals(feature_id.trim())){
                return featureBean.getFeature_value();
            }
        }
        return "";
    }

    public String getSubsKeyword() {
        return subsKeyword;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getValidity() {
        // Replaces a null or blank value with "0" and stores it, so this getter changes the
        // object, and a later writeToParcel sends "0" instead of null. For example, "  " returns
        // "0" and the field becomes "0", while " 30" is returned unchanged, spaces included.
        if(validity == null || validity.trim().isEmpty()){
            validity = "0";
        }
        return validity;
    }

    public void setBanner_msg(String banner_msg) {
        this.banner_msg = banner_msg;
    }

    public void setBarredPrice(String barredPrice) {
        this.barredPrice = barredPrice;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public void setConfirmation_text(String confirmation_text) {
        this.confirmation_text = confirmation_text;
    }

    public void setCurrency_display_code(String currency_display_code) {
        this.currency_display_code = currency_display_code;
    }

    public void setFeatureList(ArrayList<PackFeatureBean> featureList) {
        this.featureList = featureList;
    }

    public void setFree_pack_msg(String free_pack_msg) {
        this.free_pack_msg = free_pack_msg;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setHas_voucher_pack(String has_voucher_pack) {
        this.has_voucher_pack = has_voucher_pack;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public void setPackPurchaseLimit(String packPurchaseLimit) {
        this.packPurchaseLimit = packPurchaseLimit;
    }

    public void setPackType(String packType) {
        this.packType = packType;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromoEnabled(String promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    public void setSubsKeyword(String subsKeyword) {
        this.subsKeyword = subsKeyword;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes the fields in the same order the Parcel constructor reads them. validity is
        // written as stored, so it is null unless getValidity or setValidity set it first.
        dest.writeString(pack_id);
        dest.writeString(langId);
        dest.writeString(tenantId);
        dest.writeString(pack_name);
        dest.writeString(price);
        dest.writeString(validity);
        dest.writeString(currency_display_code);
        dest.writeString(subsKeyword);
        dest.writeString(frequency);
        dest.writeString(promoEnabled);
        dest.writeString(barredPrice);
        dest.writeString(packPurchaseLimit);
        dest.writeString(confirmation_text);
        dest.writeString(pack_type);
        dest.writeString(packType);
        dest.writeString(pack_purchase_type);
        dest.writeString(free_pack_msg);
        dest.writeString(banner_msg);
        dest.writeString(has_voucher_pack);
        dest.writeString(benefits);
        // writeTypedList writes each PackFeatureBean through its own writeToParcel. A null list is
        // written as a marker that the constructor turns back into null.
        dest.writeTypedList(featureList);
    }
}
