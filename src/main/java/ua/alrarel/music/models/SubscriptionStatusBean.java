/*
 * Holds a subscription status response: the msisdn, payment and plan details, subscribe and
 * unsubscribe times, a status code, validity, and a list of SubscribedPackBean entries. Values
 * pass through plain getters and setters with no checks or conversions. The field types are mixed.
 * price, planId, custStatus and validity are ints and read as 0 when unset. The date-times and
 * other text fields are strings and read as null when unset.
 */
package ua.alrarel.music.models;

import java.util.ArrayList;

/**
 * POJO class to hold the response of {subscription status api}
 */
public class SubscriptionStatusBean extends BaseBean {

    private String msisdn;
    private String paymentMode;
    private String serviceType;
    /**
     * An int, unlike the string price in SubscriptionBean and TransactionStatusBean, so it cannot
     * hold a fractional amount.
     */
    private int price;
    private int planId;
    private String currency;
    private String subsDateTime;
    private String unsubsDateTime;
    /**
     * A custStatus of 0 cannot be told apart from a missing value, because an unset int reads as
     * 0.
     */
    private int custStatus;
    private int validity;
    private String interfaceName;
    private String pgType;
    private String packName;

    /**
     * Null when absent, unlike the int fields above. getSubscriber_arr returns this stored list
     * itself, so a caller's edits change it here.
     */
    private ArrayList<SubscribedPackBean> subscriber_arr;

    public String getCurrency() {
        return currency;
    }

    public int getCustStatus() {
        return custStatus;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getPackName() {
        return packName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPgType() {
        return pgType;
    }

    public int getPlanId() {
        return planId;
    }

    public int getPrice() {
        return price;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSubsDateTime() {
        return subsDateTime;
    }

    public ArrayList<SubscribedPackBean> getSubscriber_arr() {
        return subscriber_arr;
    }

    public String getUnsubsDateTime() {
        return unsubsDateTime;
    }

    public int getValidity() {
        return validity;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustStatus(int custStatus) {
        this.custStatus = custStatus;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPgType(String pgType) {
        this.pgType = pgType;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSubsDateTime(String subsDateTime) {
        this.subsDateTime = subsDateTime;
    }

    public void setSubscriber_arr(ArrayList<SubscribedPackBean> subscriber_arr) {
        this.subscriber_arr = subscriber_arr;
    }

    public void setUnsubsDateTime(String unsubsDateTime) {
        this.unsubsDateTime = unsubsDateTime;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
