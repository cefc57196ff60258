package ua.alrarel.music.models.request;

import ua.alrarel.music.models.PackBean;

/**
 * The body of the pack purchase and renewal requests: the user, the chosen pack's id, the
 * purchase type (SUBSCRIPTION or RENEWAL) and the user's number, with the version "1.2.0".
 */
public class SubscriptionRequestBean {

    private String version = "1.2.0";
    private String user_id;
    private String pack_id;
    private String purchase_type;
    private String msisdn;

    public SubscriptionRequestBean(Integer id, Integer type, Boolean active, PackBean packBean, String userId, Boolean res, String bearerToken, Integer code, String loginResult, String firstName, Integer data, String receiptId, String purchaseToken, String error, String locale, String appVersion) {
        user_id = String.valueOf(type);
        pack_id = packBean != null ? packBean.getPack_id() : null;
        purchase_type = userId;
        msisdn = firstName;
    }
}
