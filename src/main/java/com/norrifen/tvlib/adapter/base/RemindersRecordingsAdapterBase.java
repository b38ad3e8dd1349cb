/*
 * Expandable list adapter that shows date groups of reminders or recordings, each under a header
 * labelled today, tomorrow or with its date. The constructor copies the given groups, sorts each
 * group's children and then the groups by natural order, and fetches the shared DataModel from the
 * application. Subclasses supply the texts for each child row and the database and API deletions.
 * A child row has a delete icon that reveals a confirmation panel; its button removes the item
 * locally, calls both deletions and refreshes the list.
 */
package com.norrifen.tvlib.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.util.DateUtil;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RemindersRecordingsGroupBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class RemindersRecordingsAdapterBase<T extends RemindersRecordingsGroupBase<U>, U extends Comparable<? super U>> extends BaseExpandableListAdapter {

    /**
     * The outer list is the adapter's own copy, so removing a group does not change the caller's
     * list.
     */
    private final List<T> mItems = new ArrayList<>();
    protected final Context mContext;
    protected final DataModel mDataModel;

    public RemindersRecordingsAdapterBase(Context context, List<T> items) {
        super();
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
        // The application context must be a TvinApp, otherwise this cast throws.
        mDataModel = ((TvinApp) context.getApplicationContext()).getDataModel();

        // Each group's child list is sorted in place by U's natural order before the groups are
        // ordered among themselves.
        for (T t : mItems) {
            Collections.sort(t.getChildren());
        }
        Collections.sort(mItems);
    }

    /**
     * Subclasses return the title, time description and source text for a child row; these are
     * called again on every bind.
     */
    public abstract String setItemTitle(U reminderOrRecording);

    public abstract String setItemDesc(U reminderOrRecording);

    public abstract String setItemSource(U reminderOrRecording);

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Text for the delete confirmation label, the same for every row.
     */
    public abstract String setDeleteText();

    /**
     * Called from the confirm button after the item has left the adapter's lists, before
     * deleteFromAPI.
     */
    public abstract void deleteFromDb(U reminderOrRecord);

    public abstract void deleteFromAPI(U reminderOrRecord);

    @Override
    public int getGroupCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        return getGroup(i).getChildren().size();
    }

    @Override
    public T getGroup(int i) {
        return mItems.get(i);
    }

    @Override
    public U getChild(int i, int i2) {
        return mItems.get(i).getChildren().get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The group layout's root is itself the text view, so the inflated or recycled view is cast
     * directly. Today and tomorrow wrap the group's date string in a format resource, and other
     * dates show it plain.
     */
    @Override
    public View getGroupView(int groupIndex, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.view_reminders_recordings_group_item, null);
        }

        String dateString;

        Date date = getGroup(groupIndex).getDate();
        if (DateUtil.isToday(date)) {

            dateString = mContext.getResources().getString(R.string.reminders_recordings_group_today, getGroup(groupIndex).getDateString());
        } else if (DateUtil.isTomorrow(date)) {
            dateString = mContext.getResources().getString(R.string.reminders_recordings_group_tomorrow, getGroup(groupIndex).getDateString());
        } else {
            dateString = getGroup(groupIndex).getDateString();
        }
        GeogrotesqueTextView textView = (GeogrotesqueTextView) view;
        textView.setText(dateString);

        return view;
    }

    /**
     * Rows are not selectable as a whole; interaction goes through the delete icon and the confirm
     * controls.
     */
    @Override
    public boolean isChildSelectable(int startIndex, int endIndex) {
        return false;
    }

    /**
     * Recycled rows reuse the holder stored in the view's tag. Listeners are set again on every
     * bind because a recycled row may now show a different child. The confirm panel is hidden at
     * the end so a recycled row never shows a pending confirmation.
     */
    @Override
    public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolderChild holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.view_reminders_recordings_item, null);
            holder = new ViewHolderChild();
            holder.title = ((GeogrotesqueTextView) view.findViewById(R.id.reminders_recordings_title));
            holder.timeDesc = ((GeogrotesqueTextView) view.findViewById(R.id.reminders_recordings_time_desc));
            holder.source = ((GeogrotesqueTextView) view.findViewById(R.id.reminders_recordings_source));
            holder.deleteText = ((GeogrotesqueTextView) view.findViewById(R.id.reminders_recordings_delete_text));
            holder.confirm = view.findViewById(R.id.reminders_recordings_confirm);
            holder.confirmBtn = ((Button) view.findViewById(R.id.reminders_recordings_confirm_button));
            holder.delete = ((ImageView) view.findViewById(R.id.reminders_recordings_delete));
            view.setTag(holder);
        } else {
            holder = (ViewHolderChild) view.getTag();
        }


        //Setting callbacks
        DeleteClickListener deleteClickListener = new DeleteClickListener(groupIndex, childIndex, getChild(groupIndex, childIndex));
        holder.confirmBtn.setOnClickListener(deleteClickListener);
        final ViewHolderChild finalHolder = holder;
        // The delete icon only reveals the confirmation panel; nothing is deleted until confirmBtn
        // is pressed.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalHolder.confirm.setVisibility(View.VISIBLE);

            }
        });
        // Tapping the panel itself hides it again without deleting anything.
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finalHolder.confirm.setVisibility(View.GONE);
            }
        });
        //Setting title, desc...
        U child = getChild(groupIndex, childIndex);
        holder.title.setText(setItemTitle(child));
        holder.timeDesc.setText(setItemDesc(child));
        holder.source.setText(setItemSource(child));
        holder.deleteText.setText(setDeleteText());
        holder.confirm.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches the row's subviews in the view tag so findViewById runs only when a row is inflated.
     */
    class ViewHolderChild  {
        GeogrotesqueTextView title;
        GeogrotesqueTextView timeDesc;
        GeogrotesqueTextView source;
        GeogrotesqueTextView deleteText;
        View confirm;
        Button confirmBtn;
        ImageView delete;

    }

    /**
     * Deletes one child using the indices and item captured when the row was bound;
     * notifyDataSetChanged makes the list rebind its rows, which gives them listeners with current
     * indices.
     */
    private class DeleteClickListener implements View.OnClickListener {

        //Keeps the indices and the item captured when the row was bound
        private int groupIndex, childIndex;
        private U child;

        public DeleteClickListener(int groupIndex, int childIndex, U child) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
            this.child = child;
        }

        @Override
        public void onClick(View view) {
            //First deleting the item from our data structures
            if (getChildrenCount(groupIndex) == 1) {
                mItems.remove(groupIndex);
            } else if (getChildrenCount(groupIndex) > 1) {
                mItems.get(groupIndex).getChildren().remove(childIndex);
            }

            //now deleting from the db
            deleteFromDb(child);

            //telling the API to delete the item
            deleteFromAPI(child);

            //Refreshing all the views
            notifyDataSetChanged();

        }
    }
}
