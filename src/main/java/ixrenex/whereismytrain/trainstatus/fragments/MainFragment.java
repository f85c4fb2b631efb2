package ixrenex.whereismytrain.trainstatus.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

/**
 * Shows the page at the "url" argument in a WebView; pull-to-refresh loads it again.
 */
public class MainFragment extends Fragment {

    View view;
    private WebView webview;
    ViewDialog viewDialog;
    SwipeRefreshLayout swipeContainer;
    String url;

    /**
     * Keeps the URL in the arguments bundle, so it survives the fragment being recreated.
     */
    public static MainFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.irctc, container, false);
        url = getArguments().getString("url");
        viewDialog = new ViewDialog(getActivity());
        webview = (WebView) view.findViewById(R.id.irctc);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWebUrl();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                viewDialog.showDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    viewDialog.hideDialog();
                    swipeContainer.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    viewDialog.hideDialog();
                    swipeContainer.setRefreshing(false);
                }
            }
        });

        loadWebUrl();

        return view;
    }

    /**
     * Loads the URL only while some network is connected, otherwise shows a toast.
     */
    public void loadWebUrl() {
        if (MyApplication.isConnectingToInternet(getActivity())) {
            webview.loadUrl(url);
        } else {
            swipeContainer.setRefreshing(false);
            Toast.makeText(getActivity(), "Please check your internet connectivity and try again!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Main Fragment");
    }
}
