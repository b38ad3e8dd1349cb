/*
 * Shows a read-only confirmation of a recording just set: the channel logo and name, the scope's
 * time range with the programme title, and the chosen box names. All data comes from serialized
 * fragment arguments written by getInstance. onCreate switches the activity header to a
 * cancel-only mode, and cancel goes back.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.annotation.ADSL;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.widget.HeaderWidget;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RecordingScope;

import java.util.ArrayList;
import java.util.List;

@ADSL(level = "tv_access", loginRequired=true)
public class RecordingsSummary extends TvinFragment {

    private static final String EPG = RecordingsSummary.class.getCanonicalName() + "EPG";
    private static final String EPG_SCOPE = RecordingsSummary.class.getCanonicalName() + "EPG_SCOPE";
    private static final String EPG_BOXES = RecordingsSummary.class.getCanonicalName() + "EPG_BOXES";

    private Epg mEpg;
    private RecordingScope mScope;
    private List<UserInfo.Box> mBoxes;

    public RecordingsSummary() {
        // Required empty public constructor
    }

    /**
     * Puts the programme, scope and box list into the arguments as Serializable values, so all
     * three types must be serializable.
     */
    public static RecordingsSummary getInstance(final Epg epg, final RecordingScope scope, final ArrayList<UserInfo.Box> boxes) {
        RecordingsSummary ret = new RecordingsSummary();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EPG, epg);
        bundle.putSerializable(EPG_SCOPE, scope);
        bundle.putSerializable(EPG_BOXES, boxes);
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEpg = (Epg) getArguments().getSerializable(EPG);
        mScope = (RecordingScope) getArguments().getSerializable(EPG_SCOPE);
        // The box list is read back with an unchecked cast to the element type written by
        // getInstance.
        mBoxes = (List<UserInfo.Box>) getArguments().getSerializable(EPG_BOXES);

        List<Pair<Integer, View.OnClickListener>> actions = new ArrayList<Pair<Integer, View.OnClickListener>>();
        // The header is configured in onCreate, so the fragment must already be attached to a
        // TvinActivity at that point.
        final TvinActivity activity = (TvinActivity) getActivity();
        actions.add(new Pair<Integer, View.OnClickListener>(R.id.header_action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancel simply delegates to the activity's back handling.
                activity.onBackPressed();
            }
        }));
        activity.getHeaderWidget().setActionMode(HeaderWidget.HeaderType.ACTION_CANCEL, false, updateHeaderTitle(), actions);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recordings_summary, null);

        // Looks up the channel through the programme's epg id. Both the logo and the title use it,
        // so that channel must be in the data model.
        Channel channel = getDataModel().getChannelById(mEpg.getEpgId());

        StreamChansIconWidget logo = (StreamChansIconWidget) view.findViewById(R.id.reminders_recordings_logo);
        logo.loadImage(channel.getThumbLargeUrl(), channel.getName());

        TextView title = (TextView) view.findViewById(R.id.reminders_recordings_title);
        TextView time = (TextView) view.findViewById(R.id.reminders_recordings_time_desc);
        TextView source = (TextView) view.findViewById(R.id.reminders_recordings_source);

        title.setText(channel.getName());
        // Formats the window as "from - end title" using the scope's string forms.
        time.setText(mScope.getFromUTCString() + " - " + mScope.getEndUTCString() + " " + mEpg.getTitle());
        StringBuilder builder = new StringBuilder();
        // Joins the box names with ", ", so an empty list leaves the source text blank.
        for(UserInfo.Box box : mBoxes) {
            if(builder.length() > 0) builder.append(", ");
            builder.append(box.name);
        }
        source.setText(builder.toString());

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    public void updateContent(final Intent intent) {

    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.header_recording_title);
    }
}
