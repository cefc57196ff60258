package app.network;

import android.content.Context;

import f.b0;
import f.d0;
import f.g0;
import f.h0;
import f.o0.a_2;
import f.w;

import h.u;

import app.dialogs.AppUtils;

import app.preferences.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ua.alrarel.music.application.AppController;

/**
 * All clients share one static builder, so settings applied in one call remain for later calls.
 */
public class ApiClient {

    private static d0.b_2 clientBuilder;
    private static a_2 loggingInterceptor;
    // form fields that are sent as numbers in the JSON body
    private static final String[] INTEGER_PARAMS = new String[]{"current_count", "lang_id", "user_id",
            "interface_id", "last_sync_time", "search_category"};

    /**
     * This uses the shared builder as is, including anything createClient configured on it
     * earlier.
     */
    private static d0 createDefaultClient() {
        if (clientBuilder == null)
            clientBuilder = new d0.b_2();

        return clientBuilder.a();
    }

    private static d0 createClient(boolean isLogging, boolean isTimeOut) {

        if (isLogging) {
            if (loggingInterceptor == null)
                loggingInterceptor = new a_2();

            // logs the json in log console
            loggingInterceptor.a(a_2.a_3.BODY);

            if (clientBuilder == null) {
                clientBuilder = new d0.b_2();
            }

            // isTimeOut selects the five-minute pair instead of the 30 and 50 second pair.
            if (isTimeOut) {
                clientBuilder.a(5, TimeUnit.MINUTES);
                clientBuilder.b(5, TimeUnit.MINUTES);
            } else {
                clientBuilder.a(30, TimeUnit.SECONDS);
                clientBuilder.b(50, TimeUnit.SECONDS);
            }

            clientBuilder.a(loggingInterceptor);
            clientBuilder.a(true);

        }

        // sends form parameters as JSON and adds the common headers
        clientBuilder.a(
                chain -> {
                    // On a JSONException the form body is sent unchanged, but the headers are
                    // still added.
                    g0 originalRequest = chain.p();

                    try {
                        originalRequest = addParams(originalRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    g0.a_2 builder = originalRequest.f();
                    builder.b("Content-Type", "application/json");
                    builder.b("session_id", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId", ""));
                    originalRequest = builder.a();
                    return chain.a(originalRequest);
                }
        );
        return clientBuilder.a();
    }

    /**
     * Only form bodies are converted; other bodies pass through unchanged. Values are URL-decoded
     * strings, so + becomes a space.
     */
    private static g0 addParams(g0 originalRequest) throws UnsupportedEncodingException, JSONException {
        if (originalRequest.a() instanceof w) {
            JSONObject jsonObject = new JSONObject();
            w formBody = (w) originalRequest.a();
            for (int i = 0; i < formBody.e(); i++) {
                System.out.println("formBody.encodedName " + formBody.a(i));
                System.out.println("formBody.encodedValue " + formBody.b(i));
                // Names are trimmed only for this lookup; the JSON key keeps the raw name. E.g.
                // lang_id=2 gives "lang_id":2, and a non-numeric value throws
                // NumberFormatException.
                if (Arrays.asList(INTEGER_PARAMS).contains(formBody.a(i).trim())) {
                    jsonObject.put(formBody.a(i), Integer.parseInt(formBody.b(i)));
                } else {
                    jsonObject.put(formBody.a(i), URLDecoder.decode(formBody.b(i), "UTF-8"));
                }
            }

            String msisdn = AppPreferences.getInstance(AppController.getInstance()).getString("msisdn");
            String userName = AppPreferences.getInstance(AppController.getInstance()).getString("userName");
            // Stored values are added only when the form lacks the key and the value is not blank,
            // so a form field takes precedence.
            if (!jsonObject.has("msisdn") && msisdn != null && !msisdn.trim().isEmpty()) {
                jsonObject.put("msisdn", URLDecoder.decode(msisdn, "UTF-8"));
            }
            if (!jsonObject.has("user_name") && userName != null && !userName.trim().isEmpty()) {
                jsonObject.put("user_name", URLDecoder.decode(userName, "UTF-8"));
            }
            // Only POST and PUT carry the JSON; for other methods the built object is dropped.
            String method = originalRequest.e();
            switch (method) {
                case "POST":
                    originalRequest = originalRequest.f().a(
                            h0.a(b0.b("application/json"), jsonObject.toString())).a();
                    break;
                case "PUT":
                    originalRequest = originalRequest.f().b(
                            h0.a(b0.b("application/json"), jsonObject.toString())).a();

                    break;
            }
        }
        return originalRequest;
    }

    public static h0 textBody(String text) {
        return h0.a(b0.b("text/plain"), text);
    }


    /**
     * okHttp true uses the shared builder as is; false also applies logging, timeouts and the JSON
     * interceptor. This method never closes the dialog that showProgress opens.
     */
    public static ApiService createService(Context context, boolean isResponseTimeout, boolean okHttp, boolean showProgress) {

        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.a("https://api.example/");
        retrofitBuilder.a(h.z.a.a_2.a());

        d0 client;

        if (okHttp)
            client = createDefaultClient();
        else
            client = createClient(true, isResponseTimeout);

        retrofitBuilder.a(client);
        if (showProgress)
            AppUtils.showProgressDialog(context);
        return retrofitBuilder.a().a(ApiService.class);
    }

}
