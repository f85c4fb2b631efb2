/*
 * Supplies station suggestions for an autocomplete field, showing each row's "station" value. A
 * tapped row writes its choice into the field and into static fields of one of three fragments.
 * The target is picked in order: a nonzero from means LiveStationsFragment, then flag means
 * SpotYourTrainFragment, then type "src" fills the source fields of TimeTableBTWStationsFragment
 * and moves focus on, and anything else fills its destination fields. The field that receives the
 * text is found by the resource id passed to the constructor, so that id must name a
 * TextInputAutoCompleteTextView in the activity.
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
import ixrenex.whereismytrain.trainstatus.fragments.LiveStationsFragment;
import ixrenex.whereismytrain.trainstatus.fragments.SpotYourTrainFragment;
import ixrenex.whereismytrain.trainstatus.fragments.TimeTableBTWStationsFragment;
import ixrenex.whereismytrain.trainstatus.utils.TextInputAutoCompleteTextView;

import java.util.HashMap;
import java.util.List;

public class CustomAutoCompleteAdapter extends ArrayAdapter<HashMap<String,String>> {

    public Activity activity;
    public List<HashMap<String,String>> data;
    private LayoutInflater inflater = null;
    String type = "";
    int textview;
    boolean flag;
    TextInputAutoCompleteTextView tv;
    TextInputAutoCompleteTextView autoCompleteTextView;
    TextView textView;
    int from;

    /**
     * resouceId serves twice: ArrayAdapter gets it as its resource, and the click handler finds it
     * in the activity as the field to fill; only this constructor sets from.
     */
    public CustomAutoCompleteAdapter(Activity context, int resouceId, List<HashMap<String,String>> objects, String type, boolean flag, int from, TextView textView) {
        super(context, resouceId, objects);
        this.activity = context;
        this.data = objects;
        this.type = type;
        this.textview = resouceId;
        this.flag = flag;
        this.from = from;
        this.textView = textView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves from at 0 and autoCompleteTextView unset, so taps take the flag, src or destination
     * path; the src path focuses autoCompleteTextView, which only the third constructor supplies.
     */
    public CustomAutoCompleteAdapter(Activity context, int resouceId, List<HashMap<String,String>> objects, String type, boolean flag, TextView textView) {
        super(context, resouceId, objects);
        this.activity = context;
        this.data = objects;
        this.type = type;
        this.textview = resouceId;
        this.flag = flag;
        this.textView = textView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps liveStationsSrcET as the field that gets focus after a source pick; from stays 0.
     */
    public CustomAutoCompleteAdapter(Activity context, int resouceId, List<HashMap<String,String>> objects, String type, boolean flag, TextInputAutoCompleteTextView liveStationsSrcET, TextView textView) {
        super(context, resouceId, objects);
        this.activity = context;
        this.data = objects;
        this.type = type;
        this.textview = resouceId;
        this.flag = flag;
        this.textView = textView;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.autoCompleteTextView=liveStationsSrcET;
    }

    /**
     * Size comes from the same list getView reads, so every position it receives indexes data.
     */
    public int getCount() {
        return data.size();
    }

    public HashMap<String,String> getCurrentStation(int position) {
        return data.get(position);
    }

    /**
     * Removes from the backing list only; the caller must call notifyDataSetChanged before the
     * dropdown shows the change.
     */
    public void  removeItem(int position){
        data.remove(position);
    }

    public static class ViewHolder {
        public TextView stationname;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its TextView is cached in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.stationname = (TextView) convertView.findViewById(R.id.station_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

            // A row with no "station" key shows empty text.
            holder.stationname.setText(data.get(position).get("station"));

        // A new listener is set on each bind and reads data at this position when clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each click from the activity's views, by the id passed to the
                // constructor.
                tv = (TextInputAutoCompleteTextView)activity.findViewById(textview);
                String getId = data.get(position).get("id");
                String getText = data.get(position).get("station");
                String getTextCode = data.get(position).get("station_code");
                // A null station name is written as an empty string.
                tv.setText(getText != null ? getText : "");


                // The checks run in this order, so a nonzero from wins over flag, and flag wins
                // over type.
                if (from!= 0){
                    if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                 // Stores the station name, getText, into LiveStationsFragment.src_stationcode.
                 LiveStationsFragment.src_stationcode=  getText;
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard through the window token of the currently focused view.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }else   if(flag){
                    if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    SpotYourTrainFragment.src_name = getText;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } else if (type.equals("src")) {
                    if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    // A source pick stores id, name and code, then moves focus to the second field
                    // instead of hiding the keyboard.
                    TimeTableBTWStationsFragment.src_stationcode = getId;
                    TimeTableBTWStationsFragment.src_name = getText;
                    TimeTableBTWStationsFragment.src_name_code = getTextCode;
                    autoCompleteTextView.requestFocus();

                } else {
                    if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                    }

                    // Any type other than "src" is treated as the destination.
                    TimeTableBTWStationsFragment.dst_stationcode = getId;
                    TimeTableBTWStationsFragment.dst_name = getText;
                    TimeTableBTWStationsFragment.dst_name_code = getTextCode;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                }
                // Closes the suggestion list after every path.
                tv.dismissDropDown();

            }
        });

        return convertView;
    }

    /**
     * Positions double as ids, so the id of a row changes when an earlier row is removed.
     */
    public long getItemId(int position) {
        return position;
    }
}
