/*
 * Holds one subscribed pack: name, id, purchase type, activation and expiry dates, validity in
 * days, status and type. It extends and implements nothing. It is the element type of the
 * subscriber_arr list in SubscriptionStatusBean.
 */
package ua.alrarel.music.models;

public class SubscribedPackBean {

    private String pack_name;
    private String pack_id;
    private String pack_purchase_type;
    /**
     * The dates and the day count are all kept as text. Any date arithmetic or comparison needs
     * parsing, and the caller must handle a null or malformed value.
     */
    private String activation_date;
    private String validity_days;
    private String expiry_date;
    /**
     * Free text rather than a fixed set of values, so any string supplied is accepted.
     */
    private String status;
    private String pack_type;

    public String getActivation_date() {
        return activation_date;
    }

    public String getExpiry_date() {
        return expiry_date;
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

    public String getStatus() {
        return status;
    }

    public String getValidity_days() {
        return validity_days;
    }

    public void setActivation_date(String activation_date) {
        this.activation_date = activation_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setValidity_days(String validity_days) {
        this.validity_days = validity_days;
    }
}
