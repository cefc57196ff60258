/*
 * Lets the user pick a problem type from a list and send a written description as feedback. The
 * reasons are read once in onCreate from a JSON string in preferences and bound to a ListView when
 * the view is built. Tapping the selector slides the list in over the selection area. Picking an
 * item stores its index in pos, shows its label and slides the list back out. Submitting needs a
 * chosen reason and long enough text, then sends both with the stored account values through the
 * API client.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import app.network.ApiClient;
import app.prefs.AppPreferences;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ReportBean;
import ua.alrarel.music.widgets.EditText.RobotoRegularEditText;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SettingReportFragment extends BaseFragment {


    /**
     * selectionLinear holds the chosen reason and the description; listLinear wraps the reason
     * list; after an animation only one of them is visible.
     */
    private LinearLayout selectionLinear, listLinear;
    private RelativeLayout relativeLayout;
    private ListView reportListView;
    private ArrayList<ReportBean> reportList;
    private RobotoRegularTextView tvReport;

    /**
     * Index into reportList of the chosen reason; -1 means none is chosen yet, which blocks
     * submission.
     */
    private int pos = -1;

    /**
     * Set at the start of showing or hiding, before the animation ends, so it reports the target
     * state rather than what is on screen now.
     */
    private boolean isListViewVisible = false;

    /**
     * Visibility is swapped only when the slide-out ends, so the list stays drawn while it moves
     * away.
     */
    private void hideReportList() {
        isListViewVisible = false;

        final Animation animOut = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_right);
        listLinear.startAnimation(animOut);

        animOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                reportListView.setVisibility(View.GONE);
                listLinear.setVisibility(View.GONE);
                selectionLinear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The container is shown at once and slides in; the ListView itself turns visible only when
     * the animation starts.
     */
    private void showReportList() {
        isListViewVisible = true;

        selectionLinear.setVisibility(View.GONE);
        listLinear.setVisibility(View.VISIBLE);
        final Animation animIn = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_in_right);
        listLinear.startAnimation(animIn);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                reportListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

    }

    /**
     * reportList must already be filled by onCreate, because the adapter is built from it here.
     */
    private void bindViews(final View view) {
        relativeLayout = view.findViewById(R.id.select_relative);
        selectionLinear = view.findViewById(R.id.linear_layout);
        listLinear = view.findViewById(R.id.list_linear);
        reportListView = view.findViewById(R.id.lv_report);
        tvReport = view.findViewById(R.id.tv_selected_problem);
        view.findViewById(R.id.submit_btn).setOnClickListener(v -> {
            RobotoRegularEditText desc = view.findViewById(R.id.problem_desc);
            String msg = desc.getText().toString().trim();
            // A reason is checked first, then the text; each failure shows its own toast and sends
            // nothing.
            if (pos >= 0) {
                // The trimmed text needs at least 20 characters, so "bad sound" (9 characters)
                // gets the feedback error toast.
                if (!msg.isEmpty() && msg.length() >= 20) {
                    // The request carries the stored app key, user id, session id, language id and
                    // phone number, plus the chosen reason's id and the text; the reply goes to
                    // SettingReportCallback, which holds this fragment.
                    ApiClient.createService(getBaseActivity(), false, false, true)
                            .submitFeedback(41, "add_feedback", AppPreferences.from(getBaseActivity()).getString("appKey"),
                                    AppPreferences.from(getBaseActivity()).getString("userId"),
                                    AppPreferences.from(getBaseActivity()).getString("sessionId"),
                                    AppPreferences.from(getBaseActivity()).getString("langId"),
                                    "1", AppPreferences.from(getBaseActivity()).getString("msisdn"), reportList.get(pos).getReport_id(),
                                    msg)
                            .enqueue(new SettingReportCallback(SettingReportFragment.this));
                } else
                    Toast.makeText(getBaseActivity(), getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseActivity(), getString(R.string.select_problem_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Each row fills R.id.tv_selected_problem in list_text_view with the ReportBean's
        // toString.
        ArrayAdapter<ReportBean> reportAdapter = new ArrayAdapter<ReportBean>(getBaseActivity(), R.layout.list_text_view, R.id.tv_selected_problem, reportList);
        reportListView.setAdapter(reportAdapter);
        relativeLayout.setOnClickListener(v -> showReportList());
        // position matches an index in reportList because the adapter is backed by that same list.
        reportListView.setOnItemClickListener((parent, view1, position, id) -> {
            pos = position;
            tvReport.setVisibility(View.VISIBLE);
            tvReport.setText(reportList.get(position).getReport_identifier());
            hideReportList();
        });
    }

    /**
     * Runs the slide-out even when the list is already hidden, because nothing here checks
     * isListViewVisible.
     */
    public void collapseReportList() {
        hideReportList();
    }

    public boolean isReportListVisible() {
        return isListViewVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // Inflates with the activity's inflater, not the one passed in.
        final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_report, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "report_reasons" JSON into a list of ReportBean; the TypeToken keeps the
        // generic element type, which Gson would otherwise not know.
        Gson gson = new Gson();
        reportList =
                gson.fromJson(AppPreferences.from(getBaseActivity()).getString("report_reasons"),
                        new TypeToken<ArrayList<ReportBean>>() {
                        }.getType());
    }
}
