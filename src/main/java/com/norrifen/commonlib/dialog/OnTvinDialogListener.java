/*
 * Callbacks that TvinDialog and its subclasses send to their host. TvinDialog obtains the
 * implementation by casting its Context, so the hosting activity implements this interface to
 * receive them.
 */
package com.norrifen.commonlib.dialog;

import android.app.Dialog;

import com.norrifen.commonlib.model.Channel;

public interface OnTvinDialogListener {

	public void onRecommendationEula(boolean accept);

	public void onCloudRedirect();

	public void onSettingsdRedirect(String action);

	public void onPlayerClose();

	public void onAppClose();

	public void onReminderPlayerRedirect();

	public void onPasswordConfirmPlayerRedirect(Dialog dialog, Channel channel);

	public void onReminderEpgRedirect();

	public void onGooglePlayOpen(String pckg);
}
