/*
 * Offers three railway helplines. Tapping a row opens the phone dialer with that line's number
 * already entered. Tapping the row's info icon opens a small dialog with the line's name and
 * purpose. onResume reports the screen view to the app's tracker.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

public class HelpLineFragment extends Fragment{
    View view;
    /**
     * Each row dials a number and each matching icon shows that row's details. The views are only
     * found here and wired up in onCreateView.
     */
    LinearLayout enquiryLL,securityLL,cusotmerhlLL;
    ImageView enquiryIV,securityIV,cusotmerhlIV;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.helpline, container, false);
        enquiryLL=(LinearLayout)view.findViewById(R.id.enquiryLL);
        securityLL=(LinearLayout)view.findViewById(R.id.security_LL);
        cusotmerhlLL=(LinearLayout)view.findViewById(R.id.customerhelplineLL);
        enquiryIV=(ImageView)view.findViewById(R.id.enquiryinfo);
        securityIV=(ImageView)view.findViewById(R.id.securityinfo);
        cusotmerhlIV=(ImageView)view.findViewById(R.id.customerinfo);
        enquiryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("139");
            }
        });
        cusotmerhlLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("138");
            }
        });
        securityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("182");
            }
        });
        enquiryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alertInfo("Railway Enquiry HelpLine", "For PNR status, Accomadation, Fare enquiry, Current train running status");
            }
        });
        cusotmerhlIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInfo("Customer HelpLine", "For Medical emergency, Coach maintainance,food and catering related etc");
            }
        });
        securityIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertInfo("Security HelpLine", "For assitance to passengers in the events of thefts, harassment, pickpocketing or other criminal incidents on rail premises");
            }
        });
        return view;
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not place
     * the call; the user still presses call.
     */
    public void call(String n) {
        String number = "tel:"+n;
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(number));
        startActivity(callIntent);
    }

    /**
     * Builds a custom dialog from the info_alert layout and fills in its title and message. The OK
     * button closes it. Title and message come from the caller, so one method serves all three
     * icons.
     */
    public void alertInfo(String title, String message){
        final Dialog dialogInfo = new Dialog(getActivity());
        // The no-title window feature has to be requested before setContentView, otherwise the
        // platform throws.
        dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInfo.setContentView(R.layout.info_alert);
        dialogInfo.show();
        // The views are looked up on the dialog, since they belong to its content layout, not to
        // the fragment's view.
        TextView alert_title = (TextView) dialogInfo.findViewById(R.id.alert_title);
        TextView message_info = (TextView) dialogInfo.findViewById(R.id.message);
        alert_title.setText(title);
        message_info.setText(message);
        Button btn_ok = (Button) dialogInfo.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("HelpLine Fragment");
    }
}
