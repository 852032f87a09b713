/*
 * Lists on-demand videos for one sub-menu entry received as the "dao" extra: its id goes to
 * VideoOndemandFragment and its name titles the toolbar. A tapped video opens
 * VideoOndemandContentActivity, unless it is private and the AuthenicationManager cache is empty.
 * In that case a toast is shown instead.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.OndemandSubMenuItemDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.fragment.VideoOndemandFragment;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;

public class VideoOndemandActivity extends AppCompatActivity implements VideoOndemandFragment.FragmentListener {

    /**
     * This is the sub-menu entry, not a video; the tapped video arrives as the listener's own dao
     * parameter, which shadows this field.
     */
    private OndemandSubMenuItemDao dao;
    private Toolbar toolbar;
    /**
     * Created on the first video tap and kept for later taps.
     */
    private AuthenicationManager authenicationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_ondemand);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        if (savedInstanceState == null) {
            // Reads dao.getSubId(), so initInstances must have set dao first; the "dao" extra is
            // required.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, VideoOndemandFragment.newInstance(dao.getSubId())).commit();
        }
    }

    private void initInstances() {
        Intent intent = this.getIntent();
        dao = intent.getParcelableExtra("dao");
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(dao.getSubName());
        // The subtitle is a fixed string shown under the sub-menu name.
        toolbar.setSubtitle("\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07");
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
    public void onVideoItemClicked(OndemandVideoItemDao dao) {
        if (authenicationManager == null) {
            authenicationManager = new AuthenicationManager();
        }
        // Private content (privacy 1) requires a logged-in member
        if (authenicationManager.isCacheEmpty() && dao.getVideoPrivacy() == 1) {
            showToast(this.getResources().getString(R.string.content_privacy_private));
        } else {
            // Reached for any privacy other than 1, or for privacy 1 once the cache is non-empty;
            // for example, privacy 0 with an empty cache still opens.
            Intent intent = new Intent(this, VideoOndemandContentActivity.class);
            intent.putExtra("dao", dao);
            this.startActivity(intent);
        }
    }

    private void showToast(String message) {
        // Builds the toast with the context from Contextor rather than with this activity.
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
