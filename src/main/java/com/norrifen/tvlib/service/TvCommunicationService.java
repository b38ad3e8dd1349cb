/*
 * Receives work intents and routes each one to a newly created commonlib logic object, chosen by
 * an exact match of the intent action against the TvIntentActions constants. Every logic object is
 * given the application context and this service as its ServiceCallback, and then handles the same
 * intent itself. No state is kept between intents, because each one gets its own logic instance.
 * An intent with an empty action is logged and dropped, and one with an unrecognised action does
 * nothing.
 */
package com.norrifen.tvlib.service;

import android.content.Intent;
import android.text.TextUtils;

import com.norrifen.commonlib.logic.AddFavChannelLogic;
import com.norrifen.commonlib.logic.ChannelLogic;
import com.norrifen.commonlib.logic.DeleteFavChannelLogic;
import com.norrifen.commonlib.logic.EpgFullLogic;
import com.norrifen.commonlib.logic.EpgLogic;
import com.norrifen.commonlib.logic.FavChannelLogic;
import com.norrifen.commonlib.logic.NowPlayingLogic;
import com.norrifen.commonlib.logic.RecRemCountLogic;
import com.norrifen.commonlib.logic.RecordingGetLogic;
import com.norrifen.commonlib.logic.RecordingRemoveLogic;
import com.norrifen.commonlib.logic.RecordingSetLogic;
import com.norrifen.commonlib.logic.ReminderGetLogic;
import com.norrifen.commonlib.logic.ReminderRemoveLogic;
import com.norrifen.commonlib.logic.ReminderSetLogic;
import com.norrifen.commonlib.logic.UserInfoLogic;
import com.norrifen.commonlib.service.BaseService;
import com.norrifen.commonlib.service.ServiceCallback;
import com.norrifen.commonlib.util.ALog;

/**
 * performs and entrypoint for tv library
 */
public class TvCommunicationService extends BaseService implements ServiceCallback {

    /**
     * The name string is handed to BaseService and has no part in the action dispatch below.
     */
    public TvCommunicationService() {
        super("TvCommunicationService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String action = workIntent.getAction();
        // TextUtils.isEmpty is true for a null or zero-length action, so such an intent is logged
        // and ignored instead of reaching the equals calls below.
        if (TextUtils.isEmpty(action)) {
            ALog.d("Error duroing startring TvCommunicationService - no action is defined");
            return;
        }

        // Past the check above the action is non-null, so equals cannot throw here; the constants
        // are all distinct, so at most one branch runs and the order of the branches does not
        // change the outcome.
        if (action.equals(TvIntentActions.INCOMING_ACTION_CHANNELS)) {
            // ChannelLogic is the only logic class constructed with an extra boolean, which is
            // passed here as false.
            ChannelLogic channelLogic = new ChannelLogic(getApplicationContext(), false, this);
            channelLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_USERINFO)) {
            UserInfoLogic userInfoLogic = new UserInfoLogic(getApplicationContext(), this);
            userInfoLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_FAV_CHANNELS)) {
            // Listing, adding and deleting favourite channels are three separate actions, each
            // handled by its own logic class.
            FavChannelLogic favChannelsLogic = new FavChannelLogic(getApplicationContext(), this);
            favChannelsLogic.handleIntent(workIntent);

        }  else if (action.equals(TvIntentActions.INCOMING_ACTION_ADD_FAV_CHANNELS)) {
            AddFavChannelLogic favChannelLogic = new AddFavChannelLogic(getApplicationContext(), this);
            favChannelLogic.handleIntent(workIntent);

        }  else if (action.equals(TvIntentActions.INCOMING_ACTION_DELETE_FAV_CHANNELS)) {
            DeleteFavChannelLogic favChannelLogic = new DeleteFavChannelLogic(getApplicationContext(), this);
            favChannelLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_EPGS)) {
            EpgLogic epgLogic = new EpgLogic(getApplicationContext(), this);
            epgLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_FULL_EPGS)) {
            // Full-EPG requests go to EpgFullLogic, a different class from the one in the plain
            // EPG branch above, even though both use the same variable name.
            EpgFullLogic epgLogic = new EpgFullLogic(getApplicationContext(), this);
            epgLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_REMINDERS_SET)) {
            // The reminder set, get and remove branches, and the recording branches after them,
            // follow one pattern: one action constant maps to one logic class.
            ReminderSetLogic reminderSetLogic = new ReminderSetLogic(getApplicationContext(), this);
            reminderSetLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_REMINDERS_GET)) {
            ReminderGetLogic reminderGetLogic = new ReminderGetLogic(getApplicationContext(), this);
            reminderGetLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_REMINDERS_REMOVE)) {
            ReminderRemoveLogic reminderRemoveLogic = new ReminderRemoveLogic(getApplicationContext(), this);
            reminderRemoveLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_RECORDINGS_GET)) {
            RecordingGetLogic recordingGetLogic = new RecordingGetLogic(getApplicationContext(), this);
            recordingGetLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_RECORDINGS_REMOVE)) {
            RecordingRemoveLogic recordingRemoveLogic = new RecordingRemoveLogic(getApplicationContext(), this);
            recordingRemoveLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_RECORDINGS_SET)) {
            RecordingSetLogic recordingSetLogic = new RecordingSetLogic(getApplicationContext(), this);
            recordingSetLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_REC_REM_COUNT)) {
            RecRemCountLogic recRemCountLogic = new RecRemCountLogic(getApplicationContext(), this);
            recRemCountLogic.handleIntent(workIntent);

        } else if (action.equals(TvIntentActions.INCOMING_ACTION_NOW_PLAYING)) {
            // This is the last branch, so an action that matches no constant leaves the method
            // without logging anything or calling any logic.
            NowPlayingLogic nowPlayingLogic = new NowPlayingLogic(getApplicationContext(), this);
            nowPlayingLogic.handleIntent(workIntent);
        }
    }
}
