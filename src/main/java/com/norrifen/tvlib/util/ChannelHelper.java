/*
 * Adds a channel to, or removes it from, the favourites stored in the application's DataModel,
 * then starts TvCommunicationService with a matching add or delete action and the channel's core
 * id. Both steps run only for a non-null channel with a non-empty id. A SQLException from the
 * database is logged, and the service is still started.
 */
package com.norrifen.tvlib.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.fragment.StreamChansFragment;
import com.norrifen.tvlib.service.TvCommunicationService;

import java.sql.SQLException;

public class ChannelHelper {

	/**
	 * The application context must be a TvinApp, since it is cast to reach the DataModel. A null
	 * DataModel skips the database write but not the service notice.
	 */
	public static void addChannelToFav(Context context, Channel channel, boolean isAdded) {
		if (context == null) {
			ALog.e("ERROR During adding channel to FAV -Context is NULL");
			return;
		}
		// check channel
		if (checkChannel(channel)) {

			String incomingAction;
			// add to database
			if (isAdded) {
				incomingAction = "TVIN_INCOMING_ACTION_ADD_FAV_CHANNELS";
				try {
					// add to favorite
					DataModel dataModel = ((TvinApp)context.getApplicationContext()).getDataModel();
					if (dataModel != null) {
						dataModel.addFavChannel(channel);
					}
				} catch (SQLException e) {
					ALog.e(e.getMessage());
				}
			} else {
				incomingAction = "TVIN_INCOMING_ACTION_DELETE_FAV_CHANNELS";
				// remove from db
				try {
					TvinApp tvinApp = (TvinApp) context.getApplicationContext();
					DataModel dataModel = tvinApp.getDataModel();
					if (dataModel != null) {
						dataModel.deleteFavChannel(channel);
					}
				} catch (SQLException e) {
					ALog.e(e.getMessage());
				}
			}
			// notify communication service
			Intent intent = IntentBuilder.buildCommunicationServiceIntent(context, incomingAction, StreamChansFragment.class.getCanonicalName(), TvCommunicationService.class);
			intent.putExtra(Channel.BUNDLE, channel.getCoreIdExt());
			context.startService(intent);
		}
	}

	private static boolean checkChannel(Channel channel) {
		boolean isCorrect = true;
		if (channel == null || TextUtils.isEmpty(channel.getId())) {
			isCorrect = false;
			ALog.e("ERROR During adding channel to FAV - Channel is NULL");
		}
		return isCorrect;
	}
}
