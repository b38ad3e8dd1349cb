/*
 * Lists registered access devices in a RecyclerView, each row showing the device name and an icon
 * picked from its type. Taps are reported to an OnRegistrationClickListener. onCreateViewHolder
 * inflates a row, and its ViewHolder looks the views up once. onBindViewHolder fills those views
 * for the device at that position and attaches the tap handler to the row's layout.
 */
package com.norrifen.dkino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.commonlib.model.dkino.AccessDevice;
import com.norrifen.dkino.R;

import java.util.List;

public class DkinoRegistrationAdapter extends RecyclerView.Adapter<DkinoRegistrationAdapter.ViewHolder> {

    /**
     * Implemented by the screen that reacts when a device row is tapped.
     */
    public interface OnRegistrationClickListener {
        void onDeviceClick(AccessDevice device);
    }

    private List<AccessDevice> devices;
    private OnRegistrationClickListener clickListener;
    private Context context;

    public DkinoRegistrationAdapter(
            List<AccessDevice> devices,
            final OnRegistrationClickListener clickListener,
            Context context
    ) {
        this.devices = devices;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dkino_registration_device_item, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        // The holder is also stored as the view tag, so code that holds only the view can reach
        // it.
        holder.itemView.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AccessDevice device = devices.get(position);

        holder.device.setText(device.getName());

        Drawable icon;

        // The type match ignores case. TABLET and PHONE get the mobile icon, DESKTOP gets the
        // laptop icon, and any other type also falls back to the mobile icon. A null type throws
        // here.
        switch (device.getType().toUpperCase()) {
            case "TABLET":
            case "PHONE":
                // Context.getDrawable requires API level 21 or higher.
                icon = context.getDrawable(R.drawable.dkino_registration_mobile);
                break;
            case "DESKTOP":
                icon = context.getDrawable(R.drawable.dkino_registration_laptop);
                break;
            default:
                icon = context.getDrawable(R.drawable.dkino_registration_mobile);
                break;
        }

        // If no drawable came back, the row keeps whatever image it already had.
        if (null != icon) {
            holder.icon.setImageDrawable(icon);
        }

        // Attached on every bind, so the listener gets the device that this row now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onDeviceClick(device);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null device list.
        return devices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final TextView device;
        public final ImageView icon;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.dkino_registration_device_layout);
            device = (TextView) view.findViewById(R.id.dkino_device_name);
            icon = (ImageView) view.findViewById(R.id.device_icon);
        }

    }
}
