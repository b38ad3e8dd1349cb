/*
 * Shows either a credentials form or a sub-account picker as this progress fragment's content,
 * chosen by whether the stored user is logged in, and turns the widgets' callbacks into requests
 * to an authentication service. onLogin, onSubAccountSelect and onLogout all go through
 * startAuthenticationService, which hides the content, disables paging on the current container
 * fragment, clears favourite channels and starts the service. Result intents passed to
 * updateContent reach processIntent, which re-enables paging and rebuilds the content for the
 * result action. The two widget fields always hold the most recently built widget and are replaced
 * on each rebuild.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.android.widget.CredentialsWidget;
import com.norrifen.android.widget.SubAccountWidget;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.model.session.Account;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.LoginQueueOperation;
import com.norrifen.commonlib.util.ToastUtil;
import com.norrifen.commonlib.widget.GeogrotesqueCheckBox;
import com.norrifen.tvlib.service.TvCommunicationService;

public class LoginFragment extends ProgressFragment implements SubAccountWidget.AccountListener, CredentialsWidget.CredentialsListener {
    private SubAccountWidget mSubAccountWidget;
    private CredentialsWidget mCredentialsWidget;

    @Inject
    AnalyticsUtils mAnalyticsUtils;

    private GeogrotesqueCheckBox mLastLoginCheckBox;

    /**
     * Argument key; when true, the authentication intent carries LoginFragment's class name
     * instead of HomeContainerFragment's.
     */
    public static final String EXTRA_PARAM_STANDALONE_INSTANCE = LoginFragment.class.getCanonicalName() + "EXTRA_PARAM_STANDALONE_INSTANCE";

    public static LoginFragment getInstance(boolean standAloneInstance) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putBoolean(LoginFragment.EXTRA_PARAM_STANDALONE_INSTANCE, standAloneInstance);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With replaceContent false and no container, the widget is only built, not attached; the
        // returned widget becomes the content view, or null if the fragment is not yet attached.
        return prepareView(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void updateContent(Intent data) {
        // Re-shows the content hidden by startAuthenticationService; intents with no action only
        // do this.
        setContentShown(true);
        if (data != null && !TextUtils.isEmpty(data.getAction())) {
            processIntent(data);
        }
    }

    private boolean isStandaloneInstance() {
        // Missing arguments count as not standalone.
        return getArguments() != null && getArguments().getBoolean(EXTRA_PARAM_STANDALONE_INSTANCE);
    }

    private void startAuthenticationService(User user, boolean logout) {
        // Without an activity nothing happens: the content stays shown, paging is untouched and no
        // request is sent.
        if (getActivity() == null) {
            return;
        }
        setContentShown(false);
        // Paging stays disabled until processIntent handles a result with an action.
        Fragment fragment = FragmentUtils.getCurrentFragment(getActivity());
        if (fragment != null && fragment instanceof TvinContainerFragment) {
            ((TvinContainerFragment) fragment).setPagingEnabled(false);
        }
        Intent intent = IntentBuilder.buildAuthenticationServiceIntent(this, logout ? "TVIN_INCOMING_ACTION_LOGOUT" : "TVIN_INCOMING_ACTION_LOGIN", isStandaloneInstance() ? LoginFragment.class.getCanonicalName() : HomeContainerFragment.class.getCanonicalName());
        // Only login and sub-account requests attach the User; a logout request sends just the
        // action.
        if (!logout) {
            intent.putExtra("User", user);
        }
        // Favourites are cleared before every request; after a successful login,
        // startFavChannelsUpdate requests them again.
        getDataModel().deleteAllFavChannels();
        getActivity().startService(intent);
    }

    private void processIntent(Intent data) {

        // updateContent guarantees a non-empty action here.
        String action = data.getAction();
        // A server error in reply to a logout request still logs the user out locally
        if (TextUtils.equals(data.getStringExtra("sender_action"), "TVIN_INCOMING_ACTION_LOGOUT")
                && TextUtils.equals(action, "TVIN_RESULT_ACTION_SERVER_ERROR")) {
            // After this local logout, the server error action matches none of the branches below,
            // so only the paging re-enable runs.
            logout();
        }

        Fragment fragment = FragmentUtils.getCurrentFragment(getActivity());
        if (fragment != null && fragment instanceof TvinContainerFragment) {
            ((TvinContainerFragment) fragment).setPagingEnabled(true);
        }
        if (action.equals("TVIN_RESULT_ACTION_SUBACCOUNT_IN")) {
            // Two or more accounts open the picker with nothing preselected; exactly one is
            // selected at once, which sends another login request through onSubAccountSelect; a
            // null or empty list does nothing.
            if (TvinApp.getUserData() != null && TvinApp.getUserData().getAccountsList() != null && TvinApp.getUserData().getAccountsList().size() > 1) {
                prepareSubAccountWidget(getContentView(), null, true);
            } else if (TvinApp.getUserData() != null && TvinApp.getUserData().getAccountsList() != null && !TvinApp.getUserData().getAccountsList().isEmpty()) {
                onSubAccountSelect(TvinApp.getUserData().getAccoutAtIndex(0));
            }
        } else if (action.equals("TVIN_RESULT_ACTION_LOGGED_IN")) {
            // Assumes user data is present, since a login just succeeded.
            prepareSubAccountWidget(getContentView(), TvinApp.getUserData().getCurrentSelectedAccount(), true);
            // Asked for while this fragment is still added; going home below removes it.
            startFavChannelsUpdate();
            boolean isThereActionInQueue = false;
            if (getActivity() != null) {
                ((TvinActivity) getActivity()).invalidatMenu();
                // The queue state is read before startLastLoginOperation runs, and the home screen
                // is opened only when nothing was queued at that moment.
                isThereActionInQueue = LoginQueueOperation.getInstance().hasActionInQueue();
                LoginQueueOperation.getInstance().startLastLoginOperation(getActivity());
                if (!isThereActionInQueue) {
                    ((ContainerActivity) getActivity()).backToHomeScreenOnPage(0);
                }
            }
        } else if (action.equals("TVIN_RESULT_ACTION_LOGIN_USERNAME_ERROR")) {
            // The credentials form replaces the content and is put into its error state.
            mCredentialsWidget = prepareCredentialsWidget(getContentView(), true);
            mCredentialsWidget.setError(true);
        } else if (action.equals("TVIN_RESULT_ACTION_LOGIN_SUBACCOUNT_ERROR")) {
            ToastUtil.showNativeToast(getActivity(), R.string.frag_login_subaccount_error);
        } else if (action.equals("TVIN_RESULT_ACTION_LOGGED_OUT") || action.equals("TVIN_RESULT_ACTION_LOGGED_OUT_SERVER_ERROR")) {
            // Same steps as logout(): the user data is reset and saved, the credentials form is
            // shown and the activity returns to page 0.
            getUserModel().getUserData().reset();
            TvinApp.getAppAbstraction().saveUserModel();
            prepareCredentialsWidget(getContentView(), true);
            if (getActivity() != null) {
                ((TvinActivity) getActivity()).invalidatMenu();
                if (getActivity() instanceof ContainerActivity) {
                    ((ContainerActivity) getActivity()).backToHomeScreenOnPage(0);
                }
            }
        }
    }

    private void logout() {
        getUserModel().getUserData().reset();
        TvinApp.getAppAbstraction().saveUserModel();
        prepareCredentialsWidget(getContentView(), true);
        if (getActivity() != null) {
            ((TvinActivity) getActivity()).invalidatMenu();
            if (getActivity() instanceof ContainerActivity) {
                ((ContainerActivity) getActivity()).backToHomeScreenOnPage(0);
            }
        }
    }

    private SubAccountWidget prepareSubAccountWidget(View container, Account accountToSelect, boolean replaceContent) {
        // Without an activity or while detached, this only logs and returns null, leaving
        // mSubAccountWidget unchanged.
        if (getActivity() != null && isAdded()) {
            mSubAccountWidget = new SubAccountWidget(getActivity(), this);
            // A null container falls back to the fragment's content view.
            if (container == null) {
                container = getContentView();
            }
            if (replaceContent && container != null) {
                // The container must be a ViewGroup; its children are removed so the widget fills
                // it alone.
                ViewGroup container_ = (ViewGroup) container;
                container_.removeAllViews();
                container_.addView(mSubAccountWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // Data is set before refresh so the picker draws the current account list with
            // accountToSelect highlighted.
            mSubAccountWidget.setData(TvinApp.getUserData().getAccountsList(), accountToSelect);
            mSubAccountWidget.refresh();
            return mSubAccountWidget;
        }
        ALog.e("Connot invalidate Subbaccount Widget - NULL activity reference");
        return null;
    }

    private CredentialsWidget prepareCredentialsWidget(View container, boolean replaceContent) {
        // Same attachment rule as prepareSubAccountWidget, but a null container is not replaced by
        // the content view, so the form is then built without being attached.
        if (getActivity() != null && isAdded()) {
            mCredentialsWidget = new CredentialsWidget(getActivity(), this);
            if (replaceContent && container != null) {
                ViewGroup container_ = (ViewGroup) container;
                container_.removeAllViews();
                container_.addView(mCredentialsWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            }


            return mCredentialsWidget;

        }
        ALog.e("Connot invalidate Subbaccount Widget - NULL activity reference");
        return null;
    }

    public View prepareView(boolean replaceContent) {
        // The logged-in flag of the stored user decides which widget is built.
        if (getUserModel().getUserData().isLogIn()) {
            return prepareSubAccountWidget(null, TvinApp.getUserData().getCurrentSelectedAccount(), replaceContent);
        } else {

            return prepareCredentialsWidget(null, replaceContent);
        }
    }

    @Override
    public void onSubAccountSelect(Account account) {
        User currentUser = TvinApp.getUserData();
        // With no stored user, a fresh User carries only the chosen customer id.
        if (currentUser == null) {
            currentUser = new User();
        }
        if (mAnalyticsUtils != null)
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().setScreenName("Login").setEventName("Prijava - Account change").build());
        currentUser.setCurretnCustomerId(account.getCustomerId());
        startAuthenticationService(currentUser, false);
    }

    @Override
    public void onLogout() {
        if (mAnalyticsUtils != null)
            mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().setScreenName("Login").setEventName("Prijava - Account logout").build());
        // Queued operations are dropped so none of them runs after the logout.
        LoginQueueOperation.getInstance().clearQueue();
        startAuthenticationService(null, true);
    }

    @Override
    public void onLogin(String username, String password) {

        User currentUser = new User();
        currentUser.setUserName(username);
        currentUser.setPassword(password);
        // Stored user data is replaced with these credentials and saved before the request is
        // sent.
        TvinApp.getAppAbstraction().getUserModel().setUserData(currentUser);
        TvinApp.getAppAbstraction().saveUserModel();
        startAuthenticationService(currentUser, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the same header button visibility as onViewCreated each time the fragment
        // resumes.
        setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.frag_login_title);
    }

    private void startFavChannelsUpdate() {
        // Needs an attached fragment, which is why processIntent calls it before navigating home.
        if (getActivity() != null && isAdded()) {
            Intent updateFavIntent = IntentBuilder.buildCommunicationServiceIntent(getActivity(), "TVIN_INCOMING_ACTION_FAV_CHANNELS", HomeContainerFragment.class.getCanonicalName(), TvCommunicationService.class);
            getActivity().startService(updateFavIntent);
        }
    }
}
