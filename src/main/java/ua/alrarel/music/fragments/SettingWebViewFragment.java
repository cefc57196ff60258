/*
 * Shows a web page whose address arrives in the fragment arguments under "webViewUrl". onCreate
 * reads the address. onCreateView inflates the layout, applies the saved language, enables
 * JavaScript and loads the page. A progress dialog is shown when a page starts loading and
 * dismissed when it finishes.
 */
package ua.alrarel.music.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;

public class SettingWebViewFragment extends BaseFragment {
    private String url;

    private void setupWebView(View view) {
        WebView webView = view.findViewById(R.id.webview);
        // A blank or missing language code keeps the current locale; any other code is applied
        // before the page loads.
        String selectedlangCode = AppPreferences.from(getBaseActivity()).getString("langCode", "");
        if (selectedlangCode != null && !selectedlangCode.trim().isEmpty()) {
            AppUtils.setLocale(getBaseActivity(), selectedlangCode);
        }
        webView.setWebViewClient(new LoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(AppUtils.getColorCompat(getBaseActivity(), R.color.app_bg));
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_webview, container, false);
        setupWebView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created with an arguments bundle, since getArguments is used
        // without a null check.
        url = getArguments().getString("webViewUrl");
    }

    /**
     * Each page start shows the shared progress dialog and each page finish dismisses it.
     */
    private class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppUtils.dismissProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppUtils.showProgressDialog(getBaseActivity());
        }
    }

}
