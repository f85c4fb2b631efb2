/*
 * Shows the app's built-in version number next to a last-known store version kept in default
 * shared preferences, and lets the user refresh that store version or open the store listing.
 * onCreateView reads the saved "playstoreversion" and "updateddate" values and enables the upgrade
 * button only when the saved version is greater than the built-in one. The check button starts
 * DatService, which downloads a JSON document on a background thread. Back on the main thread it
 * saves the new values, updates the labels and calls alertInfo, and inputStreamToString turns the
 * downloaded stream into text.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class SettingsFragment extends Fragment {
    View view;
    TextView currentversion, playstoreversion, updateddate;
    Button check, upgrade;
    /**
     * playstoreversonCode is rewritten by DatService after each successful check; versionCode is
     * set once in onCreateView and not changed anywhere else in this class.
     */
    public int playstoreversonCode, versionCode;
    SharedPreferences preferences;
    ViewDialog viewDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.settings, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        viewDialog = new ViewDialog(getActivity());
        versionCode = 20;
        // The default equals versionCode, so before any successful check the two match and the
        // upgrade button stays disabled.
        playstoreversonCode = preferences.getInt("playstoreversion", 20);
        currentversion = view.findViewById(R.id.curentversion);
        playstoreversion = view.findViewById(R.id.playstoreversion);
        updateddate = view.findViewById(R.id.updateddate);
        check = view.findViewById(R.id.check);
        upgrade = view.findViewById(R.id.upgrad);
        currentversion.setText(versionCode + "");
        playstoreversion.setText(playstoreversonCode + "");
        // An empty saved date means no check has stored one yet, so the bundled release date
        // string is shown instead.
        if (preferences.getString("updateddate", "").equals("")) {
            updateddate.setText(R.string.releasedate);
        } else {
            updateddate.setText(preferences.getString("updateddate", ""));
        }
        // Example: a saved store version of 25 against the built-in 20 enables the button; 20
        // against 20 disables it.
        if (playstoreversonCode > versionCode) {
            upgrade.setEnabled(true);
        } else {
            upgrade.setEnabled(false);
        }
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ourPackageName = getActivity().getPackageName();
                if (MyApplication.isConnectingToInternet(getActivity())) {
                    try {
                        // The market: scheme opens an installed store app; when no activity
                        // handles it, the catch falls back to the web listing for the same package
                        // id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ourPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ourPackageName)));
                    }
                } else {
                    Toast.makeText(getActivity(), "You need internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first so no task or progress dialog is started while
                // offline.
                if (MyApplication.isConnectingToInternet(getActivity())) {
                    new DatService().execute();
                } else {
                    Toast.makeText(getActivity(), "You need internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    /**
     * Runs the version lookup off the main thread; onPreExecute shows the progress dialog, and
     * onPostExecute hides it and applies the result, both on the main thread.
     */
    public class DatService extends AsyncTask<Void, Integer, String> {
        String result = "";

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            viewDialog.showDialog();
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                URL url = new URL(
                        "http://updates.example/trainsinfo/V1/update_oirtt.json");
                try (InputStream in = url.openConnection().getInputStream()) {
                    result = inputStreamToString(in);
                }
            } catch (Exception e) {
                // Any failure, from building the URL to reading the body, is reported as the empty
                // string, which onPostExecute treats as a failed check.
                result = "";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String response) {
            // Returns before touching views or preferences when the fragment is detached or its
            // activity is closing, so the result is dropped and the dialog is not hidden through
            // this path.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            viewDialog.hideDialog();
            if (!response.equals("")) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // versioncode arrives as a string and is parsed. A missing key or a
                    // non-numeric value goes to the outer catch, which says so and stores nothing.
                    playstoreversonCode = Integer.parseInt(jo.getString("versioncode"));
                    playstoreversion.setText(playstoreversonCode + "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("playstoreversion", playstoreversonCode);
                    // The date is optional: if the key is absent, the bundled release date is
                    // saved and shown instead, while the version already put in the editor is
                    // still kept.
                    try {
                        editor.putString("updateddate", jo.getString("updateddate"));
                        updateddate.setText(jo.getString("updateddate"));
                    } catch (Exception e) {
                        editor.putString("updateddate", getString(R.string.releasedate));
                        updateddate.setText(R.string.releasedate);
                    }
                    // commit writes both keys synchronously on the main thread, so the next
                    // onCreateView reads the new values.
                    editor.commit();
                    // The third argument to alertInfo decides whether its OK button also opens the
                    // store listing: 1 when a newer version was found, 0 otherwise.
                    if (playstoreversonCode > versionCode) {
                        alertInfo("Upgrade", "New Update is available. Please upgrade to latest version.", 1);
                        upgrade.setEnabled(true);
                    } else {
                        alertInfo("Upgrade", "You have the latest version of application", 0);
                        upgrade.setEnabled(false);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a title-less custom dialog with the given header and message; when version is 1, OK
     * also opens the store listing, and any other value only dismisses the dialog.
     */
    public void alertInfo(String header, String Message, final int version) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_alert);
        dialog.show();
        TextView headermsg = dialog.findViewById(R.id.alert_title);
        headermsg.setText(header);
        TextView msg = dialog.findViewById(R.id.message);
        msg.setText(Message);
        Button ok = dialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (version == 1) {
                    String ourPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ourPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ourPackageName)));
                    }
                }

            }
        });
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, then decodes the
     * collected bytes with the platform default charset; an empty stream yields an empty string.
     * The caller's try-with-resources closes the stream, not this method.
     */
    public String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = is.read(data, 0, 1024)) != -1)
            bos.write(data, 0, count);
        return bos.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracker each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Settings Fragment");
    }
}
