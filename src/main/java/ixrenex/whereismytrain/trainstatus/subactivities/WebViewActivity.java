/*
 * Loads a PNR lookup page in a WebView, then fills in the PNR passed by the caller and submits the
 * form by script each time a page finishes loading. When the WebView requests the result URL (one
 * containing "CommonCaptcha" and "inputPnr"), shouldInterceptRequest fetches that URL again
 * through Retrofit with the WebView's cookies. It saves the page to LocalDB history and hands it
 * back to the calling activity via setResult and finish. Swipe-to-refresh reloads the starting
 * URL. The progress dialog appears when a page starts and is hidden when it finishes or fails, and
 * each callback checks isFinishing before touching views.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.History;
import ixrenex.whereismytrain.trainstatus.retrofit.APIClient;
import ixrenex.whereismytrain.trainstatus.retrofit.GenericHttpService;
import ixrenex.whereismytrain.trainstatus.utils.LocalDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class WebViewActivity extends AppCompatActivity {

    private WebView webview;
    TextView header;
    TextView textCount;
    MyApplication myApplication;
    LocalDB localDB;
    /**
     * Stays empty when no extras are passed; a leading "PNR-" is stripped, so "PNR-1234567890"
     * becomes "1234567890".
     */
    String pnrNumber = "";
    ViewDialog viewDialog;
    SwipeRefreshLayout swipeContainer;
    /**
     * The starting page URL from MyApplication.getPNRUrl; swipe refresh reloads this URL rather
     * than the current page.
     */
    String url="";
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.ir_webview);
            viewDialog = new ViewDialog(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            header = toolbar.findViewById(R.id.header);
            textCount = toolbar.findViewById(R.id.count);
            myApplication = (MyApplication) getApplication();
            localDB = myApplication.getLocalDB();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            url=MyApplication.getPNRUrl(this);
            header.setText("PNR Status");

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pnrNumber = extras.getString("pnr");
                pnrNumber = pnrNumber.replace("PNR-", "");
            }
            webview = (WebView) findViewById(R.id.irctc);
            swipeContainer=findViewById(R.id.swipeContainer);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish so the closing uses the right-slide animations.
                    overridePendingTransition( R.anim.right_slide_in, R.anim.right_slide_out);


                }
            });
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadWebUrl(url);
                }
            });
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            WebSettings webSettings = webview.getSettings();
            // JavaScript must be on for the javascript: URL injected in onPageFinished to run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setLoadWithOverviewMode(true);
            // Wide viewport together with overview mode scales a full-width page to fit the
            // screen.
            webSettings.setUseWideViewPort(true);
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if(!isFinishing()) {
                        viewDialog.showDialog();
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
            public void onPageFinished(WebView view, String url) {
                if(!isFinishing()) {
                    // Escape the PNR so it cannot break out of the JavaScript string literal
                    String safePnr = pnrNumber.replace("\\", "\\\\").replace("'", "\\'");
                    // Sets the field inputPnrNo and submits the form modal1. This runs after every
                    // finished load, not only the first one.
                    view.loadUrl("javascript:document.getElementById('inputPnrNo').value = '" + safePnr + "';document.getElementById('modal1').submit();");
                    viewDialog.hideDialog();
                    swipeContainer.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation, redirects included, loads inside this WebView; returning
                    // true tells the WebView the app has handled it.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if(!isFinishing()) {

                        view.loadUrl("");
                        viewDialog.hideDialog();
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Fetch the PNR result directly with the WebView's cookies and store it
                    if (request.getUrl().toString().contains("CommonCaptcha") && request.getUrl().toString().contains("inputPnr")) {
                        // WebView calls this off the UI thread, which is why the blocking
                        // execute() below can run here.
                        GenericHttpService service = APIClient.getClient("http://www.indianrail.gov.in/").create(GenericHttpService.class);
                        Response<ResponseBody> res = null;
                        try {
                            String cookies = CookieManager.getInstance().getCookie(request.getUrl().toString());
                            // Without cookies for this URL, the request is left to the WebView's
                            // own loading.
                            if(cookies == null){
                                return super.shouldInterceptRequest(view, request);
                            }
                            Map<String, String> requestHeaders = request.getRequestHeaders();
                            // The page's own request headers are forwarded, with the WebView's
                            // cookies added.
                            requestHeaders.put("Cookie", cookies);
                            res = service.genericGet(request.getUrl().toString(), requestHeaders).execute();

                            if (res!=null && res.body() != null) {
                                String resp = res.body().string();
                                // A body containing "errorMessage" counts as a failed lookup;
                                // nothing is saved and the request falls through to normal
                                // loading, so the page shows its own result.
                                if (!resp.contains("errorMessage")) {

                                    History in=new History();
                                    in.setType("pnr");
                                    in.setPnr_number(pnrNumber);
                                    in.setPnr_data(resp);
                                    // Deleting first leaves at most one history row per PNR after
                                    // the insert.
                                    localDB.deleteHistoryByPNR(pnrNumber);
                                    localDB.insertIntoHistory(in);
                                    InputStream htmlResponseInputstream = new ByteArrayInputStream(resp.getBytes());
                                    Intent i = new Intent();
                                    i.putExtra("pnrResponseString", resp);
                                    i.putExtra("pnrFlow", "pnrFlow");
                                    // The caller gets the raw HTML under "pnrResponseString", plus
                                    // "pnrFlow" as a marker.
                                    setResult(RESULT_OK, i);
                                    finish();
                                }
                            }
                        } catch (IOException ex) {
                            // On a network error, the WebView loads the page itself.
                            return super.shouldInterceptRequest(view, request);
                        }
                    }

                    // All other requests, and result requests that were not finished above, load
                    // normally.
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // This callback only stops the dialog and the spinner; unlike the older
                    // overload, it does not load a new URL.
                    super.onReceivedError(view, request, error);
                    if(!isFinishing()) {
                        viewDialog.hideDialog();
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                }
            });
            // The first load happens only after the client is set, so the first page also gets the
            // fill-in script.
            loadWebUrl(url);

        }


        /**
         * Without a connection nothing is loaded, and a spinner started by a swipe is stopped.
         */
        public void loadWebUrl(String url) {
            try {
                if (isConnectingToInternet()) {

                    webview.loadUrl(url);
                } else {
                    if (!isFinishing()) {
                        Toast.makeText(this, "Please check your internet connectivity and try again!", Toast.LENGTH_SHORT).show();
                        // Stops a spinner started by a swipe, which would otherwise keep turning.
                        swipeContainer.setRefreshing(false);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }


        /**
         * Returns true as soon as any network reports CONNECTED, and false if the service or the
         * network list is null or none is connected.
         */
        public boolean isConnectingToInternet() {
            ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

                    }

                }
            }
            return false;
        }


    @Override
    public void onResume() {
        super.onResume();
        // Sends this screen name to the app's analytics tracking on each resume.
        MyApplication.getInstance().trackScreenView("Main Fragment");
    }

}
