package ua.alrarel.music.models.request;

import ua.alrarel.music.models.PackBean;

/**
 * Holds only the version field, which is "1.2.0" for every instance whatever arguments the
 * constructor receives.
 */
public class SubscriptionRequestBean {

    private String version = "1.2.0";

    public SubscriptionRequestBean(Integer id, Integer type, Boolean active, PackBean packBean, String userId, Boolean res, String bearerToken, Integer code, String loginResult, String firstName, Integer data, String receiptId, String purchaseToken, String error, String locale, String appVersion) {
        version = version;
    }
}
