/*
 * Shows an artist biography page loaded from a URL in a WebView. newInstance stores the URL under
 * "url", and onCreateView reads it back, sets isCreated and calls initViews. initViews applies the
 * saved language and loads the page only if the fragment is already visible; otherwise
 * setUserVisibleHint(true) loads it later. mWebViewClient keeps every navigation inside the same
 * WebView and hides the view when the page fails to load.
 */
package ua.alrarel.music.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;

public class ArtistBiographyFragment extends BaseFragment {

    private WebView webView;
    private String biographyUrl;

    public static ArtistBiographyFragment newInstance(String biographyUrl) {
        ArtistBiographyFragment fragment = new ArtistBiographyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", biographyUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setupWebView() {
        // The client is installed before loadUrl so the first load's errors and navigations
        // already go to it. The settings turn on JavaScript and pinch zoom without on-screen
        // buttons, and set the default font size to 20.
        webView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultFontSize(20);
        webView.loadUrl(biographyUrl);
        // Marked rendered as soon as loading starts, so a later setUserVisibleHint(true) does not reload the page.
        isRendered=true;
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.webview_biography);
        // The stored language code is applied only when it is non-blank; a null or empty value
        // leaves the locale unchanged.
        String selectedLang = AppPreferences.getInstance(getBaseActivity()).getString("langCode", new String[]{""});
        if (selectedLang != null && !selectedLang.trim().isEmpty()) {
            AppUtils.setLocale(getBaseActivity(), selectedLang);
        }
        // Loads now only if getUserVisibleHint() holds and the view is created; otherwise setUserVisibleHint(true) loads it later.
        if (getUserVisibleHint() && isCreated) {
            if (!isRendered) {
                setupWebView();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("url")) {
            biographyUrl = bundle.getString("url");

        }
        // Set before initViews, which checks isCreated before starting a load.
        isCreated = true;

        View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_biography, container, false);
        initViews(rootView);
        return rootView;
    }

    private WebViewClient mWebViewClient =
            new WebViewClient() {

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A load error, or an HTTP error response for the main page, hides the whole
                    // WebView, and nothing shows it again.
                    view.setVisibility(View.GONE);

                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // Only main-frame failures hide the view, so a failing image or script leaves
                    // the page visible.
                    if (request.isForMainFrame()) {
                        view.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The base WebViewClient implementation cancels the request, so a page with a
                    // certificate error is not shown.
                    super.onReceivedSslError(view, handler, error);
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded into this same WebView, and returning true tells the
                    // WebView that the navigation has been handled here.
                    view.loadUrl(url);
                    return true;
                }
            };

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Load the page lazily once it becomes visible
        if (visible && isCreated) {
            // isCreated guards against a hint that arrives before onCreateView, when webView is
            // still null.
            if (!isRendered) {
                setupWebView();
            }
        }

    }
}
