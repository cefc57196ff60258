/*
 * Shows the mobile-number login form and prefixes the invalid-number message with "* ". The host
 * reads what the user typed through getMobileEdit.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.alrarel.music.R;
import ua.alrarel.music.widgets.EditText.RobotoBoldRegularEditText;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class LoginFragment extends BaseFragment {

    private RobotoBoldRegularEditText mobileEdit;
    private RobotoRegularTextView suspendMessage;

    private void bindViews(View view) {
        // Consume touches so they do not reach the fragment underneath
        view.setOnTouchListener((v, event) -> true);

        mobileEdit = (RobotoBoldRegularEditText) view.findViewById(R.id.mobile_edit);
        suspendMessage = (RobotoRegularTextView) view.findViewById(R.id.suspend_msg);


        // The message text is fixed at bind time, and the layout decides whether it is visible.
        suspendMessage.setText("* ".concat(getString(R.string.invalid_mobile_error)));
    }

    /**
     * Returns null until onCreateView has run bindViews.
     */
    public RobotoBoldRegularEditText getMobileEdit() {
        return mobileEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_mobile, container, false);
        bindViews(view);
        return view;
    }


}
