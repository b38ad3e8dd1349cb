/*
 * Navigation helpers over the support FragmentManager that tag each fragment and name each back
 * stack entry with the fragment's canonical class name, treating the class named by
 * HOME_FRAGMENT_NAME as the base screen. addFragment replaces the top screen unless told to keep
 * history. The lookup methods rely on the top back stack entry name matching a fragment tag, and
 * they report home when the back stack is empty. Transactions use commitAllowingStateLoss, and the
 * transaction methods catch and print exceptions instead of throwing them.
 */
package com.norrifen.commonlib.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.norrifen.commonlib.fragment.TvinFragment;

public class FragmentUtils {

    public final static String HOME_FRAGMENT_NAME = "com.norrifen.android.fragment.HomeContainerFragment";

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int contentLayoutId) {
        if (activity == null || fragment == null) return;
        try {
            String tag = fragment.getClass().getCanonicalName();
            FragmentManager fm = activity.getSupportFragmentManager();
            // replace removes whatever fragments are in the container and adds no back stack
            // entry, so Back cannot return to them.
            fm.beginTransaction().replace(contentLayoutId, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addFragmentWithChildFragmentManager(Fragment parent, Fragment fragment, int contentLayoutId) {
        if (parent == null || fragment == null) return;
        try {
            String tag = fragment.getClass().getCanonicalName();
            // The child is added on top of any existing ones and pushed to the child back stack
            // under its tag, so popping the child manager removes it.
            parent.getChildFragmentManager().beginTransaction().add(contentLayoutId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceFragmentWithChildFragmentManager(Fragment parent, Fragment fragment, int contentLayoutId) {
        replaceFragmentWithChildFragmentManager(parent, fragment, contentLayoutId, false);
    }

    public static void replaceFragmentWithChildFragmentManager(Fragment parent, Fragment fragment, int contentLayoutId, boolean addToBackStack) {
        if (parent == null || fragment == null) return;
        try {
            String tag = fragment.getClass().getCanonicalName();
            FragmentTransaction ft = parent.getChildFragmentManager().beginTransaction();
            ft.replace(contentLayoutId, fragment, tag);
            if (addToBackStack) ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches are tried in order: home with kept history, home otherwise, the same screen already
     * on top, then a new screen. data only reaches a fragment that is already on top.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment, boolean deletePreviousHistory, int contentLayoutId, Intent data) {
        if (activity == null || fragment == null) return;
        try {
            String tag = fragment.getClass().getCanonicalName();
            FragmentManager fm = activity.getSupportFragmentManager();

            if (fm == null) return;

            int backStackEntryCount = fm.getBackStackEntryCount();

            // Home with deletePreviousHistory is stacked as a new entry like any other screen, and
            // the stack is not cleared.
            if (fragment.getClass().getName().equals(HOME_FRAGMENT_NAME) && deletePreviousHistory) {
                fm.beginTransaction().add(contentLayoutId, fragment, tag).addToBackStack(fragment.getClass().getCanonicalName()).commitAllowingStateLoss();
                return;
            }

            if (fragment.getClass().getName().equals(HOME_FRAGMENT_NAME)) {
                if (backStackEntryCount > 0) {
                    // Pops synchronously, one entry at a time, so the stack is empty before the
                    // existing home is refreshed with null data.
                    while (backStackEntryCount-- > 0) {
                        fm.popBackStackImmediate();
                    }
                }

                Fragment homeFragment = fm.findFragmentByTag(HOME_FRAGMENT_NAME);

                if (homeFragment != null) ((TvinFragment) homeFragment).updateContent(null);

                return;
            }

            // The top entry holds the canonical name and is compared with getName, which match for
            // top-level classes. On a match, the fragment already in the container is refreshed
            // instead of adding a duplicate.
            if(backStackEntryCount > 0 && fm.getBackStackEntryAt(backStackEntryCount - 1).getName().equals(fragment.getClass().getName())) {
                ((TvinFragment)fm.findFragmentById(contentLayoutId)).updateContent(data);
                return;
            }

            // Without kept history, the previous top is popped. popBackStack is queued and runs
            // before the add below because pending operations execute in order. Example: with
            // stack [A], adding B gives [B]; with deletePreviousHistory true it gives [A, B].
            if(backStackEntryCount > 0 && !deletePreviousHistory) {
                fm.popBackStack();
            }

            Fragment homeFragment = fm.findFragmentByTag(HOME_FRAGMENT_NAME);


            if(deletePreviousHistory) {
                fm.beginTransaction().add(contentLayoutId, fragment, tag).addToBackStack(fragment.getClass().getCanonicalName()).commitAllowingStateLoss();
            } else {
                // Home stays attached but hidden beneath the new screen; popping this entry
                // reverses the hide and shows home again.
                fm.beginTransaction().add(contentLayoutId, fragment, tag).hide(homeFragment).addToBackStack(fragment.getClass().getCanonicalName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String getCurentFragmentCanonicalName(FragmentActivity activity) {
        if (activity == null) return null;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) return null;

        int bsCount = fm.getBackStackEntryCount();

        // An empty back stack means only home is showing; a null top entry yields null.
        if (bsCount>0) {
            FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(bsCount-1);
            if( bse != null) return bse.getName();
        } else {
            return HOME_FRAGMENT_NAME;
        }

        return null;
    }

    public static Fragment getFragmentWithTag(FragmentActivity activity, String tag) {
        if (activity == null) return null;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            Log.w("FragmentUtils", "Navigation: cannot get fragment with tag: " + tag);
            return null;
        }

        return fm.findFragmentByTag(tag);
    }

    public static Fragment getCurrentFragment(FragmentActivity activity) {
        return getFragmentWithTag(activity, getCurentFragmentCanonicalName(activity));
    }

    public static Fragment getHomeContainerFragment(FragmentActivity activity) {
        return getFragmentWithTag(activity, HOME_FRAGMENT_NAME);
    }

    public static boolean isOnHomePage(FragmentActivity activity) {
        if (activity == null) return false;
        return TextUtils.equals(getCurentFragmentCanonicalName(activity), HOME_FRAGMENT_NAME);
    }

    public static void removeLatestFragment(FragmentActivity activity) {
        if (activity == null) return;
        try {
            // popBackStack is asynchronous; it throws IllegalStateException once the activity has
            // saved its state, and that exception is logged and ignored.
            activity.getSupportFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            Log.w("FragmentUtils", e.getMessage());
        }
    }
}
