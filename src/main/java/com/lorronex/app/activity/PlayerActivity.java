/*
 * Unpacks a playback request from its intent and hands it to a PlayerFragment, then finishes when
 * the fragment reports its button click. Unlike the other screens, it does not consult
 * portrait_only.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorronex.app.R;
import com.lorronex.app.fragment.PlayerFragment;

public class PlayerActivity extends AppCompatActivity implements PlayerFragment.FragmentListener {

    private int currentPosition;
    private String urlPath;
    private String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_player);
        // Fills the fields before newInstance reads them.
        initInstances();
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, PlayerFragment.newInstance(currentPosition, mediaType, urlPath), "First").commit();
        }
    }

    private void initInstances() {
        Intent intent = getIntent();
        urlPath = intent.getStringExtra("urlPath");
        mediaType = intent.getStringExtra("mediaType");
        // If the intent has no "currentPosition" extra, the position is 0.
        currentPosition = intent.getIntExtra("currentPosition", 0);
    }

    @Override
    public void onButtonClicked() {
        this.finish();
    }
}
