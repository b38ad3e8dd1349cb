package com.norrifen.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.host.AppHost;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the way to the screens these tests need, and the service results the app broadcasts. */
final class UserSteps {

    private UserSteps() {
    }

    /** First run: picks English on the language screen and lands in the container. */
    static ContainerActivity chooseEnglish(AppHost host) {
        host.current().findViewById(R.id.btn_language_ang).performClick();
        host.pump();
        return (ContainerActivity) host.current();
    }

    /** Menu row "login", then the credentials form. */
    static void logIn(AppHost host, String user, String password) {
        ContainerActivity c = (ContainerActivity) host.current();
        c.onMenuItemClick(6);
        host.pump();
        ((EditText) c.findViewById(R.id.edittext_username)).setText(user);
        ((EditText) c.findViewById(R.id.edittext_password)).setText(password);
        c.findViewById(R.id.btn_login).performClick();
        host.pump();
    }

    /** Starts a service Intent as a screen would and returns what the app broadcast for it. */
    static List<Intent> results(AppHost host, Intent request, String... actions) {
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppHost.app());
        lbm.registerReceiver(receiver, filter);
        request.putExtra("sender_fragemnt", UserSteps.class.getCanonicalName());
        host.current().startService(request);
        host.pump();
        lbm.unregisterReceiver(receiver);
        return got;
    }
}
