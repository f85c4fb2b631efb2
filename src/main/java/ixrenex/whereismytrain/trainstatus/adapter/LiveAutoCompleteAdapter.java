/*
 * Drop-down adapter for a station autocomplete field, where each row is a map with a "station"
 * name and an "id" code. Picking a row writes the name into the autocomplete view found in the
 * activity by id and hides an optional helper text view. It then hands the choice to
 * SeatAvailFragment, SpotYourTrainFragment or TimeTableBTWStationsFragment through static members,
 * checking from, then flag, then type. Finally it hides the soft keyboard and closes the
 * drop-down. The six-argument constructor leaves from at 0, so its adapters route only by flag and
 * type.
 */
package ixrenex.whereismytrain.trainstatus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.fragments.SeatAvailFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SpotYourTrainFragment;
import ixrenex.whereismytrain.trainstatus.fragments.TimeTableBTWStationsFragment;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;

import java.util.HashMap;
import java.util.List;

public class LiveAutoCompleteAdapter extends ArrayAdapter<HashMap<String, String>> {

    public Activity activity;
    public List<HashMap<String, String>> data;
    /**
     * Resource id given to the superclass, also used at click time to find the autocomplete view
     * in the activity.
     */
    int textview;
    boolean flag;
    String type = "";
    int from = 0;
    TextInputAutoCompleteTextView tv;
    TextView textView;
    private LayoutInflater inflater = null;

    /**
     * A nonzero from sends every selection to SeatAvailFragment, whatever flag and type are.
     */
    public LiveAutoCompleteAdapter(Activity a, int textViewResourceId,
                                   List<HashMap<String, String>> d, String t, boolean per, int from, TextView textV) {
        super(a, textViewResourceId, d);
        this.activity = a;
        this.data = d;
        this.type = t;
        this.textview = textViewResourceId;
        this.flag = per;
        this.from = from;
        this.textView = textV;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LiveAutoCompleteAdapter(Activity a, int textViewResourceId,
                                   List<HashMap<String, String>> d, String t, boolean per, TextView textV) {
        super(a, textViewResourceId, d);
        this.activity = a;
        this.data = d;
        this.type = t;
        this.textview = textViewResourceId;
        this.textView = textV;
        this.flag = per;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The count is read from data, so an item removed with removeItem is gone from the next count.
     */
    public int getCount() {
        return data.size();
    }

    public HashMap<String, String> getCurrentStation(int position) {
        return data.get(position);
    }

    public void removeItem(int position) {
        data.remove(position);
    }

    /**
     * The item id is just the position, so ids change when an earlier item is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView stationname;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // The holder is stored as the view's tag so a recycled row skips findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();

            holder.stationname = vi.findViewById(R.id.station_name);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.stationname.setText(data.get(position).get("station"));

        // A new listener is set on every getView so a recycled row captures its current position.
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {

                tv = activity.findViewById(textview);
                String code = data.get(position).get("id");
                String stationName = data.get(position).get("station");
                // A missing name becomes an empty string before it reaches the text field and the
                // fragment members; the code may still be null.
                if (stationName == null) {
                    stationName = "";
                }

                tv.setText(stationName);
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                if (from != 0) {
                    SeatAvailFragment.sourceFill(stationName);
                } else if (flag) {
                    SpotYourTrainFragment.src_name = stationName;
                } else if (type.equals("src")) {
                    TimeTableBTWStationsFragment.src_stationcode = code;
                    TimeTableBTWStationsFragment.src_name = stationName;
                } else {
                    TimeTableBTWStationsFragment.dst_stationcode = code;
                    TimeTableBTWStationsFragment.dst_name = stationName;
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the token of whichever view currently has focus in
                // the activity.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                tv.dismissDropDown();

            }
        });
        return vi;
    }
}
