/*
 * Loads a train's stops from a server instead of the local database by overriding showStations.
 * showStations keeps the train number in a field and starts DatService. The task's doInBackground
 * posts the number and collects the reply text, and its onPostExecute parses the stations array
 * out of the JSON and shows it through OnlineTimeTableAdapter. The progress dialog is shown before
 * the request and hidden when the reply arrives.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.adapter.OnlineTimeTableAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.OnlineStations;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The timetable of the train in the "trainnumber" extra, from traininfo.php's schedule.
 */
public class StationTimeTableActivityOnline extends StationTimeTableActivity {
    ViewDialog viewDialog;
    String trainnumber = "";

    @Override
    void showStations(String trainnumber) {
        viewDialog = new ViewDialog(this);
        // Kept in a field because the inner task reads it from its background thread.
        this.trainnumber = trainnumber;
        new DatService().execute();
    }

    public class DatService extends AsyncTask<Void, Integer, String> {

        @Override
        public void onPreExecute() {
            viewDialog.showDialog();
        }

        @Override
        public String doInBackground(Void... params) {
            // Stays empty on any exception or non-OK status. new JSONArray then throws on the
            // empty text in onPostExecute, and the toast is shown.
            String result = "";
            try {
                HttpURLConnection con = (HttpURLConnection) new URL("http://api.example/trainsinfo/V1/traininfo.php").openConnection();
                // Both limits are in milliseconds, so each is 90 seconds.
                con.setReadTimeout(90000);
                con.setConnectTimeout(90000);
                // Enabling output makes HttpURLConnection send a POST.
                con.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                // Without a date the server answers with the timetable alone.
                writer.write("trainNum=" + URLEncoder.encode(trainnumber, "UTF-8"));
                writer.close();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // Lines are trimmed and joined with no separator, so the line breaks of
                        // the reply are dropped.
                        result += inputLine.trim();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String response) {
            // The UI is touched only while the activity is not finishing.
            if (!isFinishing()) {
                viewDialog.hideDialog();
                try {
                    // Expects a reply shaped like [{"trainSchedule":{"stations":[...]}}]. Only the
                    // first element of the top-level array is read.
                    JSONArray jsonArray = new JSONArray(response).getJSONObject(0).getJSONObject("trainSchedule").getJSONArray("stations");
                    List<OnlineStations> dbList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dbList.add(new Gson().fromJson(jsonArray.get(i).toString(), OnlineStations.class));
                    }
                    mRecyclerView.setAdapter(new OnlineTimeTableAdapter(StationTimeTableActivityOnline.this, dbList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StationTimeTableActivityOnline.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
