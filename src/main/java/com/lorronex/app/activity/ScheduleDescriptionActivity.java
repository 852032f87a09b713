/*
 * Displays one schedule entry, received as the "dao" extra, in a ScheduleDescriptionFragment. It
 * sits under a toolbar with a fixed title and an Up arrow that finishes the screen. It implements
 * no fragment listener interface, unlike the other schedule screens.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorronex.app.R;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.fragment.ScheduleDescriptionFragment;

public class ScheduleDescriptionActivity extends AppCompatActivity {

    private ScheduleContentItemDao dao;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_schedule_description);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Sets dao before the fragment is built from it.
        initInstances();
        if (savedInstanceState == null) {
            // Skipped on recreation, because the fragment manager restores the existing fragment.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, ScheduleDescriptionFragment.newInstance(dao)).commit();
        }
    }

    private void initInstances() {
       Intent intent = this.getIntent();
        dao = intent.getParcelableExtra("dao");
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Up closes this screen and returns to the activity below it in the task.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
