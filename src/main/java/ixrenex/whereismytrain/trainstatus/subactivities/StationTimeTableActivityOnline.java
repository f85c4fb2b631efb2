package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.adapter.OnlineTimeTableAdapter;
import ixrenex.whereismytrain.trainstatus.pojo.OnlineStations;
import ixrenex.whereismytrain.trainstatus.utils.ViewDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The timetable of the train in the "trainnumber" extra, from traininfo.php's schedule for today.
 */
public class StationTimeTableActivityOnline extends AppCompatActivity {
    TextView header, error_txtvw;
    RecyclerView mRecyclerView;
    LinearLayout errorLL;
    ViewDialog viewDialog;
    String trainnumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.livestationslist_activity);
        viewDialog = new ViewDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        header = toolbar.findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        header.setText(getIntent().getStringExtra("title"));
        trainnumber = getIntent().getStringExtra("trainnumber");
        mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        errorLL = findViewById(R.id.errorLL);
        error_txtvw = findViewById(R.id.error_txtvw);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new DatService().execute();
    }

    public class DatService extends AsyncTask<Void, Integer, String> {

        @Override
        public void onPreExecute() {
            viewDialog.showDialog();
        }

        @Override
        public String doInBackground(Void... params) {
            String result = "";
            try {
                HttpURLConnection con = (HttpURLConnection) new URL("http://api.example/trainsinfo/V1/traininfo.php").openConnection();
                con.setReadTimeout(90000);
                con.setConnectTimeout(90000);
                // Enabling output makes HttpURLConnection send a POST.
                con.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                writer.write("trainNum=" + URLEncoder.encode(trainnumber, "UTF-8") + "&date="
                        + URLEncoder.encode(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()), "UTF-8"));
                writer.close();
                if (con.getResponseCode() == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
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
            if (!isFinishing()) {
                viewDialog.hideDialog();
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array means the train does not run today.
                    if (array.length() == 0) {
                        errorLL.setVisibility(View.VISIBLE);
                        error_txtvw.setText("Train not running on this date");
                    } else {
                        JSONArray jsonArray = array.getJSONObject(0).getJSONObject("trainSchedule").getJSONArray("stations");
                        List<OnlineStations> dbList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dbList.add(new Gson().fromJson(jsonArray.get(i).toString(), OnlineStations.class));
                        }
                        mRecyclerView.setAdapter(new OnlineTimeTableAdapter(StationTimeTableActivityOnline.this, dbList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StationTimeTableActivityOnline.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
