/*
 * Sets up a shared list screen for its subclasses. onCreate makes the window full screen, inflates
 * the list layout, installs the toolbar with an up arrow that finishes the activity, and prepares
 * a vertical RecyclerView and the error views. Subclasses call super.onCreate first, then either
 * set an adapter on mRecyclerView or show errorLL with a message in error_txtvw.
 */
package ixrenex.whereismytrain.trainstatus.subactivities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixrenex.whereismytrain.trainstatus.R;

/**
 * The full-screen list with the "title" extra in its toolbar and an error line, which the trains
 * and timetable screens fill after onCreate.
 */
public abstract class ListScreenActivity extends AppCompatActivity {
    TextView header, error_txtvw;
    RecyclerView mRecyclerView;
    LinearLayout errorLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is first drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.livestationslist_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        header = toolbar.findViewById(R.id.header);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing "title" extra gives null, which TextView shows as empty text.
        header.setText(getIntent().getStringExtra("title"));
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
    }
}
