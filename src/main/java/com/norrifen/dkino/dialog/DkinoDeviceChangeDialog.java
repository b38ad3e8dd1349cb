/*
 * Shows a dialog that lists access devices in a vertical RecyclerView and passes the device the
 * user taps on to a listener. The device list given to the constructor is held until processView
 * builds the view. At that point it goes to the adapter, with this dialog as the click callback,
 * so row clicks come back through onDeviceClick. The title, cancel and error views are looked up
 * only in processView, so showError and hideError do nothing before that call has run.
 */
package com.norrifen.dkino.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.OnAccessDevicesDialogListener;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.model.dkino.AccessDevice;
import com.norrifen.dkino.R;
import com.norrifen.dkino.adapter.DkinoRegistrationAdapter;

import java.util.List;

public class DkinoDeviceChangeDialog extends TvinDialog implements DkinoRegistrationAdapter.OnRegistrationClickListener {

    public static final String TAG = DkinoDeviceChangeDialog.class.getSimpleName();


    private TextView errorText;
    private ImageView cancelButton;
    private RecyclerView recyclerView;
    private DkinoRegistrationAdapter adapter;
    private List<AccessDevice> devices;
    private TextView titleText;

    /**
     * The list is stored as given, without copying. It is first read when processView creates the
     * adapter.
     */
    public DkinoDeviceChangeDialog(Context context, DialogType type, List<AccessDevice> devices, OnAccessDevicesDialogListener listener) {
        super(context, type, listener);
        this.devices = devices;
    }

    @Override
    public View processView(DialogType type) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_dkino_registration, null);

        titleText = (TextView)view.findViewById(R.id.header_action_mode_title);
        errorText = (TextView)view.findViewById(R.id.error_text);
        cancelButton = (ImageView)view.findViewById(R.id.header_action_cancel);

        // findViewById returns null when the layout lacks the id, so each header view is checked
        // before use.
        if (titleText!=null){
            titleText.setText(getContext().getString(R.string.dkino_registration_title));
        }

        if (cancelButton != null){
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DkinoDeviceChangeDialog.this.dismiss();
                }
            });
        }

        recyclerView = (RecyclerView)view.findViewById(R.id.registration_recycle_view);
        // Passing this dialog as the click listener routes every row tap into onDeviceClick.
        adapter = new DkinoRegistrationAdapter(devices,DkinoDeviceChangeDialog.this, getContext());
        recyclerView.setAdapter(adapter);
        // A RecyclerView shows no rows without a layout manager. LinearLayoutManager lays them out
        // as a vertical list by default.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }


    @Override
    public void onDeviceClick(AccessDevice device) {
        // The dialog stays open here. The caller decides whether to call dismissDialog or
        // showError once the change is handled. Nothing happens when the inherited listener field
        // is null.
        if (mDkinoListener!=null){
            mDkinoListener.changeDkinoDevice(device);
        }
    }


    public void dismissDialog() {
        this.dismiss();
    }

    /**
     * GONE in hideError removes the label's space from the layout, while VISIBLE here brings it
     * back.
     */
    public void showError(){
        if (errorText!=null){
            errorText.setVisibility(View.VISIBLE);
        }
    }

    public void hideError(){
        if (errorText!=null){
            errorText.setVisibility(View.GONE);
        }
    }
}
