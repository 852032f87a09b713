/*
 * Shows an edit screen with the current name, passed in as "data", already filled in. When the
 * trimmed entry differs from it, the screen sends it with the token through the HTTP service's
 * updateName call. A click goes through the listener's checks to updateData, which shows the
 * progress dialog and enqueues the call. collectionDaoCallback closes the dialog and shows either
 * a success dialog, an error dialog with the server's message, or a toast. The progress dialog
 * exists only between onStart and onStop. Closing the success dialog hands control back to the
 * activity through FragmentListener.onUpdated.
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
 * Use the {@link UpdateNameFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UpdateNameFragment extends Fragment  {
    /**
     * Current name from the arguments. It fills the field and is the value an entry is compared
     * against to decide whether to send.
     */
    private String data;
    /**
     * Token sent along with each name update.
     */
    private String token;
    private AuthenicationManager authenicationManager;
    /**
     * Built in onStart and set to null in onStop. updateData shows it and the callback closes it.
     */
    private ProgressDialog progressDialog;

    private Button btnLoginConfirm;
    private EditText etName;

    /**
     * Storing both values in the arguments Bundle lets them survive the framework recreating the
     * fragment; init reads them by the same keys.
     */
    public static UpdateNameFragment newInstance(String data,String token) {
        UpdateNameFragment fragment = new UpdateNameFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on restored and fresh creation alike, so the fields always come from the arguments
        // rather than saved state.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false for attachToRoot, because the container adds the returned view.
        View rootView = inflater.inflate(R.layout.fragment_update_name, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Initialize
     */
    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        setHasOptionsMenu(true);
        // Works only for instances built through newInstance, since other instances have no
        // arguments and getArguments returns null.
        data = getArguments().getString("data");
        token = getArguments().getString("token");

    }
    /**
     * Initialize the instance
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        btnLoginConfirm = (Button)rootView.findViewById(R.id.btnLoginConfirm);
        etName = (EditText)rootView.findViewById(R.id.etName);
        // Starting with data in the field means a confirm without edits usually matches data and
        // sends nothing.
        etName.setText(data);
        btnLoginConfirm.setOnClickListener(clickListener);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (progressDialog == null) {
            // Built from the fragment's context, which is the activity while started; onStop
            // releases it, so a restart builds a fresh one.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("กำลังแก้ไขข้อมูล");
            progressDialog.setIndeterminate(true);
            // Back cannot cancel it, so it stays up until the callback or onStop closes it.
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
     * Error dialog whose close button does nothing beyond dismissing.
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
                        // The host activity must implement FragmentListener, or this cast throws
                        // ClassCastException when the user closes the success dialog.
                        FragmentListener fragmentListener = (FragmentListener)getActivity();
                        fragmentListener.onUpdated();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This runs because init called setHasOptionsMenu(true); clearing leaves this screen with
        // no menu items.
        menu.clear();
    }

//  region Listener

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A field that trims to nothing is rejected. The comparison and the request both use
            // trimmed text, so "Ann " against data "Ann" is treated as unchanged and sends
            // nothing.
            if(etName.getText().toString().trim().equals("")){
                showDialog("กรุณากรอกข้อมูลให้ครบถ้วน");
            }else if(!etName.getText().toString().trim().equals(data)){
                updateData(etName.getText().toString().trim());
            }
        }
    };
    /**
     * Handles the result of the request enqueued in updateData. Retrofit on Android delivers both
     * methods on the main thread, where dialogs and toasts may be shown.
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
            // A 2xx response is decided by the body's status flag: true gives the success dialog,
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
                    // For a non-2xx code the raw error body is shown as a toast. If reading it
                    // fails, the IOException is only logged and nothing is shown.
                    showToast(response.errorBody().string());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<UpdateNameCollectionDao> call, Throwable t) {
            if (progressDialog != null) {
                // hide rather than dismiss keeps the same dialog ready for the next request.
                progressDialog.hide();
            }
            // The two checks are independent. Since NetworkErrorException is not an IOException,
            // at most one toast is shown, and other failures show nothing.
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
     * Relies on progressDialog being non-null, which holds between onStart and onStop, the span in
     * which the button can be clicked.
     */
    private void updateData(String nameUpdate) {
        progressDialog.show();

        // The call runs asynchronously; this method returns right after enqueue.
        Call<UpdateNameCollectionDao> call = HttpManager.getInstance().getService().updateName(nameUpdate,token);
        call.enqueue(collectionDaoCallback);


    }
    private void showToast(String string) {
        // Contextor's context is used instead of getContext, so the toast does not need this
        // fragment to be attached.
        Toast.makeText(Contextor.getInstance().getContext(),string, Toast.LENGTH_SHORT).show();
    }
}
