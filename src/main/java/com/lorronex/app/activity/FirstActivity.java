/*
 * Hosts FirstFragment as the entry screen and acts as its listener, turning fragment clicks into
 * navigation. A button click clears player state and replaces this screen with SecondActivity. A
 * media click opens PlayerActivity with the position, media type and URL that the fragment
 * supplies.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorronex.app.R;
import com.lorronex.app.fragment.FirstFragment;
import com.lorronex.app.manager.PlayerTimeStateManager;

public class FirstActivity extends AppCompatActivity implements FirstFragment.FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_first);
        // The portrait_only resource flag decides, per configuration, whether the orientation is
        // locked.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        // On recreation the fragment manager restores FirstFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, FirstFragment.newInstance(), "First").commit();
        }
    }

    private void initInstances() {

    }

    private void clearPlayerState() {
        PlayerTimeStateManager state = new PlayerTimeStateManager();
        state.clearCache();
    }

    @Override
    public void onButtonClicked() {
        clearPlayerState();
        Intent intent = new Intent(this, SecondActivity.class);
        this.startActivity(intent);
        // Finishing removes this activity from the task, so Back from SecondActivity does not come
        // back here.
        this.finish();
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
    public void onBackPressed() {
        super.onBackPressed();
        clearPlayerState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
