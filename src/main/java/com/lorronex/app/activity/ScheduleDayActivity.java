/*
 * Presents the day list for one live item, taken from the "dao" extra, in a ScheduleDayFragment.
 * The fragment receives no arguments. The activity keeps the live item itself and, when a day is
 * tapped, starts ScheduleActivity with that day's title and value together with the item.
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
import com.lorronex.app.fragment.ScheduleDayFragment;

public class ScheduleDayActivity extends AppCompatActivity implements ScheduleDayFragment.FragmentListener {

    private Toolbar toolbar;
    private LiveItemDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_schedule_day);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        if (savedInstanceState == null) {
            // The fragment is created without the live item, which stays in this activity for
            // forwarding.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, ScheduleDayFragment.newInstance()).commit();
        }

    }

    private void initInstances() {
        Intent intent = this.getIntent();
        dao = intent.getParcelableExtra("dao");
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // Requires the "dao" extra, whose title becomes the toolbar title; the subtitle below is a
        // fixed string.
        toolbar.setTitle(dao.getLiveTitle());
        toolbar.setSubtitle("\u0e1c\u0e31\u0e07\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e27\u0e31\u0e19");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Up finishes the screen and returns true; any other item is left to the base class.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onScheduleDayItemClicked(String title, int value) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("dayTitle", title);
        intent.putExtra("dayValue", value);
        // The same live item travels on, so ScheduleActivity can show its title and query by its
        // id.
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }
}
