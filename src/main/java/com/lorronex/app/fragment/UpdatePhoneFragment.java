/*
 * Lets the user edit a phone number and save it to the server. newInstance packs the current
 * number and an auth token into the arguments, and init reads them back in onCreate. initInstances
 * fills the field with the dash-free number, and a click sends a changed, non-blank value through
 * updateData. The Retrofit callback then closes the progress dialog and shows a success dialog, an
 * error dialog or a toast. The progress dialog exists only between onStart and onStop, which both
 * updateData and the callbacks depend on.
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

public class UpdatePhoneFragment extends Fragment {

    private EditText etPhone;
    private Button btnLoginConfirm;
    private String data;
    private String token;
    private ProgressDialog progressDialog;
    private AuthenicationManager authenicationManager;

    /**
     * Stores both strings under the keys "data" and "token", which init reads back. A fragment
     * built with the bare constructor has no arguments, so init would throw on getArguments().
     */
    public static UpdatePhoneFragment newInstance(String data, String token) {
        UpdatePhoneFragment fragment = new UpdatePhoneFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so state
     * must come from the arguments bundle, not from constructor parameters.
     */
    public UpdatePhoneFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the restore hook, so the arguments are already read when restored state
        // is applied.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_phone, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        setHasOptionsMenu(true);
        data = getArguments().getString("data");
        token = getArguments().getString("token");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setHasOptionsMenu(true) in init is what makes this callback run. Clearing the menu
        // removes items that other parts of the screen have added.
        menu.clear();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        btnLoginConfirm = (Button) rootView.findViewById(R.id.btnLoginConfirm);
        etPhone = (EditText) rootView.findViewById(R.id.etPhone);
        // The field is overwritten, so "081-234-5678" becomes "0812345678". The click listener
        // later compares the trimmed input against this dash-free form.
        data = data.replace("-", "");
        etPhone.setText(data);
        btnLoginConfirm.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop nulls the dialog, so every return to the started state builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("กำลังแก้ไขข้อมูล");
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

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A field that trims to nothing is rejected here. The comparison and the value sent
            // below use the trimmed text.
            if (etPhone.getText().toString().trim().equals("")) {
                showDialog("กรุณากรอกข้อมูลให้ครบถ้วน");
            } else {
                // A number equal to the current one, after trimming, sends no request and shows no
                // message.
                if(!etPhone.getText().toString().trim().equals(data)) {
                    updateData(etPhone.getText().toString().trim());
                }
            }
        }
    };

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
                        // The hosting activity must implement FragmentListener, or this cast
                        // throws ClassCastException when the user closes the dialog.
                        FragmentListener fragmentListener = (FragmentListener) getActivity();
                        fragmentListener.onUpdated();
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private void updateData(String data) {
        // This relies on onStart having created the dialog. Clicks reach here only while the
        // fragment is started.
        progressDialog.show();
        Call<UpdateNameCollectionDao> call = HttpManager.getInstance().getService()
                .updatePhone(data, token);
        call.enqueue(collectionDaoCallback);
    }

    Callback<UpdateNameCollectionDao> collectionDaoCallback = new Callback<UpdateNameCollectionDao>() {
        @Override
        public void onResponse(Call<UpdateNameCollectionDao> call, Response<UpdateNameCollectionDao> response) {
            // Dismissing first lets the result dialog appear on its own. The dialog is released in
            // onStop, and the response may arrive afterwards.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // a screen closed meanwhile has no context left to show the answer in
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                // A successful response is expected to carry a body with non-null data. The item's
                // status flag picks the success or the error dialog.
                final UpdataNameItemDao dao = response.body().getData();
                if (dao.isStatus()) {
                    showDialogSuccess("แก้ไขข้อมูลเรียบร้อย");
                } else {
                    showDialog(dao.getMessage());
                }
            } else {
                try {
                    // For a non-2xx reply, the raw error body is shown as a toast. Reading it can
                    // throw IOException, which is only logged.
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<UpdateNameCollectionDao> call, Throwable t) {
            if (progressDialog != null) {
                progressDialog.hide();
            }
            // Only IOException and NetworkErrorException produce a toast; other failures just hide
            // the progress. The toast uses the Contextor context, so it does not need the fragment
            // to be attached.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    };

    private void showToast(String string) {
        Toast.makeText(Contextor.getInstance().getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host activity implements this; onUpdated fires when the user closes the success dialog.
     */
    public interface FragmentListener {
        void onUpdated();
    }
}
