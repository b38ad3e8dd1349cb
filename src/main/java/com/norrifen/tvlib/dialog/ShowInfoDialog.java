/*
 * Dialog showing the details of one EPG programme: its title, a line with the channel, date and
 * start and end hours, the description, and an image loaded by Universal Image Loader. processView
 * inflates the content layout and fills it from the Epg passed to the three-argument constructor.
 * The other constructors leave the Epg null, so the bare layout is shown.
 */
package com.norrifen.tvlib.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.TvinDialog;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowInfoDialog extends TvinDialog {

    private Epg mEpg;

    /**
     * Static formatters shared by all instances, one for day.month.year and one for 24-hour
     * hour:minute, both in the device's default locale.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static final SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ShowInfoDialog(Context context) {
        super(context);
    }

    public ShowInfoDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public ShowInfoDialog(final Context context, final DialogType type, Epg epg) {
        super(context, type);

        mEpg = epg;
    }

    @Override
    public View processView(final DialogType type) {
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_info_content, null);

        // Without an Epg the unfilled layout is returned, and the cancel header gets no click
        // handler.
        if(mEpg == null)
            return content;

        final Resources resources = getContext().getResources();

        final View header = content.findViewById(R.id.header_action_cancel);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView title = (TextView) content.findViewById(R.id.header_action_mode_title);
        title.setText(resources.getString(R.string.dialog_show_info_header));


        final TextView showTitle = (TextView) content.findViewById(R.id.txt_show_title);
        showTitle.setText(mEpg.getTitle());

        StringBuilder builder = new StringBuilder();
        // Epg times are in seconds, so they are multiplied by 1000L to get Date's milliseconds.
        // The long literal keeps the product from overflowing int. The result reads "channel -
        // dd.MM.yyyy od HH:mm do HH:mm". The date comes from getmFrom, while the hours come from
        // the UTC getters.
        builder.append(mEpg.getmChannel()).append(" - ")
                .append(sdf.format(new Date(mEpg.getmFrom() * 1000L))).append(" od ")
                .append(sdfHour.format(new Date(mEpg.getmFromUTC() * 1000L))).append(" do ")
                .append(sdfHour.format(new Date(mEpg.getmEndUTC() * 1000L)));

        final TextView timeInfo = (TextView) content.findViewById(R.id.txt_show_time_info);
        timeInfo.setText(builder.toString());

        final TextView desc = (TextView) content.findViewById(R.id.txt_show_desc);
        desc.setText(mEpg.getmDescription());

        final ImageView imageView = (ImageView) content.findViewById(R.id.img_show);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(mEpg.getImg(), imageView);

        return content;
    }
}
