/*
 * Decides whether a fragment may be shown, based on login state and ADSL levels. addScreen reads
 * the fragment class's annotations. If the user is logged out and login is needed, it parks the
 * permission check in the LoginQueueOperation instance and broadcasts a login-required action;
 * otherwise it checks at once. calculatePermissions then adds the fragment, opens the intent's
 * url, or shows the access dialog.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.annotation.AnnotationUtils;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;

public class Navigation {
  private FragmentActivity mActivity;

  public Navigation(FragmentActivity activity) {
    mActivity = activity;
  }

  public void addScreen(final Fragment fragment, final boolean forceAdd, final boolean forceLogin, int container, final Intent intent) {
    if(fragment == null || mActivity == null) {
      ALog.e("Error during next SCREEN - Fragment is NULL");
      return;
    }
    // The home container class skips every check only when forceAdd is set. Without forceAdd it
    // goes through the same checks as any other fragment.
    if (fragment.getClass().getCanonicalName().equals("com.norrifen.android.fragment.HomeContainerFragment")) {
      if (forceAdd) {
        FragmentUtils.addFragment(mActivity, fragment, true, container, intent);
        return;
      }
    }

    // forceLogin makes login required whatever the class annotation says.
    boolean isLoginRequired = true;
    if(!forceLogin) {
      isLoginRequired = AnnotationUtils.isLoginRequired(fragment.getClass());
    }

    // Levels are read here, before queuing, so the deferred check later uses these same values.
    final String[] adslLevels = AnnotationUtils.getADSLLevel(fragment.getClass());

    if ((!TvinApp.getUserData().isLogIn()) && (isLoginRequired)) {
      //Login Required
      final int conti = container;

      // Replaces any screen already queued for after login. It runs when startLastLoginOperation
      // is called.
      LoginQueueOperation.getInstance().addAction(new LoginQueueOperation.Operation() {

        @Override
        public void doAfterLogIn(Context context) {
          calculatePermissions(fragment, adslLevels, forceAdd, conti, intent);
        }

      });

      // Something listening for this local broadcast is expected to start the login flow.
      Intent broadcasIntent = new Intent("TVIN_RESULT_ACTION_LOGIN_REQUIRED");
      Utils.broadcastResults(mActivity, broadcasIntent);
    } else {
      calculatePermissions(fragment, adslLevels, forceAdd, container, intent);
    }

  }

  private void calculatePermissions(Fragment fragment , String[] adslLevels, boolean forceAdd, int container, Intent intent) {
    //Check Permissions
    if (TvinApp.getUserData().hasADSLLevel(adslLevels)) {
      FragmentUtils.addFragment(mActivity, fragment, forceAdd, container, intent);
    } else {

      // Without the required level, the intent's "url" extra is opened in a browser. Without that
      // extra, an access dialog is shown instead.
      if(intent != null && intent.getStringExtra("url") != null && mActivity != null) {
        String url = intent.getStringExtra("url");
        Utils.openUrl(mActivity, url);
      } else
        DialogUtil.showDialog(mActivity, DialogType.TV_ACCESS);
    }
  }
}
