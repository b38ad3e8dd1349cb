/*
 * Specializes the shared reminders/recordings list adapter for recordings: it supplies each row's
 * title, description and source text, the delete label, and the deletion steps. deleteFromDb
 * removes the recording locally by id and asks the activity to refresh its menu. deleteFromAPI
 * starts TvCommunicationService with a remove action and the recording as an extra.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.Intent;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.base.RemindersRecordingsAdapterBase;
import com.norrifen.tvlib.fragment.RemindersRecordingsFragment;
import com.norrifen.tvlib.model.RecordingsGroup;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.util.List;

public class RecordingsAdapter
        extends RemindersRecordingsAdapterBase<RecordingsGroup<EpgRecording>, EpgRecording> {


    public RecordingsAdapter(Context context, List<RecordingsGroup<EpgRecording>> recordingsList) {
        super(context, recordingsList);
    }

    @Override
    public String setItemTitle(EpgRecording recording) {
        // String concatenation turns the channel value into text, giving "null" for a null
        // channel.
        return "" + recording.epg.getmChannel();
    }

    @Override
    public String setItemDesc(EpgRecording recording) {
        return recording.epg.getHours() + " " + recording.epg.getTitle();
    }

    @Override
    public String setItemSource(EpgRecording recording) {
        StringBuilder sourceBuilder = new StringBuilder();
        // Box ids with no matching box in the data model are skipped; each found box name is
        // followed by a comma and a space.
        for (String boxId : recording.boxIds) {
            UserInfo.Box box = mDataModel.getBox(boxId);
            if (box != null) {
                sourceBuilder.append(box.name).append(", ");
            }
        }
        return sourceBuilder.toString();
    }

    @Override
    public String setDeleteText() {
        return getString(R.string.recordings_delete);
    }

    @Override
    public void deleteFromDb(EpgRecording recording) {
        // The context is cast to TvinActivity, so this adapter must be created with such an
        // activity as its context.
        mDataModel.deleteEpgRecording(recording.id);
        ((TvinActivity) mContext).invalidatMenu();
    }

    @Override
    public void deleteFromAPI(EpgRecording recording) {
        startRecordingRemoving(recording);
    }

    private void startRecordingRemoving(EpgRecording recording) {
        // Without a context no service is started and the recording is left on the server side.
        if (mContext != null) {
            Intent intent = IntentBuilder.buildCommunicationServiceIntent(mContext, "TVIN_INCOMING_ACTION_RECORDINGS_REMOVE", RemindersRecordingsFragment.class.getCanonicalName(), TvCommunicationService.class );
            intent.putExtra("Recording", recording);
            mContext.startService(intent);
        }
    }

}
