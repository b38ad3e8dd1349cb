/*
 * Keeps at most one action to run after login, in one lazily created shared instance. addAction
 * replaces any pending action, clearQueue drops it, and startLastLoginOperation removes it and
 * runs it with the given context.
 */
package com.norrifen.commonlib.util;

import android.content.Context;

public class LoginQueueOperation {

	private static LoginQueueOperation sInstance;

	public interface Operation {
		public void doAfterLogIn(Context context);
	}

	private Operation[] mQueue;

	private LoginQueueOperation() {
		initArray();
	}

	public static synchronized LoginQueueOperation getInstance() {
		if (sInstance == null) {
			sInstance = new LoginQueueOperation();
		}

		return sInstance;
	}

	public void addAction(Operation action) {
		if (action != null) {
			// Writing slot 0 overwrites any earlier pending action, so only the latest request is
			// kept.
			getQueueArray()[0] = action;
		}
	}

	public void clearQueue() {
		if (mQueue != null) {
			mQueue[0] = null;
		}
	}

	public boolean hasActionInQueue() {
		return (mQueue != null) && (mQueue[0] != null);
	}

	public void startLastLoginOperation(Context context) {
		if ((mQueue != null) && (mQueue.length == 1) && (mQueue[0] != null)) {

			Operation operation = mQueue[0];
			// The slot is emptied before running, so an action queued during doAfterLogIn is kept.
			mQueue[0] = null;

			operation.doAfterLogIn(context);
		}
	}

	private Operation[] getQueueArray() {
		initArray();

		return mQueue;
	}

	private void initArray() {
		if (mQueue == null) {
			mQueue = new Operation[1];
		}
	}

}
