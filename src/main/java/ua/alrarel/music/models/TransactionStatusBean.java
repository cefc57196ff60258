/*
 * Holds a transaction status response on top of BaseBean: expiry date, operation type, transaction
 * status, pack id, subscription status, price, validity and free-pack message, all as strings. It
 * shares price, validity, free_pack_msg and subscription_status by name with SubscriptionBean.
 * Neither class extends the other, so a change to one class does not reach the other.
 */
package ua.alrarel.music.models;

public class TransactionStatusBean extends BaseBean {
    /**
     * Kept as text, so any date comparison needs parsing and a null check first.
     */
    private String expiry_date;
    private String operation_type;
    /**
     * Separate from subscription_status; setting one never updates the other.
     */
    private String transaction_status;
    private String pack_id;
    private String subscription_status;
    private String price;
    private String validity;
    private String free_pack_msg;

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getFree_pack_msg() {
        return free_pack_msg;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public String getValidity() {
        return validity;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setFree_pack_msg(String free_pack_msg) {
        this.free_pack_msg = free_pack_msg;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
