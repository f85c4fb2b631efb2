package ixrenex.whereismytrain.trainstatus.fragments;

import android.os.Bundle;

/**
 * Shows the page at the "url" argument, and loads it again on pull to refresh, the way
 * IrctcTicketBookingFragment shows the booking site.
 */
public class MainFragment extends IrctcTicketBookingFragment {

    /**
     * Keeps the URL in the arguments bundle, so it survives the fragment being recreated.
     */
    public static MainFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadWebUrl(String url) {
        super.loadWebUrl(getArguments().getString("url"));
    }
}
