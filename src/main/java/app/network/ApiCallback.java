/*
 * Handles Retrofit responses for calls whose bodies are BaseBean objects, turning each outcome
 * into a toast, a logout or an onSuccess call. A 200 response is routed by the body's success
 * code: "1000" goes to onSuccess, "-1" shows the server message and logs out, and any other code
 * shows a message. Non-200 responses take their message from the JSON error body. The integer in
 * the request's "header_tag" header decides which calls stay silent. Tag 54 suppresses every toast
 * through isSessionExpired.
 */
package app.network;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.dialogs.AppUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.BaseBean;

public abstract class ApiCallback<T> extends ApiResult<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        if (code == 200) {
            // The cast assumes T is BaseBean or a subclass of it; any other body type throws
            // ClassCastException here.
            BaseBean responseBody = (BaseBean) response.body();
            if (responseBody != null && responseBody.getSuccessCode() != null
                    && responseBody.getSuccessCode().equals("1000")) {
                onSuccess(response);
            } else if (responseBody != null && responseBody.getSuccessCode() != null
                    && responseBody.getSuccessCode().equals("-1")) {
                // The server message is shown before dismissLoading, which calls AppUtils.logout.
                AppUtils.dismissProgress();
                String responseMsg = responseBody.getRespMsg();
                showError(call, responseMsg);
                dismissLoading();
            } else {
                // Every request must carry a numeric "header_tag" header, because a missing or
                // non-numeric value makes parseInt throw. Tags 65, 2, 1 and 66 get no toast for
                // unknown success codes, but checkHeaderTag still runs for them.
                if (Integer.parseInt(call.request().header("header_tag")) != 65
                        && Integer.parseInt(call.request().header("header_tag")) != 2
                        && Integer.parseInt(call.request().header("header_tag")) != 1
                        && Integer.parseInt(call.request().header("header_tag")) != 66) {

                    String responseMsg = null;

                    // A null body or a null message falls back to the generic JSON-parsing error
                    // string.
                    if (responseBody != null && responseBody.getRespMsg() != null) {
                        AppUtils.dismissProgress();
                        responseMsg = responseBody.getRespMsg();
                    } else {
                        AppUtils.dismissProgress();
                        responseMsg = AppController.getInstance().getString(R.string.error_json_parsing);
                    }
                    showError(call, responseMsg);
                }
                checkHeaderTag(response);
            }
        } else {
            String errorMsg = null;

            if (response.errorBody() != null) { // error
                try {
                    // The body is parsed by JSONObject first, so malformed JSON raises
                    // JSONException, and string() can raise IOException; both are caught below and
                    // show the technical error.
                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    Gson gson = new Gson();

                    BaseBean baseBean = gson.fromJson(jsonObject.toString(), BaseBean.class);
                    // A blank or whitespace-only message counts as missing and falls back to the
                    // technical error string.
                    if (baseBean != null && baseBean.getRespMsg() != null && !baseBean.getRespMsg().trim().isEmpty()) {
                        errorMsg = baseBean.getRespMsg();
                    } else {
                        errorMsg = AppController.getInstance().getString(R.string.technical_error_msg);
                    }
                    showError(call, errorMsg);
                } catch (JSONException | IOException e) {
                    errorMsg = AppController.getInstance().getString(R.string.technical_error_msg);
                    showError(call, errorMsg);
                    e.printStackTrace();
                }
            } else {
                errorMsg = AppController.getInstance().getString(R.string.technical_error_msg);
                showError(call, errorMsg);
            }

            checkHeaderTag(response);
            // A 403 status logs the user out after the error toast has been shown.
            if (response.code() == 403) {
                dismissLoading();
            }
        }
    }

    /**
     * Shows nothing when the call carries tag 54 or when msg is null.
     */
    public void showError(Call<T> call, String msg) {
        if (!isSessionExpired(call))
            if (msg != null) {
                AppUtils.showToast(msg);
            }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String errorMsg = null;
        AppUtils.dismissProgress();
        // Tags 54 and 1 fail silently. The order of the checks matters: SocketTimeoutException,
        // ConnectException and UnknownHostException are all IOExceptions, so they must be matched
        // before the generic IOException branch. That branch only logs the error and returns
        // without a toast.
        if (Integer.parseInt(call.request().header("header_tag")) != 54 &&
                Integer.parseInt(call.request().header("header_tag")) != 1) {
            if (t instanceof SocketTimeoutException)
                errorMsg = AppController.getInstance().getString(R.string.error_network_timeout);
            else if (t instanceof NetworkErrorException)
                errorMsg = AppController.getInstance().getString(R.string.error_unexpected_code);
            else if (t instanceof ConnectException)
                errorMsg = AppController.getInstance().getString(R.string.network_not_available);
            else if (t instanceof UnknownHostException)
                errorMsg = AppController.getInstance().getString(R.string.error_no_internet);
            else if (t instanceof IOException) {
                AppUtils.logError(t, AppController.getInstance());
                return;
            } else
                errorMsg = AppController.getInstance().getString(R.string.network_error_msg);

            showError(call, errorMsg);
        }
    }

    public void dismissLoading() {
        AppUtils.logout();
    }

    /**
     * Dismisses the progress indicator on the non-success paths of onResponse.
     */
    public void checkHeaderTag(Response<T> response) {
        AppUtils.dismissProgress();
        Integer.parseInt(response.raw().request().header("header_tag"));
    }

    public void logEvent(Object... args) {

    }

    public boolean isSessionExpired(Call<T> call) {
        if (call != null) {
            Request request = call.request();
            // Unlike the other header reads, this checks that the header exists before parsing it,
            // and it returns true only for tag 54.
            if (request != null && request.headers() != null && request.header("header_tag") != null
                    && Integer.parseInt(request.header("header_tag")) == 54) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default success handling only dismisses progress.
     */
    public void onSuccess(Response<T> response) {
        AppUtils.dismissProgress();
    }
}
