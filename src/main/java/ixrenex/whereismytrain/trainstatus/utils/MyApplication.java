/*
 * Application subclass that on start installs multidex and caches the default shared preferences.
 * It also stores an uppercase MD5 hex of the Android ID as deviceId, fills a code-to-name map of
 * train classes and creates the history database helper. Most other members are static. Setter and
 * getter pairs over the default preferences hold service URLs, flags and a file length. Each
 * getter reloads the preferences from its Context and falls back to a fixed default when the key
 * is absent. The other helpers check connectivity, hash strings, show a date picker that writes
 * dd/MM/yyyy into a field, and save a view as a JPEG that is then offered through a share chooser.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {
    public static final String TAG = MyApplication.class
            .getSimpleName();
    /**
     * Both values are passed to LocalDB. Raising the version is what makes SQLiteOpenHelper call
     * onUpgrade on an existing database file.
     */
    String DATABASE_NAME = "localdatabase.db";
    int DATABASE_VERSION = 2;
    LocalDB dbManager;
    private static MyApplication mInstance;
    /**
     * This handle is shared. onCreate sets it, and every static getter and setter below first
     * overwrites it with the default preferences of its own Context, so those methods do not
     * depend on onCreate having run.
     */
    public static SharedPreferences preferences;
    SharedPreferences.Editor ef_rating;
    public static HashMap<String,String> trainClasses;
    /**
     * Stays empty until onCreate replaces it with the hashed Android ID.
     */
    public static String deviceId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ef_rating = preferences.edit();
        // The Android ID is hashed by md5 below and uppercased, giving 32 hex characters. If the
        // MD5 algorithm is unavailable, md5 returns an empty string and deviceId stays empty.
        deviceId = md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        // Keys are short class codes and values are display names. A code missing from the map
        // gives null from get, so lookups need their own fallback.
        trainClasses = new HashMap<>();
        trainClasses.put("DMU","DMU");
        trainClasses.put("DRNT","DURONTO");
        trainClasses.put("EMU","EMU");
        trainClasses.put("GBR","GARIB RATH");
        trainClasses.put("HSP","HOLIDAY SPL");
        trainClasses.put("JSH","JANSHATABDI");
        trainClasses.put("LUX","LUXURY");
        trainClasses.put("MEMU","MEMU");
        trainClasses.put("MEX","MAIL EXP");
        trainClasses.put("MMTS","MMTS");
        trainClasses.put("PAS","PASSENGER");
        trainClasses.put("PRUM","PREMIUM");
        trainClasses.put("RAJ","RAJDHANI");
        trainClasses.put("RBUS","RBUS");
        trainClasses.put("SHT","SHATABDI");
        trainClasses.put("SUB","SUBURBAN");
        trainClasses.put("SUF","SUPERFAST");
        trainClasses.put("SUVD","SUVIDHA");
        trainClasses.put("T18","T18");
        // Only builds the helper; SQLiteOpenHelper opens or creates the database file on the first
        // getReadableDatabase or getWritableDatabase call.
        getLocalDB();
    }



    /**
     * onCreate calls this first, so every later caller gets the same helper and the same
     * underlying connection.
     */
    public LocalDB getLocalDB() {
        if (dbManager == null) {
            dbManager = new LocalDB(this, DATABASE_NAME, null,
                    DATABASE_VERSION);
        }
        return dbManager;
    }

    /**
     * Stores url and length through one editor so a single commit saves both. getUrl and
     * getFileLength read them back, with N and a fixed number as fallbacks.
     */
    public static void setUrl(Context ctx, String url, int length) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ef_rating = preferences.edit();

        ef_rating.putString("url", url);
        ef_rating.putInt("length", length);

        // commit writes synchronously on the calling thread and returns only after the values are
        // stored.
        ef_rating.commit();
    }

    /**
     * All fifteen keys go through one editor and one commit, so they are stored together. Each key
     * is read by the getter for the same setting, for example live_url by getLiveUrl. The key pnr
     * is read by getPNRUrl and pnr_flag by getPNRFlag.
     */
    public static void setUrls(Context ctx, String cancel_url, String cancel_flag,
                               String redirect_url, String redirect_flag,
                               String live_url, String live_url_flag,
                               String irctc_url, String irctc_url_flag,
                               String pnr, String pnr_flag, String ads,
                               String cancel_flag_new, String redirect_flag_new,
                               String live_url_flag_new, String seat_avail) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ef_rating = preferences.edit();

        ef_rating.putString("cancel_url", cancel_url);
        ef_rating.putString("cancel_flag", cancel_flag);
        ef_rating.putString("redirect_url", redirect_url);
        ef_rating.putString("redirect_flag", redirect_flag);
        ef_rating.putString("live_url", live_url);
        ef_rating.putString("live_url_flag", live_url_flag);
        ef_rating.putString("irctc_url", irctc_url);
        ef_rating.putString("irctc_url_flag", irctc_url_flag);
        ef_rating.putString("pnr", pnr);
        ef_rating.putString("pnr_flag", pnr_flag);
        ef_rating.putString("ads", ads);
        ef_rating.putString("cancel_flag_new", cancel_flag_new);
        ef_rating.putString("redirect_flag_new", redirect_flag_new);
        ef_rating.putString("live_url_flag_new", live_url_flag_new);
        ef_rating.putString("seat_avail", seat_avail);
        ef_rating.commit();
    }

    public static String getAds(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The fallback here is Y, while most other flag getters fall back to N.
        String flag = preferences.getString("ads","Y");
        return flag;
    }
    public static String getCanUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Each URL getter returns its built-in address until setUrls has stored a value under its
        // key.
        String url = preferences.getString("cancel_url", "https://enquiry.indianrail.gov.in/xyzabc/CancelledTrains");
        return url;
    }
    public static String getCanFlag(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("cancel_flag", "N");
        return flag;
    }
    public static String getCanFlagNew(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("cancel_flag_new", "N");
        return flag;
    }
    public static String getReDirectUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("redirect_url", "https://enquiry.indianrail.gov.in/xyzabc/RescheduledTrains");
        return url;
    }
    public static String getReDirectFlag(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("redirect_flag", "N");
        return flag;
    }
    public static String getSeatAvail(Context ctx){
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("seat_avail",
                "http://www.indianrail.gov.in/enquiry/TBIS/TrainBetweenImportantStations.html?locale=en");
        return url;
    }
    public static String getReDirectFlagnew(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("redirect_flag_new", "N");
        return flag;
    }
    public static String getLiveUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("live_url", "https://enquiry.indianrail.gov.in/xyzabc/e_liveStation.jsp");
        return url;
    }
    public static String getLiveFlag(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("live_url_flag", "N");
        return flag;
    }
    public static String getLiveFlagNew(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("live_url_flag_new", "N");
        return flag;
    }
    public static String getIrctUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("irctc_url", "https://www.irctc.co.in/");
        return url;
    }

    public static String getIrctcFlag(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String flag = preferences.getString("irctc_url_flag", "N");
        return flag;
    }

    public static String getPNRUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("pnr", "http://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html");
        return url;
    }
    public static String getPNRFlag(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Unlike the other flag getters, the fallback for pnr_flag is an address string rather
        // than N.
        String url = preferences.getString("pnr_flag", "http://www.trainsdata.example/trainV2/trainsDB.db");
        return url;
    }

    public static String getUrl(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String url = preferences.getString("url", "N");
        return url;
    }

    public static int getFileLength(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Falls back to a fixed length until setUrl has stored one.
        int length = preferences.getInt("length", 8182784);
        return length;
    }

    public static boolean getDbUpdate(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Reads the boolean updateflag with false as the fallback; updateDB below writes a
        // different key, the integer version.
        boolean flag = preferences.getBoolean("updateflag", false);
        return flag;
    }

    public static void updateDB(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ef_rating = preferences.edit();

        ef_rating.putInt("version", 20);
        ef_rating.commit();
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state.
     * A null manager or a null array gives false. A connected link does not prove that a remote
     * server is reachable.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Hashes the default-charset bytes of s and writes each of the 16 digest bytes as two
     * lowercase hex digits, giving 32 characters. Masking with 0xFF stops negative bytes from
     * sign-extending, so byte -1 becomes ff rather than ffffffff, and a one-digit value such as a
     * is padded to 0a. Returns an empty string only when MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the instance stored in onCreate, or null if the application has not been created
     * yet.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Category", screenName);
        bundle.putString("Action", screenName);
        bundle.putString("Label", screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("Category", category);
        bundle.putString("Action", action);
        bundle.putString("Label", label);
    }
    /**
     * Opens the picker on the date already in et when that text parses as dd/MM/yyyy, and
     * otherwise on today; a parse failure is only logged. On selection it sets the year, month and
     * day on the caller's cal, leaving its time of day as it was. It then writes that date back
     * into et in the same pattern, so reopening starts from the chosen day.
     */
    public static void datePickerDialog(Context ctx, final EditText et,final Calendar cal,TextView tv) {
        Calendar c = Calendar.getInstance();

        if (et.getText().toString().length() > 0) {
            try {
                c.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(et.getText().toString()));   // Throws ParseException
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it can be set directly; March
                // arrives as 2. The dialog below is likewise given the zero-based month from c.
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                et.setText(sdf.format(cal.getTime()));

            }

        };

        DatePickerDialog cpd = new DatePickerDialog(ctx,date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        cpd.setTitle("Select Date");
        cpd.show();

    }
    /**
     * The image goes to the external storage root, named from the time to the second. ctx must be an
     * Activity; otherwise the cast fails and the catch below swallows it.
     */
    public static void takeScreenshot(Context ctx,View view) {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // create bitmap screen capture
            Bitmap bitmap = getBitmapFromView(view,view.getHeight(), view.getWidth());


            // The file name is built from now, the same instant taken at the start, so it does not
            // depend on how long the capture takes.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + android.text.format.DateFormat.format("yyyy-MM-dd_HH-mm-ss", now) + ".jpg";
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // The inner finally closes the stream even when compression fails, before the outer
            // catch handles the error.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            // Sharing starts an activity from ctx, so it is skipped while the Activity is
            // finishing; the saved file stays on disk either way.
            if (!((Activity)ctx).isFinishing()) {
                shareImage(ctx, imageFile);

            }
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }

    }
    /**
     * Paints the view's background first, or white when it has none. A JPEG has no alpha channel,
     * so transparent areas would otherwise not keep the screen's look.
     */
    private static Bitmap getBitmapFromView(View view,int height,int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }
    public static void shareImage(Context ctx,File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri photoURI = null;
        // From Android N onward, a content URI from the FileProvider with this authority is used,
        // because exposing a file URI to another app there raises FileUriExposedException. Older
        // versions get a plain file URI. The provider must be declared with this authority and a
        // path that covers the file.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            photoURI = FileProvider.getUriForFile(ctx, "ixrenex.whereismytrain.trainstatus.provider", file);
        else
            photoURI = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Indian Railway TimeTable");
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text extra carries a store link built from the package name, sent alongside the
        // image.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+ctx.getPackageName());
        intent.setType("image/*");
        ctx.startActivity(Intent.createChooser(intent, "Share with"));
    }
}
