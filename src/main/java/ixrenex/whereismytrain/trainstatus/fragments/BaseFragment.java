/*
 * Reads a screen code from its arguments, picks one of fourteen screens from it and swaps that
 * screen into the request_container view. newInstance stores the code under the key "to", and
 * onCreate reads it back, so an instance must come from newInstance before onCreate runs.
 * onCreateView then inflates the host layout, builds the chosen screen and commits the swap
 * through the activity's fragment manager. The flags and URLs from MyApplication are read again on
 * each view creation, so a changed flag takes effect the next time the view is built.
 */
package ixrenex.whereismytrain.trainstatus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ixrenex.whereismytrain.trainstatus.R;
import ixrenex.whereismytrain.trainstatus.SplashExitdigitalPA.Views.Glob;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

public class BaseFragment extends Fragment{
    /**
     * Taken from the hosting activity in onCreateView; the child transaction goes through it.
     */
    FragmentManager fragmentManager;
    View view;
    /**
     * Screen code, set in onCreate from the arguments and used by the branch chain in
     * onCreateView.
     */
    int to;
    Fragment fragment;
    /**
     * Keeping the code in the arguments Bundle lets it survive re-creation, because the framework
     * restores arguments before onCreate reads them again.
     */
    public static BaseFragment newInstance(int to) {
        Bundle bundle = new Bundle();
        bundle.putInt("to",to);
        BaseFragment fragmentFirst = new BaseFragment();
        fragmentFirst.setArguments(bundle);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, newInstance(3) leaves to at 3, which later picks StationCodeFragment.
        to = getArguments().getInt("to");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.mainfrag, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        // Each value of to from 1 to 14 picks one screen. For 4, 8, 9 and 10, a stored flag equal
        // to "Y" (in any case) replaces the screen with MainFragment loading a stored URL. For 7,
        // the flag picks between the two PNR screens.
        if (to==1)
            fragment = new TrainNumberFragment();
        else if (to==2)
            fragment = new TimeTableBTWStationsFragment();
        else if (to==3)
            fragment = new StationCodeFragment();
        else if (to==4)
            if(MyApplication.getLiveFlagNew(getActivity()).equalsIgnoreCase("Y"))
                fragment=MainFragment.newInstance(MyApplication.getLiveUrl(getActivity()));
            else
                fragment = new LiveStationsFragment();
        else if (to==5)
            fragment = new SpotYourTrainFragment();
        else if (to==6)
            fragment = new SeatAvailFragment();
        else if (to==7) {
            if (MyApplication.getPNRFlag(getActivity()).equalsIgnoreCase("Y"))
                fragment = new PnrFragmentNew();
            else
                fragment = new PnrFragment();
        }
        else if (to==8) {
            if (MyApplication.getIrctcFlag(getActivity()).equalsIgnoreCase("Y"))
                fragment = MainFragment.newInstance(MyApplication.getIrctUrl(getActivity()));
            else
                fragment = new IrctcTicketBookingFragment();
        }
        else if (to==9)
            if(MyApplication.getReDirectFlagnew(getActivity()).equalsIgnoreCase("Y"))
                fragment=MainFragment.newInstance(MyApplication.getReDirectUrl(getActivity()));
            else
                fragment = new ReScheduledTrainsFragment();
        else if (to==10)
            if(MyApplication.getCanFlagNew(getActivity()).equalsIgnoreCase("Y"))
                fragment=MainFragment.newInstance(MyApplication.getCanUrl(getActivity()));
            else
                fragment = new CancelledRailFragment();
        else if (to==11)
            fragment = new SettingsFragment();
        else if (to==12)
            fragment = MainFragment.newInstance(Glob.privacy_link);
        else if (to==13)
            fragment = new HelpLineFragment();
        else if (to==14)
            fragment = new SpecialTrainFragment();

        // replace() takes out a screen that an earlier view left in the container, so screens do
        // not stack. commit() runs it later on the main thread, after this view has been returned.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.request_container, fragment);
        transaction.commit();
        return view;
    }
}
