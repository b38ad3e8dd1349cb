/*
 * Static helpers that create a TvinDialog or one of its subclasses for a DialogType, make it
 * cancelable and show it. The showDialog overloads return early on a null context and do not show
 * when the activity is finishing; the reminder, adult and Chromecast helpers show unconditionally.
 * The listener variant returns the dialog, because the APP_VERSION buttons never dismiss it
 * themselves.
 */
package com.norrifen.commonlib.dialog;

import android.content.Context;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.EpgReminder;

public class DialogUtil {

	public static void showDialog(Context ctx, DialogType type, boolean cancelable) {
		if (ctx != null == false) {
			return;
		}

		TvinDialog td = new TvinDialog(ctx, type);
		td.setCancelable(cancelable);

		// Precondition: ctx must be a TvinActivity, since it is cast here to check whether it is
		// finishing.
		if (!((TvinActivity) ctx).isFinishing()) {
			td.show();
		}
	}

	public static void showDialog(Context ctx, DialogType type) {
		DialogUtil.showDialog(ctx, type, true);
	}

	/**
	 * Method for showing dialog with callback. The given DialogListener
	 * receives the dialog button callbacks.
	 * 
	 * @param ctx
	 * @param type
	 * @param listener
	 * @return
	 */
	public static TvinDialog showDialog(Context ctx, DialogType type, DialogListener listener) {
		if (ctx != null == false) {
			return null;
		}

		TvinDialog td = new TvinDialog(ctx, type, listener);
		td.setCancelable(true);

		if (!((TvinActivity) ctx).isFinishing()) {
			td.show();
		}

		return td;
	}

	public static void showReminderDialog(Context context, EpgReminder reminder, Channel epgChannel) {
		// epgChannel must be non-null, because its name and large thumbnail URL are read before
		// the dialog exists.
		TvinDialog td = new ReminderDialog(context, DialogType.REMINDER, reminder, epgChannel.getName(),
				epgChannel.getThumbLargeUrl());
		td.setCancelable(true);
		td.show();
	}

	public static void showAdultDialog(Context context, Channel channel) {
		TvinDialog td = new PasswordConfirmationDialog(context, DialogType.PASSWORD_CONFIRM, channel);
		td.setCancelable(true);
		td.show();
	}

	public static void showChromeCastDialog(Context context) {
		TvinDialog td = new ChromeCastDevicesDialog(context, DialogType.CHROME_CAST_DISCOVERED);
		td.setCancelable(true);
		td.show();
	}
}
