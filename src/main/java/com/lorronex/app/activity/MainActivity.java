/*
 * Shows one section of the main menu, chosen by the int extra "id", and turns each fragment
 * callback into the launch of another activity. onCreate reads the id, titles the toolbar and, on
 * a fresh start, adds that section's fragment to contentContainer. The login section jumps
 * straight to settings when the AuthenicationManager cache already holds a member. While that
 * cache is empty, taps on private live channels are refused with a toast. A login success and the
 * cached-member case both open SettingActivity for a result, and onActivityResult then decides
 * whether this activity stays open.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.OndemandSubMenuItemDao;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.fragment.LiveChannelFragment;
import com.lorronex.app.fragment.LoginFragment;
import com.lorronex.app.fragment.OndemandMenuFragment;
import com.lorronex.app.fragment.ScheduleFragment;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;

/**
 * Hosts the main menu section picked in SecondActivity: id 1 live channels, 2 on-demand videos,
 * 3 schedules, 4 member login.
 */
public class MainActivity extends AppCompatActivity implements LiveChannelFragment.FragmentListener,
        OndemandMenuFragment.FragmentListener,
        ScheduleFragment.FragmentListener,
        LoginFragment.FragmentListener {

    /**
     * Request code that onActivityResult matches to recognise the return from SettingActivity.
     */
    private static final int REQUEST_SETTING = 1;

    private Toolbar toolbar;
    /**
     * Section id from the launching intent, 1 to 4; it picks the fragment, the toolbar title,
     * whether a search menu appears and the search type.
     */
    private int id;
    /**
     * Asked whether a member is cached, both before the settings jump on start and before a
     * private live channel opens.
     */
    private AuthenicationManager authenicationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Devices whose portrait_only resource is true are locked to portrait.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here would stack a second copy; skipping also keeps settings from reopening.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, newSectionFragment()).commit();
            // A member already logged in goes straight to the settings.
            if (id == 4 && !authenicationManager.isCacheEmpty()) {
                startSetting();
            }
        }
    }

    private void initInstances() {
        // A missing extra defaults to 1, the live section.
        id = this.getIntent().getIntExtra("id", 1);
        authenicationManager = new AuthenicationManager();
        String[] sectionName = this.getResources().getStringArray(R.array.main_menu_array);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The titles come from the same main_menu_array that SecondFragment lists, so id 3 reads
        // entry 2; the id must stay within the array's length.
        toolbar.setTitle(sectionName[id - 1]);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Any id other than 2, 3 or 4, including the default 1, yields the live channel list.
     */
    private Fragment newSectionFragment() {
        switch (id) {
            case 2:
                return OndemandMenuFragment.newInstance();
            case 3:
                return ScheduleFragment.newInstance();
            case 4:
                return LoginFragment.newInstance();
            default:
                return LiveChannelFragment.newInstance();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the live and on-demand sections can be searched; type 0 is live, 1 on-demand.
        if (id == 1 || id == 2) {
            this.getMenuInflater().inflate(R.menu.menu_search, menu);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Intent intent = new Intent(MainActivity.this, SearchResultsActivity.class);
                    intent.putExtra("keyword", query);
                    // Section 1 becomes type 0 and section 2 becomes type 1 for
                    // SearchResultsActivity.
                    intent.putExtra("type", id - 1);
                    MainActivity.this.startActivity(intent);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the SearchView's own handling; only a
                    // submitted query starts a search.
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's up arrow closes this activity and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void startSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        this.startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means settings dropped the login, so the login form stays; otherwise the member
        // left settings and returns to the main menu.
        if (requestCode == REQUEST_SETTING && resultCode != RESULT_OK) {
            this.finish();
        }
    }

    private void showToast(String message) {
        // The toast uses the application context held by Contextor, not this activity.
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLiveChannelItemClicked(LiveItemDao dao) {
        // Private content (privacy 1) requires a logged-in member
        if (authenicationManager.isCacheEmpty() && dao.getLivePrivacy() == 1) {
            showToast(this.getResources().getString(R.string.content_privacy_private));
        } else {
            Intent intent = new Intent(this, LiveContentActivity.class);
            intent.putExtra("dao", dao);
            this.startActivity(intent);
        }
    }

    @Override
    public void onMediaPlayerClicked(int currentPosition, String mediaType, String urlPath) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("urlPath", urlPath);
        this.startActivity(intent);
    }

    @Override
    public void onMenuOndeamndClicked(OndemandSubMenuItemDao dao) {
        Intent intent = new Intent(this, VideoOndemandActivity.class);
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }

    @Override
    public void onScheduleItemClicked(LiveItemDao dao) {
        Intent intent = new Intent(this, ScheduleDayActivity.class);
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }

    @Override
    public void onScheduleDayItemClicked(ScheduleContentItemDao dao) {
        Intent intent = new Intent(this, ScheduleDescriptionActivity.class);
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }

    /**
     * This overload carries the chosen day's title and value along with the channel into
     * ScheduleActivity; the one-argument overload opens a single program's description.
     */
    @Override
    public void onScheduleDayItemClicked(String dayTitle, int dayValue, LiveItemDao dao) {
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("dayTitle", dayTitle);
        intent.putExtra("dayValue", dayValue);
        intent.putExtra("dao", dao);
        this.startActivity(intent);
    }

    @Override
    public void onAuthenicationSuccess(AuthenicationCollectionDao dao) {
        // After a login the member goes to settings for a result, the same path a cached member
        // takes on start.
        startSetting();
    }
}
