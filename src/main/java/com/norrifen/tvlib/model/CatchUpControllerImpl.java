/*
 * Shows and hides one catch-up week overlay in the activity's overlay container, finding it by a
 * fixed tag. addFragment creates the fragment only when none with that tag exists, so repeated
 * calls do not stack copies. removeFragment and isShowing look it up the same way.
 */
package com.norrifen.tvlib.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.fragment.CatchUpWeekFragment;
import com.norrifen.tvlib.interfaces.CatchUpController;

public class CatchUpControllerImpl implements CatchUpController {
    /**
     * All three methods look the fragment up by this tag, so it must match the tag used when
     * adding.
     */
    private static final String TAG = CatchUpWeekFragment.class.getCanonicalName();

    private final FragmentActivity mActivity;

    public CatchUpControllerImpl(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void addFragment(Channel channel, Epg epg) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fm.findFragmentByTag(TAG) == null) {
            final Fragment fragment = CatchUpWeekFragment.getInstance(channel, epg);
            ft.add(R.id.overlay_container, fragment, TAG);
        }
        // Commits even when nothing was added. It allows state loss, so a call after the activity
        // saved its state does not throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean removeFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        // Returns false when nothing is attached to remove.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            return true;
        }
    }

    @Override
    public boolean isShowing() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }
}
