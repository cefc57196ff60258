/*
 * Walks the app's start requests through ApiClient and ApiService against a local Server under
 * Robolectric: feature list and device registration, then the login check, a one-time code sent, a
 * wrong code refused, a new code sent and the right one accepted, and finally the profile and
 * dashboard fetched with the session from that login. A server is started for each test and its
 * base URL set as a system property before the client is built. "1000" is the success code
 * throughout, read as a string on most answers and as an int on the login check.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.dialogs.AppUtils;
import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Server;
import ua.alrarel.music.models.DashboardBean;
import ua.alrarel.music.models.DeviceRegistrationBean;
import ua.alrarel.music.models.FeatureBean;
import ua.alrarel.music.models.OTPGenerateBean;
import ua.alrarel.music.models.OTPValidateBean;
import ua.alrarel.music.models.OnNetCheckBean;
import ua.alrarel.music.models.ProfileQueryBean;

/**
 * The start path (splash, sign-in, profile, dashboard) through the app's ApiClient and ApiService against
 * the stand-in backend gets answers the app accepts, and a wrong one-time code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStartPathTest {

    private Server server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the address actually bound.
        server = new Server(0).start();
        System.setProperty("ua.alrarel.music.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        // The property is cleared so that no later test in the same JVM is pointed at a stopped
        // server.
        System.clearProperty("ua.alrarel.music.baseUrl");
        server.stop();
    }

    @Test
    public void startPathIsAnsweredAndWrongCodeRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiService api = ApiClient.createService(context, false, false, false);

        FeatureBean features = api.fetchFeatureList(9, "app_feature_list", "key", null, "1", "", "", "", "1").execute().body();
        assertEquals("1000", features.getSuccessCode());
        assertNotNull(features.getFeatures().get(0).getSyncTime());
        assertFalse(features.getLanguages().isEmpty());
        DeviceRegistrationBean device = api.registerDevice(1, "device_registration", "key", null, "1", "1.0", "android", "15",
                "1080", "1920", "20", "token", "robolectric", "1").execute().body();
        assertEquals("1000", device.getSuccessCode());
        assertEquals("0", device.getIsMandatoryUpdate());
        OnNetCheckBean validity = api.checkLoginValidity(64, "1", "key", "1", "1", "", "+380", "671234567", "").execute().body();
        assertEquals(1000, validity.getParameters().get(0).getCode());

        OTPGenerateBean otp = api.login(2, "otp_generate", "key", null, "1", "+380671234567", "+380", "1", "1", "OTP_GENERATE").execute().body();
        assertEquals("1000", otp.getSuccessCode());
        // lastOtp returns the code the server issued for that number, so its length can be checked
        // against the announced otp_length and the code typed later.
        assertEquals(Integer.parseInt(otp.getOtp_length()), server.lastOtp(otp.getMsisdn()).length());
        // The wrong code only has to differ from the issued one: an issued "0000" gets "1111", any
        // other code gets "0000".
        String wrongCode = server.lastOtp(otp.getMsisdn()).equals("0000") ? "1111" : "0000";
        // Codes are sent encrypted with AppUtils.encryptAes, as the app sends them; a refused code
        // must give no session id.
        OTPValidateBean refused = api.validateOtp(3, otp.getAccessToken(), "otp_validate", "key", null, "1", otp.getMsisdn(), "+380",
                AppUtils.encryptAes(wrongCode), "0", "1", "1", "OTP_VALIDATE").execute().body();
        assertNotEquals("1000", refused.getSuccessCode());
        assertNull(refused.getSession_id());
        // After the failed attempt a new code is requested; the validation below reads lastOtp
        // again, so it types whichever code the server issued last.
        assertEquals("1000", api.regenerateOtp(2, otp.getAccessToken(), "otp_regenerate", "key", null, "1", otp.getMsisdn(), "+380",
                "1", "1", "OTP_REGENERATE").execute().body().getSuccessCode());
        OTPValidateBean login = api.validateOtp(3, otp.getAccessToken(), "otp_validate", "key", null, "1", otp.getMsisdn(), "+380",
                AppUtils.encryptAes(server.lastOtp(otp.getMsisdn())), "0", "1", "1", "OTP_VALIDATE").execute().body();
        assertEquals("1000", login.getSuccessCode());
        assertEquals("1", login.getIs_msisdn_verified());
        assertEquals("0", login.getUser_data().getHas_free_subs());

        // the session goes in the session_id header, from the preference LoginActivity stores
        AppPreferences.getInstance(context).putString("sessionId", login.getSession_id());
        ProfileQueryBean profile = api.queryProfile(8, "get_user_profile", "key", login.getUser_id(), login.getSession_id(), "1",
                login.getUser_lang_id(), "").execute().body();
        assertEquals("1000", profile.getSuccessCode());
        assertEquals("5", profile.getUserData().getSubscription_status());
        assertFalse(profile.getPackList().isEmpty());
        DashboardBean dashboard = api.fetchDashboardData(10, "get_dashboard_data", "key", login.getUser_id(), "1",
                login.getSession_id(), login.getUser_lang_id(), "1").execute().body();
        assertEquals("1000", dashboard.getSuccessCode());
        assertFalse(dashboard.getCategory().get(0).getContents().isEmpty());
        // Throws NumberFormatException, failing the test, unless the rendering count is a whole
        // number.
        Integer.parseInt(dashboard.getRenderingCount());
    }
}
