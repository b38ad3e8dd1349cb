/*
 * Base for the TV fragments, adding startPlayer, which checks login and channel access before
 * opening the player.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;

public abstract class TvTvinFragment extends ProgressFragment {

	public void startPlayer(Channel channel, boolean onlyFavoriteMode) {
		// Nothing happens for a null channel or a detached fragment. Logged-out users get the
		// authentication fragment, a failed hasADSLLevel check on the comma-separated levels shows
		// the TV access dialog, and adult-protected channels show a dialog instead of the player.
		if ((channel != null) && (getActivity() != null)) {
			if (TvinApp.getUserData().isLogIn()) {
				if (TvinApp.getUserData().hasADSLLevel(channel.getADSLLevels().split(","))) {
					if (channel.hasAdultProtection()) {
						DialogUtil.showAdultDialog(getActivity(), channel);
					} else {
						Intent intent = new Intent(getActivity(), TvExoPlayerActivity.class);
						intent.putExtra(Channel.BUNDLE, channel);
						intent.putExtra("onlyfavoritemode", onlyFavoriteMode);
						startActivity(intent);
					}
				} else {
					DialogUtil.showDialog(getActivity(), DialogType.TV_ACCESS);
				}
			} else {
				((TvinActivity) getActivity()).addAuthenticationFragment(null, 0);
			}
		}
	}
}
