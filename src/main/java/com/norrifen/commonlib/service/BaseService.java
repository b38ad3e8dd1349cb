/*
 * Base class for the library's intent services. Subclasses pass a worker-thread name, and every
 * sendBroadcast(Intent) call on them is logged by action and sent through Utils.broadcastResults
 * instead of the framework's own broadcast.
 */
package com.norrifen.commonlib.service;

import android.app.IntentService;
import android.content.Intent;

import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.Utils;

public abstract class BaseService extends IntentService {

    public final static String SENDER_ACTION_BUNDLE_NAME = "sender_action";
    public final static String SENDER_FRAGMENT_BUNDLE_NAME = "sender_fragemnt";
    public final static String SENDER_FRAGMENT_HIEARARCHY = "sender_fragemnt_hierarchy";

    public BaseService(String name) {
        super(name);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        ALog.i("sending %s broadcast", intent.getAction());
        Utils.broadcastResults(this, intent);
    }
}
