package ixrenex.whereismytrain.trainstatus.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
 * Shows the booking site in a WebView, and pull-to-refresh reloads its home page.
 */
public class IrctcTicketBookingFragment extends Fragment{

    View view;
    private WebView webview;
    ViewDialog viewDialog;
    SwipeRefreshLayout swipeContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.irctc, container, false);
        viewDialog = new ViewDialog(getActivity());
        webview = (WebView) view.findViewById(R.id.irctc);


        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to the home page, not the page currently shown.
                loadWebUrl("https://www.irctc.co.in/");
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
        // Together with the wide viewport, this opens pages zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new WebViewClient()
        {
            /**
             * Notify the host application that a page has started loading.
             * This method is called once for each main frame load so a page
             * with iframes or framesets will call onPageStarted one time for
             * the main frame. This also means that onPageStarted will not
             * be called when the contents of an embedded frame changes, i.e.
             * clicking a link whose target is an iframe.
             *
             * @param view    The WebView that is initiating the callback.
             * @param url     The url to be loaded.
             * @param favicon The favicon for this page if it already exists.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs once per main-frame load. onPageFinished or onReceivedError hides the
                // dialog again.
                viewDialog.showDialog();

                super.onPageStarted(view, url, favicon);
            }

            /**
             * Notify the host application that a page has finished loading.
             * This method is called only for main frame. When onPageFinished() is called,
             * the rendering picture may not be updated yet.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The url of the page.
             */
            @Override
            public void onPageFinished(WebView view, String url) {

                // The callback can arrive after the fragment has left its activity, so the UI is
                // touched only while the activity is alive.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    viewDialog.hideDialog();

                    swipeContainer.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link opens in this WebView rather than an external browser. Returning true
                // tells the WebView the app has handled the load.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("");

                // Stops the spinner and dialog on failure too, since onPageFinished is not relied
                // on here.
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    viewDialog.hideDialog();
                    swipeContainer.setRefreshing(false);
                }
            }

            /**
             * Notify the host application that the WebView will load the resource
             * specified by the given url.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The url of the resource the application is loading.
             */
            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });

        loadWebUrl("https://www.irctc.co.in/");

        return view;
    }

    /**
     * Loads only while some network is connected, otherwise shows a toast and stops the refresh
     * spinner, since no page callback will. An IllegalArgumentException is printed and swallowed.
     */
    public void loadWebUrl(String url) {
        try {
            if (isConnectingToInternet()) {
                webview.loadUrl(url);
            } else {
                if (!getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "Please check your internet connectivity and try again!", Toast.LENGTH_SHORT).show();
                }
                swipeContainer.setRefreshing(false);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * True if any network reports CONNECTED. That shows a link is up, not that the site can be
     * reached.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("IRCTC Booking Fragment");
    }

}
