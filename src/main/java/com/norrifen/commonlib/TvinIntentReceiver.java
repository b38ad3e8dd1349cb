package com.norrifen.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.util.ALog;

/***
 * TVIN intent receiver forwards incoming intents to its owning activity for processing.
 */
public class TvinIntentReceiver extends BroadcastReceiver {

	/**
	 * The activity that created this receiver. It is registered in the owner's onResume and
	 * unregistered in onPause.
	 */
	private TvinActivity mOwner = null;
	
	public TvinIntentReceiver(TvinActivity owner) {
		mOwner = owner;
		// owner must be non-null, because toString is called on it.
		ALog.d("TvinIntentReceiver for activity: %s", mOwner.toString());
	}
	
	/**
	 * Intent processing method.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ALog.d("Intent received %s", intent.getAction());
		if ( mOwner != null) {
			mOwner.onTvinIntent(intent);
		}
	}
}
