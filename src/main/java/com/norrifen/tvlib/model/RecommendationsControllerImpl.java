/*
 * Manages two overlays built from the same fragment class: recommendations for a programme, and
 * related items for an id. Each is found by its own tag in the activity's overlay container.
 * Adding is skipped when a fragment with that tag already exists, and removal reports whether
 * anything was attached. EULA changes are broadcast on the default EventBus rather than passed to
 * a fragment.
 */
package com.norrifen.tvlib.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrifen.commonlib.event.EulaEvent;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.fragment.RecommendationFragment;
import com.norrifen.tvlib.interfaces.RecommendationsController;

import de.greenrobot.event.EventBus;

public class RecommendationsControllerImpl implements RecommendationsController {
    /**
     * The distinct suffixes let both overlays exist at once and be looked up separately, although
     * they share a class.
     */
    private static final String TAG_RECOMMENDATION = RecommendationFragment.class.getCanonicalName() + "recommendation";
    private static final String TAG_RELATED = RecommendationFragment.class.getCanonicalName() + "related";

    private final FragmentActivity mActivity;

    public RecommendationsControllerImpl(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void addRecommendationFragment(Epg epg) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(TAG_RECOMMENDATION);
        if (fragment == null) {
            fragment = RecommendationFragment.getInstance(epg);
            ft.add(R.id.overlay_container, fragment, TAG_RECOMMENDATION);
        }
        // Uses commit(), which throws IllegalStateException if called after the activity saved its
        // state; the catch-up controller uses commitAllowingStateLoss instead.
        ft.commit();
    }

    @Override
    public void addRelatedFragment(final String id, final String title, final boolean isForKids) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(TAG_RELATED);
        if (fragment == null) {
            // The id, title and kids flag are used only when the fragment is first created.
            // Calling again while it exists keeps the old content.
            fragment = RecommendationFragment.getInstance(id, title, isForKids);
            ft.add(R.id.overlay_container, fragment, TAG_RELATED);
        }
        ft.commit();
    }

    @Override
    public boolean removeRecommendationFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_RECOMMENDATION);
        // Returns false when no fragment has this tag or it is not attached.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            fm.beginTransaction().remove(fragment).commit();
            return true;
        }
    }

    @Override
    public boolean removeRelatedFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_RELATED);
        if (fragment == null || !fragment.isAdded()) {
            return false;
        } else {
            fm.beginTransaction().remove(fragment).commit();
            return true;
        }
    }

    @Override
    public boolean isRecommendationShowing() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(TAG_RECOMMENDATION);
        // Needs all three: found, attached to the activity and currently visible.
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    @Override
    public boolean isRelatedShowing() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(TAG_RELATED);
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    @Override
    public void updateEula(boolean isAccepted) {
        // Any subscriber registered on the default bus receives the flag.
        EventBus.getDefault().post(new EulaEvent(isAccepted));
    }
}
