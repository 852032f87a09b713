/*
 * Collects a username and password, sends them to an authentication endpoint and reacts to the
 * code that comes back. A button click checks the fields and enqueues a Retrofit call, while a
 * non-cancelable progress dialog is shown; the dialog is created in onStart and released in
 * onStop. The response is stored in AuthenicationManager. Code 0 hands the result to the host
 * activity through FragmentListener, while any other code clears the manager's cache. Codes 401 to
 * 404 also show the server message and reset the fields according to the code, and network
 * failures appear as toasts.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment{

    private EditText etUsername, etPassword;
    private Button btnLoginConfirm;
    private ProgressDialog progressDialog;

    private AuthenicationManager authenicationManager;

    /**
     * The host activity must implement this interface, because a successful answer casts
     * getActivity() to it.
     */
    public interface FragmentListener {
        void onAuthenicationSuccess(AuthenicationCollectionDao dao);
    }

    /**
     * The bundle stays empty; this fragment reads no arguments.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Each fragment instance gets its own manager, which keeps the last stored answer across
        // clicks.
        this.authenicationManager = new AuthenicationManager();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        etUsername = (EditText) rootView.findViewById(R.id.etUsername);
        etPassword = (EditText) rootView.findViewById(R.id.etPassword);
        btnLoginConfirm = (Button) rootView.findViewById(R.id.btnLoginConfirm);
        btnLoginConfirm.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is recreated only after onStop has nulled it, so there is one dialog per
        // started period; loadData relies on it being non-null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("กำลังตรวจสอบข้อมูล");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog appears only when both fields are empty; if just one is empty, the
            // request is still sent, for example a username with a blank password goes to the
            // server.
            if(etUsername.getText().toString().equals("") && etPassword.getText().toString().equals("")){
                showDialog("กรุณากรอกข้อมูลให้ครบถ้วน");
            }else{
                loadData(etUsername.getText().toString(),etPassword.getText().toString());
            }
        }
    };

    private void loadData(String username,String password) {
        // The dialog is shown before enqueue and cannot be cancelled, so the user cannot click
        // again until a callback dismisses or hides it.
        this.progressDialog.show();
        Call<AuthenicationCollectionDao> call = HttpManager.getInstance().getService().authenication(username,password);
        call.enqueue(authenicationCollectionDaoCallback);
    }


    Callback<AuthenicationCollectionDao> authenicationCollectionDaoCallback = new Callback<AuthenicationCollectionDao>() {
        @Override
        public void onResponse(Call<AuthenicationCollectionDao> call, Response<AuthenicationCollectionDao> response) {
            // the dialog is released in onStop, the response may arrive afterwards
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // a screen closed meanwhile has no context left to show the answer in
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                AuthenicationCollectionDao dao = response.body();
                // The body is stored in the manager before the checks below, even when it is null.
                authenicationManager.setDao(dao);

               if(authenicationManager != null && authenicationManager.getDao() != null){
                    if(authenicationManager.getDao().getDao().getCode() != 0){
                        // a refused answer must not count as a cached login
                        authenicationManager.clearCache();
                        checkCode(authenicationManager.getDao().getDao().getCode(),authenicationManager.getDao().getDao().getMessages());
                    }else{
                        FragmentListener fragmentListener = (FragmentListener) getActivity();
                        fragmentListener.onAuthenicationSuccess(dao);
                    }
                }else{
                    // When no answer was stored, this opens an error dialog with an empty message
                    // and clears the password.
                    showDialog("");
                    clearInputPassword();
                }

            } else {
                try {
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Codes 401 to 404 each clear the password and show the message: 402 also clears the
        // username and focuses it, and 403 focuses the password. Any other non-zero code shows
        // nothing beyond the cleared cache.
        private void checkCode(int code, String message) {

            switch (code){
                case 401:
                    clearInputPassword();
                    showDialog(message);
                    break;
                case 402:
                    clearInputUsername();
                    clearInputPassword();
                    focusUsername();
                    showDialog(message);
                    break;
                case 403:
                    clearInputPassword();
                    focusPassword();
                    showDialog(message);
                    break;
                case 404:
                    clearInputPassword();
                    showDialog(message);
                    break;
            }


        }

        @Override
        public void onFailure(Call<AuthenicationCollectionDao> call, Throwable t) {
            if (progressDialog != null) {
                // hide keeps the dialog instance, so the next attempt can show the same dialog
                // again.
                progressDialog.hide();
            }
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    };

    /**
     * Uses the application context from Contextor, so toasts do not depend on the fragment being
     * attached.
     */
    private void showToast(String text) {
        Toast.makeText(Contextor.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }


    /**
     * The builder needs getContext(), so the fragment must be attached; the response path reaches
     * this only after its isAdded check.
     */
    private void showDialog(String message){
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("พบข้อผิดพลาด !")
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * The null checks let these helpers run even before onCreateView has bound the fields.
     */
    private void clearInputUsername(){
        if(etUsername != null){
            etUsername.setText("");
        }
    }

    private void clearInputPassword(){
        if(etPassword != null){
            etPassword.setText("");
        }
    }

    private void focusUsername(){
        if(etUsername != null){
            etUsername.requestFocus();
        }
    }

    private void focusPassword(){
        if(etPassword != null){
            etPassword.requestFocus();
        }
    }

}
