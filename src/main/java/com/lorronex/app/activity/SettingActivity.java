/*
 * Runs the account settings screen, with SettingFragment as the base layer in the container. Edit
 * fragments for name, address, email, phone or password are added on top of it, each with a
 * back-stack entry, so popping returns to SettingFragment. The Up arrow and the onUpdated callback
 * both close the topmost edit fragment. Only when SettingFragment is on top does Up finish the
 * activity; onClose finishes with RESULT_OK.
 */
package com.lorronex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.lorronex.app.R;
import com.lorronex.app.fragment.SettingFragment;
import com.lorronex.app.fragment.UpdateAddressFragment;
import com.lorronex.app.fragment.UpdateEmailFragment;
import com.lorronex.app.fragment.UpdateNameFragment;
import com.lorronex.app.fragment.UpdatePasswordFragment;
import com.lorronex.app.fragment.UpdatePhoneFragment;

public class SettingActivity extends AppCompatActivity implements SettingFragment.FragmentListener,
        UpdateNameFragment.FragmentListener,
        UpdateAddressFragment.FragmentListener,
        UpdateEmailFragment.FragmentListener,
        UpdatePhoneFragment.FragmentListener, UpdatePasswordFragment.FragmentListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Only the first creation adds SettingFragment. It is tagged "setting" and has no
        // back-stack entry, so popping the back stack never removes it.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, SettingFragment.newInstance(), "setting").commit();
        }

        if (savedInstanceState != null) {
            this.onRestoreInstanceState(savedInstanceState);
        }

        // The toolbar is set up after the fragment transaction is queued, and it takes a fixed
        // title string.
        initInstances();

    }

    private void initInstances() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // An edit fragment on top is closed first; only the settings screen finishes the activity
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (!(fragment instanceof SettingFragment)) {
            // Popping the edit fragment's back-stack entry removes it. item is not read in this
            // branch; it is read only while SettingFragment is on top.
            this.getSupportFragmentManager().popBackStack();
        } else {
            if (item.getItemId() == android.R.id.home) {
                this.finish();
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClickEditInformation(String data, String field, String token) {
        // field picks which edit fragment is pushed, and data and token are passed to it; an
        // unrecognised field adds nothing.
        if (field.equals("name")) {
            // Using add rather than replace keeps SettingFragment underneath, and addToBackStack
            // lets popBackStack or Back remove only the edit fragment.
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, UpdateNameFragment.newInstance(data, token)).addToBackStack("setting").commit();
        } else if (field.equals("address")) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, UpdateAddressFragment.newInstance(data, token)).addToBackStack("setting").commit();
        } else if (field.equals("email")) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, UpdateEmailFragment.newInstance(data, token)).addToBackStack("setting").commit();
        } else if (field.equals("phone")) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, UpdatePhoneFragment.newInstance(data, token)).addToBackStack("setting").commit();
        } else if (field.equals("password")) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, UpdatePasswordFragment.newInstance(data, token)).addToBackStack("setting").commit();
        }

    }

    @Override
    public void onClose() {
        Intent intent = new Intent();
        // The returned intent carries no extras; only RESULT_OK is reported.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // With an edit fragment pushed, the base behaviour pops that back-stack entry first; with
        // none, it finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onUpdated() {
        // Passing null depends on an edit fragment being on top, which is the branch that pops the
        // back stack without reading the item.
        this.onOptionsItemSelected(null);
        hideKeyboardState();
    }

    private void hideKeyboardState() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the decor view's window token; HIDE_NOT_ALWAYS leaves it
        // showing if the user forced it open.
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
