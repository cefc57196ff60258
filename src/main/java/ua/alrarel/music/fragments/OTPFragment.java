/*
 * Lets the user type a masked one-time code of up to otpLength characters for the number passed as
 * "msisdn", and request a new code after a countdown. onCreateView starts a 60-second
 * MyCountDownTimer whose ticks show the remaining seconds on the resend button. onFinish attaches
 * mClickListener to that button, so resend works only once the timer has run out. A resend clears
 * the input and enqueues an OTP regenerate call; for header tag 2 its callback disables the button
 * again and restarts the timer. Both destroy callbacks cancel the timer.
 */
package ua.alrarel.music.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import app.network.ApiClient;
import app.network.ApiService;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.models.OTPGenerateBean;
import ua.alrarel.music.widgets.EditText.RobotoBoldRegularEditText;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.MaskingTransformationMethod;

/**
 * Purpose - To enter the OTP code and to resend it once the timer has finished
 */
public class OTPFragment extends BaseFragment {

    private ProgressBar otpProgress;
    private RobotoBoldRegularTextView resendBtn;
    private RobotoBoldRegularEditText otpEdit;
    private MyCountDownTimer countDownTimer;
    /**
     * Defaults to 4 unless the "otpLength" argument is given; it becomes the input's maximum
     * length.
     */
    private int otpLength = 4;
    /**
     * Sent with the regenerate request; it stays null when no "accessToken" argument is passed.
     */
    private String accessToken;

    //Get CountDownTimer instance
    public MyCountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
    //Get otpEdit instance
    public RobotoBoldRegularEditText getOtpEdit() {
        return otpEdit;
    }
    //Get otpLength instance
    public int getOtpLength() {
        return otpLength;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        //Get the arguments
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("otpLength")) {
                otpLength = args.getInt("otpLength");
            }
            if (args.containsKey("accessToken")) {
                accessToken = args.getString("accessToken");
            }
        }
        //Set the layout
        view = inflater.inflate(R.layout.fragment_login_otp, container, false);
        //Get the references of the views
        otpEdit = (RobotoBoldRegularEditText) view.findViewById(R.id.otp_edit);
        otpProgress = (ProgressBar) view.findViewById(R.id.otp_progress);
        resendBtn = (RobotoBoldRegularTextView) view.findViewById(R.id.resend_btn);
        EditText mobileEdit = (RobotoBoldRegularEditText) view.findViewById(R.id.mobile_edit);
        RobotoBoldRegularTextView changeText = (RobotoBoldRegularTextView) view.findViewById(R.id.change_tv);
        otpProgress.getIndeterminateDrawable().setColorFilter(AppUtils.getColorCompat(getBaseActivity(), R.color.bullet_gray), PorterDuff.Mode.MULTIPLY);

        // The countdown starts as soon as the view exists, and the resend button has no click
        // listener until it finishes.
        countDownTimer = new MyCountDownTimer();
        countDownTimer.start();

        InputFilter[] fArray = new InputFilter[1];
        // Caps the input at otpLength characters, for example with 4, a fifth typed digit is
        // rejected.
        fArray[0] = new InputFilter.LengthFilter(otpLength);

        otpEdit.setFilters(fArray);

        //Set the phone number for which otp is to be sent
        if (args != null) {
            mobileEdit.setText(args.getString("msisdn"));
        }

        // Only the change link gets the shared listener here; resend_btn receives it later in
        // MyCountDownTimer.onFinish.
        changeText.setOnClickListener(mClickListener);

        otpEdit.setTransformationMethod(new MaskingTransformationMethod());

        // Consumes every touch on the root, so touches are not passed on to views beneath this
        // screen.
        view.setOnTouchListener((v, event) -> {
            return true;
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer's callbacks touch views and resources, so it is cancelled here as well as in
        // onDestroyView.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling when the view is destroyed keeps onTick and onFinish from updating views that
        // are gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.resend_btn:
                    // Clears any code already typed, so the new code is entered from an empty
                    // field.
                    otpEdit.setText("");
                    ApiService mService = ApiClient.createService(getBaseActivity(), false, false, true);
                    // The regenerate call sends the access token, the stored appKey, userId and
                    // msisdn, the "+380" prefix and the stored langId (default "1"), and is
                    // enqueued asynchronously.
                    Call<OTPGenerateBean> call = mService.regenerateOtp(2, accessToken,
                            "otp_regenerate",
                            AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                            "1", AppPreferences.getInstance(getBaseActivity()).getString("msisdn"),
                            "+380", "1", AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                            "OTP_REGENERATE");
                    call.enqueue(mResponseCallBack);
                    break;
                case R.id.change_tv:
                    // Leaves this screen through the activity's back handling.
                    getBaseActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * Handles the regenerate response; only onSuccess changes the screen.
     */
    private ApiCallback mResponseCallBack = new ApiCallback() {
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The "header_tag" value must be an integer string, or parseInt throws. Only 2
            // disables resend and restarts the countdown, and only while this screen is still
            // shown.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 2 && isAdded()) {
                // Resend is switched off in every way (listener, enabled, clickable) and greyed
                // out until the restarted countdown calls onFinish.
                resendBtn.setOnClickListener(null);
                resendBtn.setEnabled(false);
                resendBtn.setClickable(false);
                resendBtn.setTextColor(AppUtils.getColorCompat(getBaseActivity(), R.color.text_color));
                OTPGenerateBean otpGenerateBean = (OTPGenerateBean) response.body();
                Toast.makeText(getBaseActivity(), otpGenerateBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                countDownTimer.start();
            }
        }
    };

    public class MyCountDownTimer extends CountDownTimer {

        /**
         * Runs 60000 ms in total and ticks every 1000 ms.
         */
        MyCountDownTimer() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            // Re-enables resend by attaching the listener, showing the primary color and replacing
            // the countdown text with the resend label.
            resendBtn.setOnClickListener(mClickListener);
            resendBtn.setEnabled(true);
            resendBtn.setClickable(true);
            otpProgress.setVisibility(View.INVISIBLE);
            resendBtn.setTextColor(AppUtils.getColorCompat(getBaseActivity(), R.color.colorPrimary));
            resendBtn.setText(getString(R.string.resend_btn_text));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String seconds;
            otpProgress.setVisibility(View.VISIBLE);
            // Remaining milliseconds are truncated to whole seconds and padded to two digits, for
            // example 7400 ms gives 7 and "00:07", and 45000 ms gives "00:45". The minutes part is
            // fixed because the timer never runs longer than 60 seconds.
            long sec = millisUntilFinished / 1000L;

            if (sec <= 9) {
                seconds = sec + "";
                seconds = "0" + seconds;
            } else {
                seconds = sec + "";
            }
            resendBtn.setText("00:" + seconds);
        }
    }

}
