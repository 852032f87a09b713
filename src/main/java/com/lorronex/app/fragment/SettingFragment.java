/*
 * Shows the signed-in member's name, address, email and phone, refreshes them from the server, and
 * passes edit requests to the hosting activity. onCreate builds the AuthenicationManager and
 * restores its saved state, and onCreateView binds the views and fills them from the manager's
 * current data. On a fresh start, reloadData shows a progress dialog and sends loadInfo with the
 * member token. The infoMember callback then stores the answer in the manager and either refreshes
 * the text or, when the status is false, warns the user and clears the cache. The hosting activity
 * must implement FragmentListener, and the progress dialog exists only between onStart and onStop.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.view.TextViewThaiFont;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in initInstances; setText fills every field except etPassword, whose click sends empty
     * data.
     */
    private TextViewThaiFont etName, etAddress, etEmail, etPhone, etPassword;
    /**
     * Built lazily by onStart or reloadData and set to null in onStop, so code that runs outside
     * those points checks for null first.
     */
    private ProgressDialog progressDialog;
    private AuthenicationManager authenicationManager;

    /**
     * The hosting activity must implement this, since onClick and the warning dialog's close
     * button cast getActivity() to it.
     */
    public interface FragmentListener {
        void onClickEditInformation(String data, String key, String token);
        void onClose();
    }

    /**
     * The arguments bundle is left empty; this fragment reads nothing from it.
     */
    public static SettingFragment newInstance() {
        SettingFragment settingFragment = new SettingFragment();
        Bundle bundle = new Bundle();
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before the restore, so the manager exists when it is handed the saved
        // bundle.
        init(savedInstanceState);

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        authenicationManager = new AuthenicationManager();
    }

    /**
     * onCreateView calls this before onStart has run, so on first display the dialog does not
     * exist yet and is built here.
     */
    private void reloadData() {
        if (progressDialog == null)
            createDialog();
        progressDialog.show();
        // The token comes from the manager's current data, which the response then replaces in
        // infoMember.
        Call<AuthenicationCollectionDao> call = HttpManager.getInstance().getService().loadInfo(
                authenicationManager.getDao().getDao().getMemberToken()
        );
        call.enqueue(infoMember);
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        etName = (TextViewThaiFont) rootView.findViewById(R.id.etName);
        etAddress = (TextViewThaiFont) rootView.findViewById(R.id.etAddress);
        etEmail = (TextViewThaiFont) rootView.findViewById(R.id.etEmail);
        etPhone = (TextViewThaiFont) rootView.findViewById(R.id.etPhone);
        etPassword = (TextViewThaiFont) rootView.findViewById(R.id.etPassword);

        setText();

        etName.setOnClickListener(this);
        etAddress.setOnClickListener(this);
        etEmail.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        etPassword.setOnClickListener(this);

        // Only a fresh creation fetches from the server; after recreation, setText has already
        // shown the restored manager data and no request is sent.
        if (savedInstanceState == null)
            reloadData();
    }

    /**
     * Reads through the manager's data, which is the cached copy until a reload answer replaces
     * it.
     */
    private void setText() {
        etName.setText(authenicationManager.getDao().getDao().getMemberName());
        etAddress.setText(authenicationManager.getDao().getDao().getMemberAddress());
        etEmail.setText(authenicationManager.getDao().getDao().getMemberEmail());
        etPhone.setText(authenicationManager.getDao().getDao().getMemberPhone());
    }

    Callback<AuthenicationCollectionDao> infoMember = new Callback<AuthenicationCollectionDao>() {
        @Override
        public void onResponse(Call<AuthenicationCollectionDao> call, Response<AuthenicationCollectionDao> response) {
            // the dialog is released in onStop, the response may arrive afterwards
            if (progressDialog != null)
                progressDialog.dismiss();
            if (response.isSuccessful()) {
                AuthenicationCollectionDao authenicationDao = response.body();
                // The answer is stored before its status is checked, so the manager holds the
                // server's data even when the status is false and clearCache runs.
                authenicationManager.setDao(authenicationDao);
                if (authenicationManager.getDao().getDao().isStatus()) {
                    setText();
                } else {
                    // The dialog's close button calls onClose on the hosting activity, so a
                    // rejected token ends this screen.
                    showDialog("ระบบทำการลบ Token ของคุณบนอุปกรณ์นี้แล้ว เนื่องจากพบข้อมูลไม่ถูกต้อง หากจำเป็นต้องใช้งานข้อมูลบางอย่าง กรุณาเข้าสู่ระบบใหม่อีกครั้ง");
                    authenicationManager.clearCache();

                }
            } else {
                try {
                    // The raw error body text becomes the toast; reading it can throw IOException,
                    // which is only printed.
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<AuthenicationCollectionDao> call, Throwable t) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // Only these two failure types produce a message. Any other Throwable ends the request
            // silently.
            if (t instanceof IOException)
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            if (t instanceof NetworkErrorException)
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
        }
    };

    /**
     * Uses the context from Contextor rather than the fragment's own.
     */
    private void showToast(String string) {
        Toast.makeText(Contextor.getInstance().getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (progressDialog == null)
            createDialog();

    }

    /**
     * Indeterminate and not cancelable, so the back key cannot close it while a request is
     * running.
     */
    private void createDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("กำลังตรวจสอบข้อมูลใหม่");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    /**
     * The next onStart or reloadData builds a new dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource supplies the action_reload item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reload consumes the event; every other item id is left to the superclass.
        boolean retVal = false;
        switch (item.getItemId()) {
            case R.id.action_reload:
                reloadData();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's state under the same key that onRestoreInstanceState reads back.
        outState.putBundle("infoMember", authenicationManager.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        authenicationManager.onRestoreInstanceState(savedInstanceState.getBundle("infoMember"));
    }

    private void showDialog(String message) {
        // a screen closed meanwhile has no context left to show the dialog in
        if (getContext() == null)
            return;
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("พบการล็อคอินบนอุปกรณ์อื่น")
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FragmentListener fragmentListener = (FragmentListener) getActivity();
                        fragmentListener.onClose();
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Each branch sends the shown text, a field key and the
        // member token. The password branch sends empty data because no password is shown.
        FragmentListener fragmentListener = (FragmentListener) getActivity();
        if (v == etName) {
            fragmentListener.onClickEditInformation(etName.getText().toString(), "name", authenicationManager.getDao().getDao().getMemberToken());
        } else if (v == etAddress) {
            fragmentListener.onClickEditInformation(etAddress.getText().toString(), "address", authenicationManager.getDao().getDao().getMemberToken());
        } else if (v == etEmail) {
            fragmentListener.onClickEditInformation(etEmail.getText().toString(), "email", authenicationManager.getDao().getDao().getMemberToken());
        } else if (v == etPhone) {
            fragmentListener.onClickEditInformation(etPhone.getText().toString(), "phone", authenicationManager.getDao().getDao().getMemberToken());
        } else if (v == etPassword) {
            fragmentListener.onClickEditInformation("", "password", authenicationManager.getDao().getDao().getMemberToken());
        }
    }

}
