/*
 * Lists one live item's schedule for a single day. It takes the day value, day title and live item
 * from its intent and builds the toolbar from them. It asks ScheduleContentFragment for that day's
 * entries by live id, and a tapped entry opens ScheduleDescriptionActivity.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorronex.app.R;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.fragment.ScheduleContentFragment;

public class ScheduleActivity extends AppCompatActivity implements ScheduleContentFragment.FragmentListener {
    private Toolbar toolbar;
    private LiveItemDao dao;
    private int dayValue;
    /**
     * Used only to build the toolbar subtitle.
     */
    private String dayTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_schedule);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        if (savedInstanceState == null) {
            // dao must already be set by initInstances, because its live id is read here.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, ScheduleContentFragment.newInstance(dayValue, dao.getLiveId())).commit();
        }
    }

    private void initInstances() {
        Intent intent = this.getIntent();
        // Without a "dayValue" extra, the value falls back to 7.
        dayValue = intent.getIntExtra("dayValue", 7);
        dayTitle = intent.getStringExtra("dayTitle");
        // The "dao" extra is required: it is dereferenced just below for the toolbar title and
        // later for the live id.
        dao = intent.getParcelableExtra("dao");
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(dao.getLiveTitle());
        // The subtitle is a fixed prefix followed by the day title passed in.
        toolbar.setSubtitle("\u0e1c\u0e31\u0e07" + dayTitle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onScheduleDayItemClicked(ScheduleContentItemDao dao) {
        Intent intent = new Intent(this, ScheduleDescriptionActivity.class);
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }
}
