/*
 * Carries a profile image, a subscription status and a user name as strings on top of BaseBean,
 * through plain getters and setters with no checks. Unset fields stay null.
 */
package ua.alrarel.music.models;

public class ProfileBean extends BaseBean {

    private String profile_image;
    /**
     * Kept as raw text, so any status value is accepted here.
     */
    private String subscription_status;
    private String user_name;

    public String getProfile_image() {
        return profile_image;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setSubscription_status(String subscription_status) {
        this.subscription_status = subscription_status;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
