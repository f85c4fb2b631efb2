/*
 * Lets a user enter a PNR number, fetches its status from a remote PNR site in two POST requests
 * on a background task, and fills a result card from the returned HTML. A click stores the text in
 * the static src_name and starts DatService. doInBackground first loads the site's home page to
 * read the content of a meta tag named webid. It then posts pnr_num and result_type to a results
 * URL that carries that id. onPostExecute parses the reply with Jsoup into either an error panel
 * or train details plus one passenger row per table row through addView, and an empty result
 * string is the failure signal between the two steps.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.LiveAutoCompleteAdapter;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PnrFragment extends Fragment {
    View view;
    public Button getlivestatus;
    EditText src_autoCompleteTextView;
    public boolean shouldAutoComplete = true;
    boolean srcflag = true;
    /**
     * Jsoup document reparsed in both doInBackground and onPostExecute; as a static field it is
     * shared by every instance of the fragment.
     */
    static Document doc;
    /**
     * Entered PNR text: the click handler sets it, the text watcher clears it on every edit while
     * shouldAutoComplete is true, and doInBackground reads it for the pnr_num parameter.
     */
    public static String src_name = "";
    LiveAutoCompleteAdapter src_adapter;
    public ImageView src_IV;
    DataBaseHelper helpher;
    List<HashMap<String, String>> srcdbList;
    CardView cardviewL;
    LinearLayout pnrLisLL,errorLL,passengersLL;
    TextView train_class,train_chart,train_name,from_tv,to_tv,train_number,train_date,train_platform,error_txtvw;
    ViewDialog viewDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.pnr_activity, container, false);
         viewDialog = new ViewDialog(getActivity());

        helpher = new DataBaseHelper(getActivity());
        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = view.findViewById(R.id.pnrnumber);
        src_IV = view.findViewById(R.id.src_clear);

        getlivestatus = view.findViewById(R.id.getlivestatus);
        cardviewL = view.findViewById(R.id.cardviewL);

        pnrLisLL=view.findViewById(R.id.pnrlistLL);
        errorLL=view.findViewById(R.id.errorLL);
        passengersLL=view.findViewById(R.id.passengersLL);

        train_number=view.findViewById(R.id.trainnumber);
        train_name=view.findViewById(R.id.trainname);

        from_tv=view.findViewById(R.id.from);
        to_tv=view.findViewById(R.id.to);

        train_chart=view.findViewById(R.id.chart);
        train_class=view.findViewById(R.id.trainclass);
        train_date=view.findViewById(R.id.date);
        error_txtvw=view.findViewById(R.id.error_txtvw);
        train_platform=view.findViewById(R.id.platform);

        // The card stays hidden until onPostExecute has a result, error or success, to show in it.
        cardviewL.setVisibility(View.GONE);

        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                src_autoCompleteTextView.setText("");
            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed length is checked, so any ten characters start a request; nine
                // characters, for example, show the toast and nothing is sent.
                src_name=src_autoCompleteTextView.getText().toString();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every click, whether or not the input passes the
                // check.
                imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
                if(src_name.trim().length()!=10){
                    Toast.makeText(getActivity(),"Please enter 10 digit pnr number",Toast.LENGTH_SHORT).show();
                }else{
                    // A new task is created per click because an AsyncTask instance can execute
                    // only once.
                    DatService datService=new DatService();
                    datService.execute();
                }
            }
        });

        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Because src_name is cleared on each edit, it holds the input only from a click
                // until the next keystroke; the clear icon shows only while the field is
                // non-empty.
                if (shouldAutoComplete) {
                    src_name="";
                    if (s.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else {
                        src_IV.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

            }

        });

        return view;
    }

    /**
     * Returns the results page HTML, or an empty string when any step fails.
     */
    public class DatService extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // The dialog shown here is hidden again in onPostExecute once a result arrives.
            viewDialog.showDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn;

            // Both start empty; every failure in the first step resets them to empty, which makes
            // the second step return an empty string.
            String webid="",content="";
            try {
                URL url = new URL("https://pnrstatuslive.com/");
                conn = (HttpURLConnection) url.openConnection();
                // The 90-second limits apply to connecting and to reading, separately for each of
                // the two requests.
                conn.setReadTimeout(90000 /*milliseconds*/);
                conn.setConnectTimeout(90000 /*milliseconds*/);
                // The same header set is sent on both requests.
                conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setRequestProperty("Origin","https://pnrstatuslive.com");
                conn.setRequestProperty("Referer","https://pnrstatuslive.com");
                conn.setRequestProperty("X-Requested-With","XMLHttpRequest");
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // With doOutput set, opening the output stream makes this a POST with an empty
                // body; nothing is written to it.
                conn.getOutputStream();
                // urlResultCode maps only status 200 to "ok"; any other status leaves content
                // empty, so the webid block below is skipped.
                String res = urlResultCode(conn.getResponseCode());
                if(res.equals("ok")) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line breaks, so the page is collected as one joined
                        // string, which Jsoup still parses.
                        content += line;
                    }
                }
                // A page without the text "webid" leaves webid empty, and the second step then
                // returns an empty string.
                if(content.contains("webid")) {
                     doc = Jsoup.parse(content);
                    Elements elements = doc.getElementsByTag("metaname=\"webid\"");
                    for(Element link: elements){
                        try{
                            webid = link.attr("content");
                        }catch (Exception e){
                            e.printStackTrace();
                            if(webid.equals("")){
                                content="";
                            }
                        }
                    }
                    // Selects meta elements whose name attribute is webid; if several match, each
                    // iteration overwrites webid, so the last one's content wins.
                    Elements elements1 = doc.select("meta[name=webid]");
                    for (int i = 0; i < elements1.size(); i++) {
                        try {
                            webid = elements1.get(i).attr("content");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (webid.equals("")) {
                                content = "";
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the first step, such as a timeout, clears both values so the
                // second request is never sent.
                e.printStackTrace();
                webid="";
                content="";
            }
            try {
                // The results request is sent only when the home page yielded an id.
                if(!webid.equals("")) {
                    // The id read from the meta tag becomes the w query parameter.
                    URL url = new URL("https://pnrstatuslive.com/wp-content/themes/default/get_results.php?w=" + webid + "");
                   HashMap<String, String> hashParams = new HashMap<>();

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(90000 /*milliseconds*/);
                    conn.setConnectTimeout(90000 /*milliseconds*/);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Origin", "https://pnrstatuslive.com");
                    conn.setRequestProperty("Referer", "https://pnrstatuslive.com");
                    conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // The output stream is opened before the body is written; the request is sent
                    // when the response code is read below.
                    OutputStream os = conn.getOutputStream();

                    // The body becomes, for example, pnr_num=1234567890&result_type=pnr_status, in
                    // whatever order the HashMap iterates.
                    hashParams.put("pnr_num", src_name);
                    hashParams.put("result_type", "pnr_status");

                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(hashParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    // A non-200 reply ends the task with an empty string, which the UI step shows
                    // as a failure toast.
                    String res = urlResultCode(conn.getResponseCode());
                    if (res.equals("ok")) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        // The reply replaces the first request's page. readLine drops line breaks,
                        // so lines are joined with no separator.
                        content = "";
                        while ((line = br.readLine()) != null) {
                            content += line;
                        }
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            // Reached only after a 200 reply; content then holds the results page HTML.
            return content;
        }
        @Override
        protected void onPostExecute(String result) {
            // If the fragment is detached or its activity is finishing, no views are touched.
            if ((getActivity()== null) || getActivity().isFinishing()) {
                return;
            }
            viewDialog.hideDialog();
            // Every failure path in doInBackground arrives here as the same empty string.
            if(result.equals("")){
                Toast.makeText(getActivity(),"Something went wrong..please try again later",Toast.LENGTH_SHORT).show();
            }
            else {
                // The error branch reads the first h3 whose class attribute equals result-error,
                // so at least one such element must exist.
                if (result.contains("class=\"result-error\"")) {
                     doc = Jsoup.parse(result);
                    Elements elements = doc.select("h3[class=result-error]");
                    String err=elements.get(0).text().trim();
                    // This one message is replaced by shorter wording; any other error text is
                    // shown as the site sent it.
                    if(err.equalsIgnoreCase("Error. Please after try 2 minutes")){
                        err="Please try after 2 minutes";
                    }
                    error_txtvw.setText(err);
                    cardviewL.setVisibility(View.VISIBLE);
                    errorLL.setVisibility(View.VISIBLE);
                    pnrLisLL.setVisibility(View.GONE);
                } else {
                    cardviewL.setVisibility(View.VISIBLE);
                    errorLL.setVisibility(View.GONE);
                    pnrLisLL.setVisibility(View.VISIBLE);
                     doc = Jsoup.parse(result);
                    // Only the first three table rows are read, each needing at least four td
                    // cells: row 0 gives name (cell 1) and number (cell 3), row 1 gives class and
                    // date, and row 2 gives from and to. Later rows are ignored.
                    Elements desc = doc.select("table[class=results] tr");
                    for (int i = 0; i < desc.size(); i++) {
                        if(i==0){
                            train_number.setText(desc.get(i).select("td").get(3).text());
                            train_name.setText(desc.get(i).select("td").get(1).text());
                        }
                        else if(i==1){
                            train_class.setText(desc.get(i).select("td").get(1).text());
                            train_date.setText(desc.get(i).select("td").get(3).text());
                        }
                        else if(i==2){
                            from_tv.setText(desc.get(i).select("td").get(1).text());
                            to_tv.setText(desc.get(i).select("td").get(3).text());
                        }
                    }

                    // Passenger rows come from the bordered table's tbody; when that yields none,
                    // rows of the plain results pnr_details table are used instead.
                    final Elements des = doc.select("table[class=results bordered_results pnr_details] tbody tr");
                    if (des.size() != 0) {
                        addView(des);
                    } else {
                        final Elements des1 = doc.select("table[class=results pnr_details] tr");
                        addView(des1);
                    }

                    // Cell indexes run across all td elements in the matched tbody: cell 0 is the
                    // chart status and cell 2 is the platform.
                    Elements pl = doc.select("table[class=results pnr_details] tbody");
                    if (pl != null) {
                        train_platform.setText(pl.select("td").get(2).text());
                        // The status is drawn green only when the text equals "Chart Prepared",
                        // ignoring case; any other text is drawn red.
                        if (pl.select("td").get(0).text().equalsIgnoreCase("Chart Prepared")) {
                            train_chart.setText(Html.fromHtml("<font color=\"#2D993D\">" + pl.select("td").get(0).text() + "</font>"));
                        } else {
                            train_chart.setText(Html.fromHtml("<font color=\"#ff0000\">" + pl.select("td").get(0).text() + "</font>"));
                        }

                    }
                }
            }
        }
    }

    /**
     * Inflates one passengers_item_row per table row. Each row needs at least three td cells:
     * serial number, booking status and current status. The rows of an earlier search are
     * removed from passengersLL first.
     */
    public void addView(Elements des) {
        passengersLL.removeAllViews();
        for (int i = 0; i < des.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.passengers_item_row, null);
            TextView status = (TextView) view.findViewById(R.id.curentstatus);
            TextView sno = (TextView) view.findViewById(R.id.sno);
            sno.setText(des.get(i).select("td").get(0).text());
            TextView bstatus = (TextView) view.findViewById(R.id.bookingstatus);
            bstatus.setText(des.get(i).select("td").get(1).text());
            // Green only when the current status equals CONFIRMED, ignoring case; every other
            // status is drawn red.
            if (des.get(i).select("td").get(2).text().equalsIgnoreCase("CONFIRMED")) {
                status.setText(Html.fromHtml("<font color=\"#2D993D\">" + des.get(i).select("td").get(2).text() + "</font>"));
            } else {
                status.setText(Html.fromHtml("<font color=\"#ff0000\">" + des.get(i).select("td").get(2).text() + "</font>"));
            }
            passengersLL.addView(view);

        }
    }

    /**
     * Joins the entries as key=value pairs separated by "&", each part URL-encoded as UTF-8
     * (spaces become "+"); entries with a null value are left out.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            if(entry.getValue()!=null) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return result.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("PNR Fragment");

    }

    /**
     * Maps an HTTP status to a label; callers test only for "ok", and codes not listed, such as
     * 404, give an empty string.
     */
    public static String urlResultCode(int _code) {
        String value = "";
        if (_code == HttpURLConnection.HTTP_OK) {
            value = "ok";
        } else if (_code == HttpURLConnection.HTTP_REQ_TOO_LONG) {
            value = "http_req_too_long";
        } else if (_code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            value = "http_client_timeout";
        } else if (_code == HttpURLConnection.HTTP_BAD_GATEWAY) {
            value = "http_bad_gateway";
        } else if (_code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            value = "http_internal_error";
        } else if (_code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            value = "http_gateway_timeout";
        }
        return value;
    }

}
