/*
 * Base fragment that sets the host activity's header buttons by view id and gives access to the
 * application data model and user model. It also runs an AsyncDatabaseLoader. Subclasses that
 * implement OnAutoAsyncTaskLoaderCallback get the automatic loader started when their view is
 * created, and it is reset in onDestroy. The manual loader starts only on request. Subclasses must
 * provide the header title and content updates, and can read a promo link from their arguments or
 * clear the notification counter.
 */
package com.norrifen.commonlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.async.AsyncDatabaseLoader;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.interfaces.OnAutoAsyncTaskLoaderCallback;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;
import com.norrifen.commonlib.model.AppUserModel;
import com.norrifen.commonlib.widget.general.EventNotificationView;

import roboguice.fragment.RoboFragment;

public abstract class TvinFragment extends RoboFragment {
    /**
     * Only the loader started most recently is kept, and it is the one reset in onDestroy.
     */
    private AsyncDatabaseLoader
            mAsyncDatabseLoader = null;

    /**
     * The key is prefixed with the class's canonical name so it stays apart from other argument
     * keys.
     */
    public static final String EXTRA_PARAM_PROMO_LINK = TvinFragment.class.getCanonicalName() + "EXTRA_PARAM_PROMO_LINK";

    public void enableSearch() {
        Activity parent = getActivity();
        if (parent != null) {
            View view = parent.findViewById(R.id.act_container_search);

            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderButtonsVisibility(int backVisibility, int searchVisibility, int notifyVisibility,
                                           int addFavVisibility, int menuVisibility) {
        Activity parent = getActivity();
        if (parent != null) {
            // The four-argument overload always shows the back button, so it has to run first for
            // backVisibility to win.
            setHeaderButtonsVisibility(searchVisibility, notifyVisibility, addFavVisibility, menuVisibility);
            View back = parent.findViewById(R.id.act_container_back);
            if (back != null)
                back.setVisibility(backVisibility);
        }
    }

    /**
     * Here back is always shown and search and notify are always hidden. Only the add-favourite
     * and menu views take the visibilities passed in.
     */
    public void setHeaderButtonsVisibility(int searchVisibility, int notifyVisibility,
                                           int addFavVisibility, int menuVisibility) {
        Activity parent = getActivity();
        if (parent != null) {
            View back = parent.findViewById(R.id.act_container_back);
            View search = parent.findViewById(R.id.act_container_search);
            View notify = parent.findViewById(R.id.act_container_notify);
            View addFav = parent.findViewById(R.id.act_container_add_fav);
            View menu = parent.findViewById(R.id.act_container_menu);

            if (back != null)
                back.setVisibility(View.VISIBLE);

            if (search != null)
                search.setVisibility(View.INVISIBLE);

            if (notify != null) {
                // The counter is refreshed from the user preferences even though the view is then
                // hidden. The cast requires this view to be an EventNotificationView.
                int count = TvinApp.getUserPreferences().getmEventNotification();
                ((EventNotificationView) notify).setCounter(count, true);
                notify.setVisibility(View.INVISIBLE);
            }

            if (addFav != null)
                addFav.setVisibility(addFavVisibility);

            if (menu != null)
                menu.setVisibility(menuVisibility);
        }
    }

    public abstract String updateHeaderTitle();

    public void setGeneralHeaderBtnVisibility() {

    }

    public boolean onBackArrowPressed() {
        return false;
    }

    public void onFavClicked() {

    }

    public abstract void updateContent(Intent event);

    public DataModel getDataModel() {
        // Returns null while detached or without an application object. Otherwise the application
        // must be a TvinApp.
        if (getActivity() == null) {
            return null;
        }
        if (getActivity().getApplication() == null) {
            return null;
        }
        return ((TvinApp) getActivity().getApplication()).getDataModel();
    }

    public AppUserModel getUserModel() {
        return TvinApp.getAppAbstraction().getUserModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The instanceof check guards the cast inside startAsyncDatabaseLoader.
        if (this instanceof OnAutoAsyncTaskLoaderCallback)
            startAsyncDatabaseLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false resets the loader without starting a new run.
        if (mAsyncDatabseLoader != null)
            mAsyncDatabseLoader.resetAutoAsyncDataLoader(false);
    }

    public String getPromoLink() {
        String str = null;
        Bundle bundle = getArguments();

        // Returns null when there are no arguments or no promo link among them.
        if (bundle != null && bundle.containsKey(EXTRA_PARAM_PROMO_LINK)) {
            str = bundle.getString(EXTRA_PARAM_PROMO_LINK);
        }

        return str;
    }

    public void startAsyncDatabaseLoader() {
        // The cast requires the subclass to implement OnAutoAsyncTaskLoaderCallback. Passing true
        // resets the loader and starts it.
        mAsyncDatabseLoader = new AsyncDatabaseLoader((OnAutoAsyncTaskLoaderCallback) this);
        mAsyncDatabseLoader.resetAutoAsyncDataLoader(true);
    }

    public void startManualAsyncDatabaseLoader() {
        // The cast requires the subclass to implement OnManualAsyncTaskLoaderCallback. This
        // replaces any earlier loader reference.
        mAsyncDatabseLoader = new AsyncDatabaseLoader((OnManualAsyncTaskLoaderCallback) this);
        mAsyncDatabseLoader.startManualAsyncDataLoader();
    }

    public void resetEventNotificationView() {
        // The stored count is zeroed and saved before the view is touched, so it is cleared even
        // when the fragment is detached.
        TvinApp.getUserPreferences().setmEventNotification(0);
        TvinApp.getAppAbstraction().saveUserModel();
        Activity activity = getActivity();
        if (activity != null) {
            EventNotificationView view = (EventNotificationView) activity.findViewById(R.id.act_container_notify);
            if (view != null) {
                view.resetCounter();
            }
        }
    }
}
