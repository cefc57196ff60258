/*
 * Holds a subscription response's validity, price, free-pack message and subscription status as
 * strings on top of BaseBean. Each accessor reads or replaces its field directly.
 */
package ua.alrarel.music.models;

/**
 * POJO class to hold the response of {subscription api}
 */
public class SubscriptionBean extends BaseBean {

    private String validity;
    /**
     * A string here, while SubscriptionStatusBean keeps price as an int, so moving a value between
     * the two needs conversion.
     */
    private String price;
    private String free_pack_msg;
    private String subscription_status;

    public String getFree_pack_msg() {
        return free_pack_msg;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getValidity() {
        return validity;
    }

    public void setFree_pack_msg(String free_pack_msg) {
        this.free_pack_msg = free_pack_msg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
