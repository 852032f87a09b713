/*
 * Shows a password change screen with old, new and confirmation fields. When all three are filled
 * and new matches confirmation, the screen sends the trimmed new and old values with the token
 * through the HTTP service's updatePassword call. A click passes the listener's checks into
 * updateData, which shows the progress dialog and enqueues the call. collectionDaoCallback closes
 * the dialog and reports success, the server's refusal or an error toast. The progress dialog
 * exists only between onStart and onStop. Closing the success dialog notifies the host activity
 * through FragmentListener.onUpdated.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.UpdataNameItemDao;
import com.lorronex.app.dao.UpdateNameCollectionDao;
import com.lorronex.app.manager.AuthenicationManager;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link UpdatePasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UpdatePasswordFragment extends Fragment {
    private String data;
    /**
     * Token sent with the password change request.
     */
    private String token;
    private AuthenicationManager authenicationManager;
    /**
     * Created in onStart and nulled in onStop. updateData shows it and the callback dismisses or
     * hides it.
     */
    private ProgressDialog progressDialog;

    private Button btnLoginConfirm;
    /**
     * Old password, new password and its confirmation. Unlike the other edit screens, nothing is
     * filled in from data.
     */
    private EditText etPasswordOld,etPasswordNew,etPasswordNewConfirm;

    /**
     * The values are kept in the arguments Bundle so a recreated fragment gets them back; init
     * reads the same keys.
     */
    public static UpdatePasswordFragment newInstance(String data,String token) {
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs whether or not the fragment is restored, so the token is always reread from the
        // arguments.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_update_password, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Initialize
     */
    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        setHasOptionsMenu(true);
        data = getArguments().getString("data");
        // getArguments is non-null only for instances made through newInstance.
        token = getArguments().getString("token");
        authenicationManager = new AuthenicationManager();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs because init called setHasOptionsMenu(true); clearing leaves this screen without
        // menu items.
        menu.clear();
    }
    /**
     * Initialize the instance
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        btnLoginConfirm = (Button)rootView.findViewById(R.id.btnLoginConfirm);
        etPasswordOld = (EditText)rootView.findViewById(R.id.etPasswordOld);
        etPasswordNew = (EditText)rootView.findViewById(R.id.etPasswordNew);
        etPasswordNewConfirm = (EditText)rootView.findViewById(R.id.etPasswordNewConfirm);
        // The only entry point for sending a request is this listener.
        btnLoginConfirm.setOnClickListener(clickListener);

    }


    @Override
    public void onStart() {
        super.onStart();
        if (progressDialog == null) {
            // Needs the activity context, which the fragment has while started; after onStop a new
            // dialog is built here.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("กำลังแก้ไขข้อมูล");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so it stays until the callback or onStop closes it.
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
    /**
     * Error dialog that only dismisses itself; it is used for empty fields, a confirmation
     * mismatch and the server's refusal message.
     */
    private void showDialog(String message) {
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
    private void showDialogSuccess(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("สำเร็จ")
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Throws ClassCastException when the user closes the dialog if the host
                        // activity does not implement FragmentListener.
                        FragmentListener fragmentListener = (FragmentListener)getActivity();
                        fragmentListener.onUpdated();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

//  region Listener

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three fields must be non-empty once trimmed, as the values sent are.
            if(etPasswordOld.getText().toString().trim().equals("") || etPasswordNew.getText().toString().trim().equals("") || etPasswordNewConfirm.getText().toString().trim().equals("")){
                showDialog("กรุณากรอกข้อมูลให้ครบถ้วน");
            }else if(etPasswordNew.getText().toString().equals(etPasswordNewConfirm.getText().toString())){
                // Arguments go as new password then old, matching updateData's parameter order.
                updateData(etPasswordNew.getText().toString().trim(),etPasswordOld.getText().toString().trim());

            }else {
                showDialog("รหัสยืนยันไม่ตรงกัน กรุณากรอกใหม่");
            }
        }
    };
    /**
     * Receives the outcome of the password request. Retrofit on Android runs both methods on the
     * main thread, where dialogs and toasts may be shown.
     */
    Callback<UpdateNameCollectionDao> collectionDaoCallback = new Callback<UpdateNameCollectionDao>() {

        @Override
        public void onResponse(Call<UpdateNameCollectionDao> call, Response<UpdateNameCollectionDao> response) {
            // the dialog is released in onStop, the response may arrive afterwards
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // a screen closed meanwhile has no context left to show the answer in
            if (!isAdded()) {
                return;
            }
            // For a 2xx response, the body's status flag decides: true shows the success dialog,
            // false shows the server's message in the error dialog.
            if (response.isSuccessful()) {
                UpdataNameItemDao updateNameDao = response.body().getData();
                if(updateNameDao.isStatus()){
                    showDialogSuccess("แก้ไขข้อมูลเรียบร้อย");
                }else {
                    showDialog(updateNameDao.getMessage());
                }

            } else {
                try {
                    // A non-2xx code shows the raw error body as a toast. If reading it throws
                    // IOException, that is only logged.
                    showToast(response.errorBody().string());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<UpdateNameCollectionDao> call, Throwable t) {
            if (progressDialog != null) {
                // hide keeps the dialog object, so a retry can show it again.
                progressDialog.hide();
            }
            // NetworkErrorException does not extend IOException, so at most one toast appears; any
            // other Throwable leaves the user with no message.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }

            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    };
//    endregion


    public interface FragmentListener {
        void onUpdated();
    }

    /**
     * The parameter order is new then old, and both go to updatePassword in that order, followed
     * by the token. The method needs progressDialog non-null, which holds between onStart and
     * onStop.
     */
    private void updateData(String passwordNew,String passwordOld) {
        progressDialog.show();

        Call<UpdateNameCollectionDao> call = HttpManager.getInstance().getService().updatePassword(passwordNew,passwordOld,token);
        // Returns right away; the answer comes through collectionDaoCallback.
        call.enqueue(collectionDaoCallback);


    }
    private void showToast(String string) {
        // Uses Contextor's context rather than the fragment's, so toasts do not depend on this
        // fragment still being attached.
        Toast.makeText(Contextor.getInstance().getContext(),string, Toast.LENGTH_SHORT).show();
    }
}
