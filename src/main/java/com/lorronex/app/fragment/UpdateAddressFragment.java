/*
 * Lets the member edit their address and send it to the server with their token. newInstance puts
 * the current address and token into the arguments, and init copies them into fields. The EditText
 * is prefilled, and the confirm button's listener checks the input before calling updateData.
 * updateData shows the progress dialog and sends updateAddress. collectionDaoCallback shows either
 * a success dialog, whose close button calls onUpdated on the hosting activity, or an error dialog
 * with the server's message. The progress dialog is built in onStart and released in onStop.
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

public class UpdateAddressFragment extends Fragment {
    private Button btnLoginConfirm;
    /**
     * The original address, which the trimmed input is compared against to decide whether anything
     * is sent.
     */
    private String data;
    private EditText etAddress;
    private ProgressDialog progressDialog;
    private String token;
    private AuthenicationManager authenicationManager;

    /**
     * The hosting activity must implement this. It is called only after the success dialog is
     * closed.
     */
    public interface FragmentListener {
        void onUpdated();
    }

    /**
     * The comparison uses the text before line breaks are converted. An address stored as "a\r\nb"
     * and edited to "a\nb" therefore counts as changed and is sent, even though the sent text
     * equals the original.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A field that trims to nothing is rejected. Text that trims to the original value sends
            // nothing and shows nothing.
            if (etAddress.getText().toString().trim().equals("")) {
                // Shows the error dialog with its fixed message, and nothing is sent.
                showDialog("กรุณากรอกข้อมูลให้ครบถ้วน");
            } else if (!etAddress.getText().toString().trim().equals(data)) {
                // only send when the address actually changed
                String newText = etAddress.getText().toString().replace("\r\n", "\n").replace("\n", "\r\n");
                // Line breaks become CRLF before trimming, e.g. "a\nb" and "a\r\nb" are sent as
                // "a\r\nb".
                updateData(newText.trim());
            }
        }
    };

    Callback<UpdateNameCollectionDao> collectionDaoCallback = new Callback<UpdateNameCollectionDao>() {
        @Override
        public void onResponse(Call<UpdateNameCollectionDao> call, Response<UpdateNameCollectionDao> response) {
            // the dialog is released in onStop, the response may arrive afterwards
            if (progressDialog != null)
                progressDialog.dismiss();
            // a screen closed meanwhile has no context left to show the answer in
            if (!isAdded())
                return;
            if (response.isSuccessful()) {
                // The body's data item carries the status and the server message; a false status
                // shows that message in the error dialog.
                UpdataNameItemDao dao = response.body().getData();
                if (dao.isStatus()) {
                    showDialogSuccess("แก้ไขข้อมูลเรียบร้อย");
                } else {
                    showDialog(dao.getMessage());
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
        public void onFailure(Call<UpdateNameCollectionDao> call, Throwable t) {
            if (progressDialog != null)
                progressDialog.hide();
            if (t instanceof IOException)
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            if (t instanceof NetworkErrorException)
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
        }
    };

    /**
     * Both values travel in the arguments, which the framework keeps when it recreates the
     * fragment, so init can read them again after rotation.
     */
    public static UpdateAddressFragment newInstance(String data, String token) {
        UpdateAddressFragment updateAddressFragment = new UpdateAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("token", token);
        updateAddressFragment.setArguments(bundle);
        return updateAddressFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_address, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The field keeps the original address; updateData's parameter of the same name carries
        // the new text.
        data = getArguments().getString("data");
        token = getArguments().getString("token");
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        btnLoginConfirm = (Button) rootView.findViewById(R.id.btnLoginConfirm);
        etAddress = (EditText) rootView.findViewById(R.id.etAddress);

        // Prefills the field with the original address, so an untouched field trims to data and
        // sends nothing.
        etAddress.setText(data);

        btnLoginConfirm.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop sets the dialog to null, and the callbacks check for that; each start builds it
        // again.
        if (progressDialog == null) {
            // Built with the fragment's context, so it belongs to the current screen.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, because data and token come back from the arguments.
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Only closes itself. Unlike showDialogSuccess, it does not notify the hosting activity, so
     * the user stays on the form.
     */
    private void showDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("พบข้อผิดพลาด !")
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    private void showDialogSuccess(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("สำเร็จ")
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FragmentListener fragmentListener = (FragmentListener) getActivity();
                        fragmentListener.onUpdated();
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Clicks arrive while the fragment is started, so onStart has already built the dialog that is
     * shown here.
     */
    private void updateData(String data) {
        progressDialog.show();
        Call<UpdateNameCollectionDao> call = HttpManager.getInstance().getService().updateAddress(data, token);
        call.enqueue(collectionDaoCallback);
    }

    private void showToast(String string) {
        Toast.makeText(Contextor.getInstance().getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so no options items appear while this screen is
        // shown. setHasOptionsMenu in init is what makes this method run.
        menu.clear();
    }

}
