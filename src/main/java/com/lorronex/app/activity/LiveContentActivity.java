/*
 * Shows one live item, received as the parcelable "dao" extra, in a LiveContentFragment under a
 * toolbar with an Up arrow. It forwards the fragment's clicks: media clicks open PlayerActivity,
 * and schedule-day clicks open ScheduleActivity with the chosen day plus the same live item.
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
import com.lorronex.app.fragment.LiveContentFragment;

public class LiveContentActivity extends AppCompatActivity implements LiveContentFragment.FragmentListener {

    private Toolbar toolbar;
    /**
     * Read from the launching intent and passed on unchanged to both the fragment and
     * ScheduleActivity.
     */
    private LiveItemDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_content);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run before the fragment is built, because that step reads the dao set here.
        initInstances();
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, LiveContentFragment.newInstance(dao)).commit();
        }
    }

    private void initInstances() {
        Intent intent = this.getIntent();
        dao = intent.getParcelableExtra("dao");
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar shows a fixed title string rather than the live item's own title.
        toolbar.setTitle("\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The Up arrow finishes the activity and reports the item as handled by returning true;
        // any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onMediaPlayerClicked(int position, String mediaType, String urlPath) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("currentPosition", position);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("urlPath", urlPath);
        this.startActivity(intent);
    }

    @Override
    public void onScheduleDayItemClicked(String title, int value) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("dayTitle", title);
        intent.putExtra("dayValue", value);
        // Forwarding the live item lets ScheduleActivity read its id and title for the selected
        // day.
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }
}
