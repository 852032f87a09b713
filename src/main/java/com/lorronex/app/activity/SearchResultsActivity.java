/*
 * Shows search results for a keyword within one category and opens what the user picks. The
 * category index and keyword come from the intent; they label the toolbar and go to
 * FragmentSearchResult. Picked videos and live channels share one gate: a lazily created
 * AuthenicationManager is checked, and a private item with an empty cache gets a toast instead of
 * opening its detail activity.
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
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.fragment.FragmentSearchResult;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;

public class SearchResultsActivity extends AppCompatActivity implements FragmentSearchResult.FragmentListener {

    private Toolbar toolbar;
    private int type;
    private String keyword;
    /**
     * Null until the first item click; initMemberPermission creates it on demand.
     */
    private AuthenicationManager authenicationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_results);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, FragmentSearchResult.newInstance(type, keyword)).commit();
        }
    }

    private void initInstances() {
        Intent intent = this.getIntent();
        // type is used directly as an index into search_array, so it must lie within that array; a
        // missing extra gives 0, the first entry.
        type = intent.getIntExtra("type", 0);
        keyword = intent.getStringExtra("keyword");
        String[] cateName = this.getResources().getStringArray(R.array.search_array);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The title is a fixed label, a colon, then the keyword.
        toolbar.setTitle("\u0e04\u0e33\u0e04\u0e49\u0e19 : " + keyword);
        toolbar.setSubtitle(cateName[type]);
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

    private void showToast(String message) {
        // Builds the toast with the context held by Contextor, not with this activity.
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoItemClicked(OndemandVideoItemDao dao) {
        // Must run first, or authenicationManager is still null on the first click.
        initMemberPermission();
        // Private content (privacy 1) requires a logged-in member
        if (authenicationManager.isCacheEmpty() && dao.getVideoPrivacy() == 1) {
            showToast(this.getResources().getString(R.string.content_privacy_private));
        } else {
            // Reached when the cache is non-empty or the privacy is anything but 1; for example,
            // privacy 0 with an empty cache still opens the video.
            Intent intent = new Intent(this, VideoOndemandContentActivity.class);
            intent.putExtra("dao", dao);
            this.startActivity(intent);
        }
    }

    @Override
    public void onLiveChannelItemClicked(LiveItemDao dao) {
        initMemberPermission();
        // Same gate as for videos, applied to the live item's privacy: 1 with an empty cache shows
        // the toast, and anything else opens LiveContentActivity.
        if (authenicationManager.isCacheEmpty() && dao.getLivePrivacy() == 1) {
            showToast(this.getResources().getString(R.string.content_privacy_private));
        } else {
            Intent intent = new Intent(this, LiveContentActivity.class);
            intent.putExtra("dao", dao);
            this.startActivity(intent);
        }
    }

    private void initMemberPermission() {
        // Created once and reused, so later clicks query the same instance.
        if (authenicationManager == null) {
            authenicationManager = new AuthenicationManager();
        }
    }
}
