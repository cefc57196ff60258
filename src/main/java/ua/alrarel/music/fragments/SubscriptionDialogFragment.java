/*
 * Shows a fixed subscription notice in a dialog with one OK control that closes it. onCreate
 * applies the saved language. onCreateDialog inflates the layout, looks up the message and button
 * views, fills them and builds an AlertDialog with a transparent background. onStart then sets the
 * window width from a dimension resource. setupButtons depends on enterBtn and subsMsg, so it runs
 * only after both are looked up.
 */
package ua.alrarel.music.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.widgets.Button.RobotoRegularButton;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class SubscriptionDialogFragment extends DialogFragment {

    private FragmentManager childFragmentManager;
    /**
     * Container of the action button; the dismiss listener is set on the card inside it.
     */
    protected View enterBtn;
    protected RobotoBoldRegularTextView subsMsg;

    private void setupButtons() {

        subsMsg.setText(getString(R.string.alert_box_subscription));

        RobotoRegularButton button = enterBtn.findViewById(R.id.status_action_btn);
        // The label is read through the application instance, so it uses that context's resources
        // rather than the dialog's.
        button.setText(AppController.getInstance().getString(R.string.ok_btn_text));
        button.setAllCaps(true);
        enterBtn.findViewById(R.id.status_action_card).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the strings loaded there follow the saved language when
        // one is stored.
        String selectedlangCode = AppPreferences.from(getActivity()).getString("langCode", "");
        if (selectedlangCode != null && !selectedlangCode.trim().isEmpty()) {
            AppUtils.setLocale(getActivity(), selectedlangCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs once the dialog is shown and its window exists; a null window keeps the default
        // size.
        Window window = getDialog().getWindow();
        if (window == null)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        window.setAttributes(layoutParams);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The activity's content view only supplies layout params; with attachToRoot false the
        // view stays detached so that builder.setView can add it.
        ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_subscription, rootView, false);
        enterBtn = view.findViewById(R.id.enter_btn);
        subsMsg = view.findViewById(R.id.subscription_msg);
        setupButtons();
        builder.setView(view);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

}
