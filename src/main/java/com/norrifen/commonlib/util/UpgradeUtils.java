/*
 * Shows an upgrade dialog when an Upgrade carries a cloud package. The dialog variant depends on
 * whether the user has the "cloud_access" level. A null upgrade, or one without that package,
 * shows nothing.
 */
package com.norrifen.commonlib.util;

import android.content.Context;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.dialog.DialogType;
import com.norrifen.commonlib.dialog.DialogUtil;
import com.norrifen.commonlib.model.session.Upgrade;

public class UpgradeUtils {

    public static void invoke(Context context, Upgrade upgrade) {
        if (upgrade == null) {
            return;
        }

        if (upgrade.hasCloudGGpackage()) {
            if (TvinApp.getUserData().hasADSLLevel("cloud_access")) {
                DialogUtil.showDialog(context, DialogType.UPGRADE_CLOUD_ACCESS);
            } else {
                DialogUtil.showDialog(context, DialogType.UPGRADE_NO_CLOUD_ACCESS);
            }
        }

    }

}
