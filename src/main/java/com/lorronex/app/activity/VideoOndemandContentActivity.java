/*
 * Shows the detail screen for one on-demand video. onCreate locks orientation if configured, then
 * initInstances reads the OndemandVideoItemDao parcelable under the "dao" extra and sets up the
 * toolbar. Only after that is a VideoOndemandContentFragment built from the item, so initInstances
 * must run before the fragment is added. When the fragment reports a media click, PlayerActivity
 * is started with the position, media type and URL. Leaving through the up arrow or the back key
 * clears PlayerTimeStateManager's cache.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorronex.app.R;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.fragment.VideoOndemandContentFragment;
import com.lorronex.app.manager.PlayerTimeStateManager;

public class VideoOndemandContentActivity extends AppCompatActivity implements VideoOndemandContentFragment.FragmentListener{
    private Toolbar toolbar;
    private OndemandVideoItemDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ondemand_content);

        initPortrait();
        initInstances();

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing fragment, and adding again would stack a second copy in contentContainer.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer,VideoOndemandContentFragment.newInstance(dao))
                    .commit();
        }
    }

    private void initInstances() {
        // Yields null if the launching intent carried no "dao" extra, and that null is passed on
        // to the fragment unchanged.
        dao = getIntent().getParcelableExtra("dao");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initPortrait() {
        // Locks to portrait only when the portrait_only resource is true; otherwise the default
        // orientation handling applies.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()){
            // The up arrow clears saved playback time and finishes this activity rather than
            // navigating to a declared parent.
            case android.R.id.home:
                clearPlayerState();
                finish();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }


    @Override
    public void onMediaPlayerClicked(int position,String mediaType,String urlPath) {
        // Started without a request code, so no result is delivered back to this activity.
        Intent intent = new Intent(this,PlayerActivity.class);
        intent.putExtra("currentPosition", position);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("urlPath", urlPath);
        startActivity(intent);
    }

    private void clearPlayerState(){
        // A new manager is created just to call clearCache; no reference is kept.
        PlayerTimeStateManager state = new PlayerTimeStateManager();
        state.clearCache();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the cache is cleared afterwards in the same call.
        super.onBackPressed();
        clearPlayerState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
