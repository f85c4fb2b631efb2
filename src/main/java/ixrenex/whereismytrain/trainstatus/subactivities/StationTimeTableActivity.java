/*
 * Shows one train's stops as a list. onCreate takes the train number from the intent and passes it
 * to showStations, which reads the stops from the local database and then either shows the
 * inherited error view with a message or gives the rows to TimeTableAdapter. The adapter inflates
 * one row layout per item and fills its four text views from the Stations object at that position.
 * Because showStations can be overridden and is called from onCreate, a subclass can replace the
 * data source and keep this screen setup.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.pojo.Stations;
import ixrenex.whereismytrain.trainstatus.utils.DataBaseHelper;

import java.util.List;

/**
 * The timetable of the train in the "trainnumber" extra, from the local database.
 */
public class StationTimeTableActivity extends ListScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStations(getIntent().getStringExtra("trainnumber"));
    }

    /**
     * Lists the stops from the local database. StationTimeTableActivityOnline asks the server.
     */
    void showStations(String trainnumber) {
        List<Stations> dbList = new DataBaseHelper(this).getStationsByTrainNumber(trainnumber);
        // An empty result shows the error and sets no adapter, so the list stays blank.
        if (dbList.size() == 0) {
            errorLL.setVisibility(View.VISIBLE);
            error_txtvw.setText("No Stations Found..");
        } else {
            mRecyclerView.setAdapter(new TimeTableAdapter(dbList));
        }
    }

    static class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {
        List<Stations> dbList;

        TimeTableAdapter(List<Stations> dbList) {
            this.dbList = dbList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timetable_item_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Stations station = dbList.get(position);
            // For a station named Devgarh with code DVG this shows "Devgarh (DVG)". A halt of 5
            // shows "Halt 5 min" and a distance of 120 shows "120 Kms".
            holder.name.setText(station.getStationname() + " (" + station.getStationcode() + ")");
            holder.time.setText(station.getTime());
            holder.halt.setText("Halt " + station.getHalt() + " min");
            holder.distance.setText(station.getDistance() + " Kms");
        }

        @Override
        public int getItemCount() {
            return dbList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, time, halt, distance;

            ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tt_name);
                time = view.findViewById(R.id.tt_time);
                halt = view.findViewById(R.id.tt_halt);
                distance = view.findViewById(R.id.tt_distance);
            }
        }
    }
}
