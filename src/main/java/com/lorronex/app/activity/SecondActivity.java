/*
 * Hosts SecondFragment and turns each item click into a MainActivity launch carrying an "id"
 * extra.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorronex.app.R;
import com.lorronex.app.fragment.SecondFragment;

public class SecondActivity extends AppCompatActivity implements SecondFragment.FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_second);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initInstances();
        if (savedInstanceState == null) {
            // Added only on first creation; after recreation the restored fragment is reused.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, SecondFragment.newInstance()).commit();
        }
    }

    private void initInstances() {

    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(this, MainActivity.class);
        // The id is one more than the zero-based position: tapping the first item (position 0)
        // sends id 1.
        intent.putExtra("id", (position + 1));
        // This activity is not finished, so Back from MainActivity returns to this list.
        this.startActivity(intent);
    }
}
