/*
 * Home screen that opens each train feature only once a local train database file is present, and
 * keeps that file up to date. onCreate wires the tiles and buttons. Each click may first check for
 * a network connection, then checks dbExists, and either opens CommonActivity with an integer
 * "from" code or shows the download dialog from downloadInfo. At startup, once storage permission
 * is granted, getCall fetches a version JSON. ResponseHandlerClass passes its URLs and flags to
 * MyApplication and, when the served version differs from the stored one, saves it under
 * "dbupdate" and starts DownloadDB. If permission is missing, the answer to the system prompt
 * arrives in onRequestPermissionsResult, which retries the version fetch.
 */
package ixrenex.whereismytrain.trainstatus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ixrenex.whereismytrain.trainstatus.utils.DownloadDB;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

import java.io.File;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * These views are null until initViews assigns them, so initViews must run before any listener
     * is attached.
     */
    ImageView bytrainll, betweentrainll, spoturtrainll, pnrll, trainfarell, livestaitonsll, rescheduledtrainsll;
    Button bycodell, ticketavlll, cancelledtrainsll;
    /**
     * Default shared preferences for this activity: "dbversion" is read and "dbupdate" is written
     * when the version check runs, "dbupdate" is read again by downloadInfo, and "ratingflag" is
     * read on back press.
     */
    SharedPreferences sf_rating;
    /**
     * One editor is created in onCreate and reused by the response handler, which writes through
     * it with commit.
     */
    SharedPreferences.Editor ef_rating;
    private ImageView imggiffy;
    boolean flag;

    /**
     * Request code passed to every storage permission request and matched in
     * onRequestPermissionsResult to recognise the reply.
     */
    public static final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 0x79;
    LinearLayout mainLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is inflated into a window that
        // is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home);
        MyApplication.getInstance().trackScreenView("Home Screen");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        // Preferences and their editor are created before any network call starts, because the
        // response handler reads and writes them.
        sf_rating = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        ef_rating = sf_rating.edit();
        // Must come before the setOnClickListener calls below, which would otherwise dereference
        // null view fields.
        initViews();
        // Each feature tile follows one pattern: if the database file passes dbExists,
        // CommonActivity is started with a "from" code that tells it which feature to show, using
        // a left slide animation. Otherwise the download dialog is offered. The first three
        // features (codes 1 to 3) skip the connectivity check, so they work offline once the
        // database exists.
        bytrainll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dbExists()) {
                            Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        } else {
                            downloadInfo();
                        }

                    }
                }
        );
        betweentrainll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dbExists()) {
                            Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                            intent.putExtra("from", 2);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        } else {
                            downloadInfo();
                        }
                    }
                }
        );
        bycodell.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dbExists()) {
                            Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        } else {
                            downloadInfo();
                        }
                    }
                }
        );
        // From here on, every feature needs a connection. When offline, only a toast appears and
        // neither the database check nor the download prompt runs.
        livestaitonsll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 4);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        spoturtrainll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 5);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        trainfarell.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 6);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        // PNR feature, launched with "from" code 7.
        pnrll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 7);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        pnrll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You Need Internet Connection for this Feature.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 7);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        // Ticket availability uses "from" code 8, rescheduled trains 9 and cancelled trains 10.
        ticketavlll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 8);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        rescheduledtrainsll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 9);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        cancelledtrainsll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            Toast.makeText(HomeActivity.this, "You need internet connection for this feature", Toast.LENGTH_SHORT).show();
                        } else {
                            if (dbExists()) {
                                Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
                                intent.putExtra("from", 10);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                            } else {
                                downloadInfo();
                            }
                        }
                    }
                }
        );
        // If permission is not yet granted, permission_Storage fires a request and returns false,
        // so nothing is fetched here. The fetch happens later in onRequestPermissionsResult after
        // a grant. Both branches fetch when online. They differ only offline: a missing database
        // produces a toast, while an existing one is used silently.
        if (permission_Storage()) {
            if (!dbExists()) {
                if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
                    getCall("https://trainsdata.example/trainsinfo/V1/dbversionupdate.json");
                } else {
                    Toast.makeText(HomeActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
                    getCall("https://trainsdata.example/trainsinfo/V1/dbversionupdate.json");
                }
            }
        }


    }


    /**
     * Looks up every view by id. The casts must match the layout: three of the controls are
     * Buttons and the rest are ImageViews, so changing a widget type in the layout without
     * changing it here throws ClassCastException. Glide loads the animated GIF from a raw resource
     * into imggiffy.
     */
    public void initViews() {
        imggiffy = (ImageView) findViewById(R.id.imggiffy);
        Glide.with(this).asGif().load(R.raw.firstrawgffi).into(imggiffy);
        bytrainll = (ImageView) findViewById(R.id.bytrainll);
        bycodell = (Button) findViewById(R.id.bycodell);
        betweentrainll = (ImageView) findViewById(R.id.betweentrainll);
        spoturtrainll = (ImageView) findViewById(R.id.spoturtrainll);
        pnrll = (ImageView) findViewById(R.id.pnrll);
        ticketavlll = (Button) findViewById(R.id.ticketavlll);
        trainfarell = (ImageView) findViewById(R.id.trainfarell);
        livestaitonsll = (ImageView) findViewById(R.id.livestaitonsll);
        rescheduledtrainsll = (ImageView) findViewById(R.id.rescheduledtrainsll);
        cancelledtrainsll = (Button) findViewById(R.id.cancelledtrainsll);
        mainLL = (LinearLayout) findViewById(R.id.mainLL);
    }


    /**
     * Connectivity is checked again because onRequestPermissionsResult calls this without
     * checking. The request is a POST with no parameters and a desktop-browser User-Agent header.
     * It returns at once, and the reply is handled asynchronously by a new ResponseHandlerClass.
     */
    public void getCall(String url) {
        if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
            client.post(url, null, new ResponseHandlerClass());
        }
    }

    /**
     * Inner class, so it can use the activity's preferences, its editor and HomeActivity.this as a
     * Context.
     */
    class ResponseHandlerClass extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // An empty body is ignored: nothing is stored and no download starts.
                if (!new String(responseBody).equals("")) {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // getInt and getString throw when a key is missing or has the wrong type. That
                    // jumps to the catch below and skips every later step. A missing URL key
                    // therefore prevents both setUrl and the version check.
                    int dbVersion = jsonObject.getInt("dbversion");
                    int length = jsonObject.getInt("length");
                    String urlNew = jsonObject.getString("url");

                    // Fifteen string values are read in this fixed order and handed to
                    // MyApplication before the version comparison.
                    MyApplication.setUrls(HomeActivity.this, jsonObject.getString("cancel_train"), jsonObject.getString("cancel_train_flag"),
                            jsonObject.getString("redirect_train"), jsonObject.getString("redirect_train_flag"), jsonObject.getString("live_station"),
                            jsonObject.getString("live_station_flag"),
                            jsonObject.getString("irctc"), jsonObject.getString("irctc_flag"), jsonObject.getString("pnr_url"),
                            jsonObject.getString("pnr_flag"), jsonObject.getString("ads"), jsonObject.getString("cancel_train_flag_new"),
                            jsonObject.getString("redirect_train_flag_new"), jsonObject.getString("live_station_flag_new"), jsonObject.getString("seat_avail"));


                    MyApplication.setUrl(HomeActivity.this, urlNew, length);
                    // The served version is compared with "dbversion", which defaults to 0. For
                    // example, server 5 with nothing stored gives 5 != 0, so "dbupdate" becomes 5
                    // and DownloadDB starts with 5. When the values are equal, no download is
                    // attempted.
                    if (dbVersion != sf_rating.getInt("dbversion", 0)) {
                        ef_rating.putInt("dbupdate", dbVersion);
                        // commit writes synchronously, so "dbupdate" is persisted before
                        // DownloadDB starts and before any later downloadInfo reads it.
                        ef_rating.commit();
                        if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
                            new DownloadDB(HomeActivity.this, dbVersion).execute();
                        } else {
                            Toast.makeText(HomeActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * HTTP and network failures are ignored: no toast, no retry, and nothing is stored or
         * downloaded.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }

    /**
     * When permission is missing, calling this fires another permission request and shows no
     * dialog. So a click without permission asks twice, once from dbExists and once here, and
     * leaves the user on the home screen.
     */
    public void downloadInfo() {
        if (permission_Storage()) {
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.download_info_alert);
            dialog.show();
            TextView title = (TextView) dialog.findViewById(R.id.alert_title);
            TextView message = (TextView) dialog.findViewById(R.id.message);
            title.setText("DataBase");
            message.setText("Oops! DataBase not exists, Please download it.");
            Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (MyApplication.isConnectingToInternet(HomeActivity.this)) {
                        // The default of 1 applies when no version check has ever succeeded, so
                        // the download still gets a version number.
                        new DownloadDB(HomeActivity.this, sf_rating.getInt("dbupdate", 1)).execute();
                    } else {
                        Toast.makeText(HomeActivity.this, "Oops! Please check internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Returns true only when write-external-storage is already granted. Otherwise both branches
     * fire the same system request and return false at once. The user's answer arrives later in
     * onRequestPermissionsResult, so callers must treat false as "not yet" rather than "denied".
     */
    public boolean permission_Storage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
                return false;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
                return false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so only the first result is checked. An empty
        // array, which Android delivers when the prompt is interrupted, counts as not granted.
        if (requestCode == REQUEST_CODE_ASK_STORAGE_PERMISSIONS) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant retries the version fetch that onCreate skipped. Callbacks for a
                // previously blocked feature click are not replayed, so the user must tap again.
                getCall("https://trainsdata.example/trainsinfo/V1/dbversionupdate.json");
            }
        }
    }

    /**
     * Returns true only with storage permission, an existing file and a size of at least 6 MB.
     * Without permission it also fires a permission request as a side effect.
     */
    public boolean dbExists() {
        if (permission_Storage()) {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OIRWTT/trainDataBase.db");
            if (f.exists()) {
                // A database smaller than 6 MB is treated as missing or incomplete
                long file_size = f.length();
                // Worked example: 5,242,880 bytes is 5120 KB, which is 5.0 MB and returns false.
                // 6,291,456 bytes is exactly 6.0 MB, which is not below 6, so it returns true.
                double fileSizeInKB = file_size / 1024.0;
                double fileSizeInMB = fileSizeInKB / 1024;
                if (fileSizeInMB < 6) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (flag || sf_rating.getBoolean("ratingflag", false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
