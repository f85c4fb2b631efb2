/*
 * Hosts the app's drawer screens, placing one screen at a time as a BaseFragment built from an int
 * code (1 to 14). The code comes from the launching intent's "from" extra and is kept in the
 * shared field `to`. Each drawer entry sets `to` and calls navigation, which sets the toolbar
 * title, closes the drawer, refreshes the options menu and swaps the fragment into
 * frame_container. Entries 4 to 10 first check connectivity through MyApplication and show a toast
 * when offline. `to` also decides whether the search action shows and which fragment in
 * request_container gets typed queries: StationCodeFragment for 3, TrainNumberFragment for 1.
 */
package ixrenex.whereismytrain.trainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import ixrenex.whereismytrain.trainstatus.fragments.BaseFragment;
import ixrenex.whereismytrain.trainstatus.fragments.StationCodeFragment;
import ixrenex.whereismytrain.trainstatus.fragments.TrainNumberFragment;
import ixrenex.whereismytrain.trainstatus.utils.MyApplication;

/**
 * Only one drawer screen is shown at a time, and the number of the current one lives in `to`, not
 * in the fragment itself.
 */
public class CommonActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawer;
    TextView menu_home, menu_bytrainnumber, menu_betweenstations, menu_livestations, menu_bystationcode, menu_spoturtrains, menu_ticketfare, menu_irctc, menu_pnrcheck, menu_rescheduledtrains, menu_cancelledtrains, menu_settings, menu_privacy, menu_helpline;
    public Activity activity;
    SharedPreferences sf_rating;
    SharedPreferences.Editor ef_rating;
    EditText searchEditText;
    MenuItem item;
    String category = "";
    Fragment fragment = null;
    FragmentManager fragmentManager;
    String from = "";
    String search_key = "";
    /**
     * Current screen code; stays 1 when the intent has no extras. Click handlers assign it before
     * calling navigation so onPrepareOptionsMenu sees the new screen.
     */
    int to = 1;
    TextView byspeicaltraintv;
    Bundle extras;

    String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is inflated into a window
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        MyApplication.getInstance().trackScreenView("Base Screen");
        extras = getIntent().getExtras();
        activity = this;
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "from" replaces
            // the default 1 with 0. navigation then falls to its default title, and
            // onPrepareOptionsMenu matches no branch for 0.
            to = extras.getInt("from");
        }
        // Must run before setSupportActionBar and the ActionBarDrawerToggle below, which read
        // toolbar and drawer; both stay null until initViews assigns them.
        initViews();
        setSupportActionBar(toolbar);
        sf_rating = PreferenceManager.getDefaultSharedPreferences(this);
        ef_rating = sf_rating.edit();
        // The toggle links drawer open and close events to the toolbar's navigation icon and its
        // two accessibility strings.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Runs after the toggle is built, so the toolbar navigation click listener set here is the
        // one in place when the icon is tapped.
        setUpNavDrawer();

        // syncState is called after the listener is attached so the indicator matches the drawer's
        // current open or closed state.
        toggle.syncState();
        // navigation begins a transaction on fragmentManager, so this assignment has to come
        // before the navigation(to) call two lines down.
        fragmentManager = getSupportFragmentManager();
        // navigation replaces this text with the screen title straight away.
        toolbar.setTitle("OIRWTT");
        navigation(to);



        // Live stations (4) is one of the network-gated entries; when offline, `to` and the
        // current fragment are left unchanged.
        menu_livestations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 4;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same connectivity gate, for code 5.
        menu_spoturtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 5;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same connectivity gate, for code 6.
        menu_ticketfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 6;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same connectivity gate; this entry uses code 8 even though it sits before the PNR entry,
        // which uses 7.
        menu_irctc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 8;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // PNR check maps to code 7 and is gated on connectivity like the entries above.
        menu_pnrcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 7;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Entries 1, 2, 3 and 11 to 14 open without a connectivity check.
        menu_bystationcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to = 3;
                navigation(to);

            }
        });

        menu_bytrainnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to = 1;
                navigation(to);

            }
        });
        menu_betweenstations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to = 2;
                navigation(to);

            }
        });
        // Home does not swap a fragment. It finishes this activity, so control returns to whatever
        // started it, with the slide-out animation.
        menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        // Rescheduled trains (9) and cancelled trains (10) are gated the same way.
        menu_rescheduledtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 9;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        menu_cancelledtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isConnectingToInternet(CommonActivity.this)) {
                    to = 10;
                    navigation(to);

                } else {
                    Toast.makeText(CommonActivity.this, "Need internet connection for this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Settings, privacy and helpline (11 to 13) open without a connectivity check.
        menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = 11;
                navigation(to);
            }
        });
        menu_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = 12;
                navigation(to);
            }
        });
        menu_helpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = 13;
                navigation(to);
            }
        });
        // This header view is found in initViews under its own id and opens code 14.
        byspeicaltraintv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = 14;
                navigation(to);
            }
        });
    }


    /**
     * Uses its parameter, not the field `to`, to choose the title and fragment; callers set `to`
     * first so both agree. For example, navigation(7) gives the title "PNR Check" and
     * BaseFragment.newInstance(7). Any code outside 1 to 14 gets the title "Trains List", but the
     * original code is still passed to BaseFragment.newInstance.
     */
    public void navigation(int from) {
        // This local `title` hides the field of the same name, so the field is not changed here.
        String title;
        switch (from) {
            case 1:
                title = "Trains List";
                break;
            case 2:
                title = "Between Two Stations";
                break;
            case 3:
                title = "Stations List";
                break;
            case 4:
                title = "Live Stations";
                break;
            case 5:
                title = "Spot Your Trains";
                break;
            case 6:
                title = "Ticket Fare";
                break;
            case 7:
                title = "PNR Check";
                break;
            case 8:
                title = "IRCTC";
                break;
            case 9:
                title = "ReScheduled Trains";
                break;
            case 10:
                title = "Cancelled Trains";
                break;
            case 11:
                title = "Settings";
                break;
            case 12:
                title = "Privacy Policy";
                break;
            case 13:
                title = "Help Line";
                break;
            case 14:
                title = "Special Trains";
                break;
            default:
                title = "Trains List";
                break;
        }

        // setDisplayShowTitleEnabled(false) in setUpNavDrawer hides the action bar title, so the
        // text is set straight on the Toolbar.
        toolbar.setTitle(title);

        // Closes the drawer so the newly chosen screen is visible.
        drawer.closeDrawer(Gravity.START);
        // Triggers onPrepareOptionsMenu, which reads `to` to show or hide the search item for the
        // new screen.
        invalidateOptionsMenu();
        fragment = BaseFragment.newInstance(from);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in frame_container. No back-stack entry is added,
        // so Back leaves the activity instead of returning to the previous screen.
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }


    /**
     * The drawer entries are TextViews in the NavigationView's first header view (index 0), not
     * menu items, so they are looked up in headerView.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View headerView = navigationView.getHeaderView(0);
        menu_home = (TextView) headerView.findViewById(R.id.menu_home);
        menu_bytrainnumber = (TextView) headerView.findViewById(R.id.menu_bynumber);
        byspeicaltraintv = (TextView) headerView.findViewById(R.id.byspeicaltraintv);
        menu_betweenstations = (TextView) headerView.findViewById(R.id.menu_betweentrains);
        menu_bystationcode = (TextView) headerView.findViewById(R.id.menu_bystationcode);
        menu_livestations = (TextView) headerView.findViewById(R.id.menu_livestations);
        menu_spoturtrains = (TextView) headerView.findViewById(R.id.menu_spotyourtrain);
        menu_ticketfare = (TextView) headerView.findViewById(R.id.menu_ticketfare);
        menu_pnrcheck = (TextView) headerView.findViewById(R.id.menu_pnrcheck);
        menu_irctc = (TextView) headerView.findViewById(R.id.menu_irctc);
        menu_rescheduledtrains = (TextView) headerView.findViewById(R.id.menu_rescheduledtrains);
        menu_cancelledtrains = (TextView) headerView.findViewById(R.id.menu_cancelledtrains);
        menu_settings = (TextView) headerView.findViewById(R.id.menu_settings);
        menu_privacy = (TextView) headerView.findViewById(R.id.menu_privacy);
        menu_helpline = (TextView) headerView.findViewById(R.id.menu_helpline);
    }


    /**
     * Back first closes an open drawer. Otherwise it lets the activity handle Back, finishes it
     * and plays the same slide animation as the Home entry.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        }
    }


    /**
     * Skipped when the toolbar is missing. Otherwise tapping the navigation icon toggles the
     * drawer on the START edge.
     */
    private void setUpNavDrawer() {
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
            });
        }
    }


    /**
     * The search item uses a custom action view holding an EditText and a clear ImageView. The
     * item is saved in `item` for onPrepareOptionsMenu, which relies on this method having run
     * first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_second, menu);
        // Stored for onPrepareOptionsMenu, which calls setVisible on this item.
        item = menu.findItem(R.id.action_search);
        searchEditText = (EditText) MenuItemCompat.getActionView(item).findViewById(R.id.edittext);
        final ImageView imageView = (ImageView) MenuItemCompat.getActionView(item).findViewById(R.id.clear);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // The fragment in request_container is cast to a type chosen by `to`, so that
                // container must hold a StationCodeFragment on screen 3 and a TrainNumberFragment
                // on screen 1. On other screens only the text is cleared.
                if (to == 3) {
                    StationCodeFragment fragment = (StationCodeFragment) getSupportFragmentManager().findFragmentById(R.id.request_container);
                    fragment.searchStationDatList("");
                } else if (to == 1) {
                    TrainNumberFragment fragment = (TrainNumberFragment) getSupportFragmentManager().findFragmentById(R.id.request_container);
                    fragment.searchKeyDataLIst("");
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. It hides the keyboard and keeps the text
                // in search_key only when it is non-empty, so an empty submit leaves the previous
                // key. Returning true consumes the action; other actions return false for default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    if (searchEditText.getText().toString().length() != 0) {
                        search_key = searchEditText.getText().toString();

                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, including setText("") from the clear button and from collapse.
            // It closes the drawer, shows the clear icon for non-empty text, and passes the whole
            // query to the current list fragment, so filtering happens as the user types.
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                if (query.length() != 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // When the query is empty, the search icon is set back as the left compound
                    // drawable.
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
                    imageView.setVisibility(View.GONE);
                }
                if (to == 3) {
                    StationCodeFragment fragment = (StationCodeFragment) getSupportFragmentManager().findFragmentById(R.id.request_container);
                    fragment.searchStationDatList(query.toString());
                } else if (to == 1) {
                    TrainNumberFragment fragment = (TrainNumberFragment) getSupportFragmentManager().findFragmentById(R.id.request_container);
                    fragment.searchKeyDataLIst(query.toString());
                }
            }
        });
        // Expanding the search item focuses the EditText and forces the soft keyboard open. If
        // focus is refused, the keyboard is not shown, but expansion still goes ahead because true
        // is returned.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchEditText.requestFocus();
                boolean search = searchEditText.requestFocus();
                if (!search) {
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (searchEditText.getText().toString().length() == 0) {
                    return true;
                } else {
                    searchEditText.setText("");
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Hides the keyboard only if it was shown implicitly, and only when the search view exists
        // and some view has focus.
        if (searchEditText != null && getCurrentFocus() != null) {
            searchEditText.setFocusable(true);
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
        // Search shows only on screens 1 and 3, the two whose fragments take queries. Screens 2
        // and 4 to 14 hide it, and any other value leaves the visibility unchanged.
        if (to == 1) {
            item.setVisible(true);
        } else if (to == 2) {
            item.setVisible(false);
        } else if (to == 3) {
            item.setVisible(true);
        } else if (to == 4) {
            item.setVisible(false);
        } else if (to == 5) {
            item.setVisible(false);
        } else if (to == 6) {
            item.setVisible(false);
        } else if (to == 7) {
            item.setVisible(false);
        } else if (to == 8) {
            item.setVisible(false);
        } else if (to == 9) {
            item.setVisible(false);
        } else if (to == 10) {
            item.setVisible(false);
        } else if (to == 11) {
            item.setVisible(false);
        } else if (to == 12) {
            item.setVisible(false);
        } else if (to == 13) {
            item.setVisible(false);
        } else if (to == 14) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
