/*
 * Inflates a row layout per programme and caches its four views in a HolderView tag, so recycled
 * rows skip the view lookups. One RecordingScope is shared by all rows; updateRecordingScope
 * replaces it and rebinds every visible row.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RecordingEpgItem;
import com.norrifen.tvlib.model.RecordingScope;
import com.norrifen.tvlib.widget.RecordingScopeWidget;

import java.util.List;

/**
 * Programmes around the one being recorded: start, end and title of each, with a bar for the
 * chosen recording window and bars for the recordings already set.
 */
public class RecordingsEpgAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<RecordingEpgItem> mItems;
    /**
     * Not final, because updateRecordingScope replaces it.
     */
    private RecordingScope mScope;

    public RecordingsEpgAdapter(Context context, List<RecordingEpgItem> items, RecordingScope scope) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mScope = scope;
    }

    public void updateRecordingScope(RecordingScope scope) {
        mScope = scope;
        // Makes the list call getView again for visible rows, which passes the new scope to each
        // row's widget.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RecordingEpgItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // On a row's first use, inflate it and look up its views once, keeping them in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_recordings_epg_item, parent, false);
            holder = new HolderView();
            holder.from = (GeogrotesqueTextView) convertView.findViewById(R.id.recording_epg_from);
            holder.end = (GeogrotesqueTextView) convertView.findViewById(R.id.recording_epg_end);
            holder.title = (GeogrotesqueTextView) convertView.findViewById(R.id.recording_epg_title);
            holder.scope = (RecordingScopeWidget) convertView.findViewById(R.id.recording_epg_scope);
            convertView.setTag(holder);
        } else {
            // A recycled row must come from this adapter, because its tag is cast to HolderView.
            holder = (HolderView) convertView.getTag();
        }

        // Every field is set on every bind, because a recycled row still shows the previous item's
        // values.
        RecordingEpgItem item = getItem(position);
        holder.from.setText(item.getFromUTC());
        holder.end.setText(item.getEndUTC());
        holder.title.setText(item.getTitle());
        // The widget draws nothing before it is measured; the fragment's posted refresh binds again.
        holder.scope.setBlocking(item);
        holder.scope.setScope(item, mScope);
        return convertView;
    }

    private static class HolderView {
        /**
         * from and end show the item's start and end times as the item returns them.
         */
        GeogrotesqueTextView from;
        GeogrotesqueTextView end;
        GeogrotesqueTextView title;
        RecordingScopeWidget scope;
    }
}
