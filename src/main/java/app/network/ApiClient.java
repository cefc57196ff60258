/*
 * Builds Retrofit ApiService instances on one OkHttp builder that every call shares. createService
 * takes either the plain builder output or createClient, which sets timeouts and a logging
 * interceptor on that same builder. The first createClient call also adds an interceptor that
 * rewrites form bodies to JSON through addParams and sets the JSON content type and session_id
 * header. Settings pile up on the static builder, so any client built later carries the earlier
 * interceptors and the latest timeouts, including clients from createDefaultClient.
 */
package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import app.dialogs.AppUtils;

import app.prefs.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ua.alrarel.music.application.AppController;

public class ApiClient {

    private static OkHttpClient.Builder clientBuilder;
    private static HttpLoggingInterceptor loggingInterceptor;
    /**
     * Set once the params interceptor is on the shared builder, so later createClient calls build
     * without adding a second copy.
     */
    private static boolean paramsInterceptorAdded;
    // form fields that are sent as numbers in the JSON body
    private static final String[] INTEGER_PARAMS = new String[]{"current_count", "lang_id", "user_id",
            "interface_id", "last_sync_time", "search_category"};

    /**
     * True only for builds with FLAG_DEBUGGABLE set in the application info; it gates body logging
     * and the printing of form fields.
     */
    private static boolean isDebuggable() {
        return (AppController.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Reuses the shared builder when it exists, so after any createClient call this client also
     * has those timeouts and interceptors; otherwise it starts from OkHttp defaults.
     */
    private static OkHttpClient createDefaultClient() {
        if (clientBuilder == null)
            clientBuilder = new OkHttpClient.Builder();

        return clientBuilder.build();
    }

    private static OkHttpClient createClient(boolean isLogging, boolean isTimeOut) {

        if (isLogging) {
            if (loggingInterceptor == null)
                loggingInterceptor = new HttpLoggingInterceptor();

            // logs the json in log console
            loggingInterceptor.setLevel(isDebuggable() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }

            // The long branch gives five-minute connect and read limits; the short one gives 30 s
            // connect and 50 s read. The values stay on the shared builder until the next call
            // changes them.
            if (isTimeOut) {
                clientBuilder.connectTimeout(5, TimeUnit.MINUTES);
                clientBuilder.readTimeout(5, TimeUnit.MINUTES);
            } else {
                clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                clientBuilder.readTimeout(50, TimeUnit.SECONDS);
            }

            // The same interceptor object is reused each time, so this contains check stops
            // repeated calls from stacking duplicate loggers.
            if (!clientBuilder.interceptors().contains(loggingInterceptor))
                clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.retryOnConnectionFailure(true);

        }

        // sends form parameters as JSON and adds the common headers, added once to the shared
        // builder
        if (paramsInterceptorAdded)
            return clientBuilder.build();
        paramsInterceptorAdded = true;
        clientBuilder.addInterceptor(
                chain -> {
                    Request originalRequest = chain.request();

                    // Only JSONException is caught here, and then the request stays unchanged;
                    // UnsupportedEncodingException is an IOException, so it passes out through the
                    // chain.
                    try {
                        originalRequest = addParams(originalRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Request.Builder builder = originalRequest.newBuilder();
                    // Content-Type and session_id are set on every request, form or not; header
                    // replaces any existing value, and a missing sessionId falls back to the empty
                    // default.
                    builder.header("Content-Type", "application/json");
                    builder.header("session_id", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId", ""));
                    originalRequest = builder.build();
                    return chain.proceed(originalRequest);
                }
        );
        return clientBuilder.build();
    }

    /**
     * Only FormBody requests change: each field becomes a JSON property, then msisdn and user_name
     * from preferences are filled in. Example: form lang_id=2&q=a%20b gives {"lang_id":2,"q":"a
     * b"} plus those two keys.
     */
    private static Request addParams(Request originalRequest) throws UnsupportedEncodingException, JSONException {
        if (originalRequest.body() instanceof FormBody) {
            JSONObject jsonObject = new JSONObject();
            FormBody formBody = (FormBody) originalRequest.body();
            for (int i = 0; i < formBody.size(); i++) {
                if (isDebuggable()) {
                    System.out.println("formBody.encodedName " + formBody.encodedName(i));
                    System.out.println("formBody.encodedValue " + formBody.encodedValue(i));
                }
                // The name is trimmed only for this lookup and stored untrimmed; listed names are
                // parsed to int, and all others are URL-decoded as UTF-8 strings.
                if (Arrays.asList(INTEGER_PARAMS).contains(formBody.encodedName(i).trim())) {
                    jsonObject.put(formBody.encodedName(i), Integer.parseInt(formBody.encodedValue(i)));
                } else {
                    jsonObject.put(formBody.encodedName(i), URLDecoder.decode(formBody.encodedValue(i), "UTF-8"));
                }
            }

            String msisdn = AppPreferences.getInstance(AppController.getInstance()).getString("msisdn");
            String userName = AppPreferences.getInstance(AppController.getInstance()).getString("userName");
            // Form values take precedence; a preference value is added only when its key is absent
            // and the stored value is non-blank.
            if (!jsonObject.has("msisdn") && msisdn != null && !msisdn.trim().isEmpty()) {
                jsonObject.put("msisdn", URLDecoder.decode(msisdn, "UTF-8"));
            }
            if (!jsonObject.has("user_name") && userName != null && !userName.trim().isEmpty()) {
                jsonObject.put("user_name", URLDecoder.decode(userName, "UTF-8"));
            }
            String method = originalRequest.method();
            // Only POST and PUT receive the JSON body; for any other method the built object is
            // dropped and the original request is returned.
            switch (method) {
                case "POST":
                    originalRequest = originalRequest.newBuilder().post(
                            RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())).build();
                    break;
                case "PUT":
                    originalRequest = originalRequest.newBuilder().put(
                            RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())).build();

                    break;
            }
        }
        return originalRequest;
    }

    public static RequestBody textBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }


    public static ApiService createService(Context context, boolean isResponseTimeout, boolean okHttp, boolean showProgress) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(System.getProperty("ua.alrarel.music.baseUrl", "https://api.example/"));
        retrofitBuilder.addConverterFactory(h.z.a.a_2.a());

        OkHttpClient client;

        // okHttp takes the shared builder without setting timeouts or logging here; otherwise
        // logging is on and isResponseTimeout picks the long or short timeouts.
        if (okHttp)
            client = createDefaultClient();
        else
            client = createClient(true, isResponseTimeout);

        retrofitBuilder.client(client);
        // The progress dialog is shown while the service is being created, before any request is
        // made.
        if (showProgress)
            AppUtils.showProgressDialog(context);
        return retrofitBuilder.build().create(ApiService.class);
    }

}
