/*
 * Runs AuthenticationService actions the way the app's screens start them and checks the result
 * action broadcast and the sessions in the backend store. run() builds the service intent,
 * attaches the User when one is given and requires exactly one result whose sender_action echoes
 * the request. login() and selectSubAccount() first set up the app's user model, in the order the
 * login screen uses. Each test gets a fresh app start, but the store is not cleared here, so the
 * wrong-password test compares session counts instead of expecting none.
 */
package com.norrifen.commonlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.session.Account;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.host.AppHost;
import com.norrifen.host.UserSteps;
import com.norrifen.stub.backend.BackendServer;
import com.norrifen.stub.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging in through the app's AuthenticationService against the backend stand-in: login (SessionLogic), sub-accounts,
 * session check (PermissionLogic) and logout (LogoutLogic), as the result broadcasts the app's receivers get.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationServiceTest {

    private AppHost host;

    @Before
    public void startApp() {
        host = AppHost.start();
    }

    /** Runs one AuthenticationService action as the app starts it and returns the result action it broadcast. */
    private String run(String action, User user) {
        Intent intent = IntentBuilder.buildAuthenticationServiceIntent((TvinApp) AppHost.app(), action);
        if (user != null) {
            // Session check and logout pass null and send no User extra.
            intent.putExtra("User", user);
        }
        List<Intent> results = UserSteps.results(host, intent, IntentActions.BASE_ACTIVITY_INCOMMING_INTENTS);
        assertEquals(1, results.size());
        // sender_action ties the single result to this request.
        assertEquals(action, results.get(0).getStringExtra("sender_action"));
        return results.get(0).getAction();
    }

    /** Sends credentials the way LoginFragment.onLogin does: the new user becomes the app's user first. */
    private String login(String name, String password) {
        User user = new User();
        user.setUserName(name);
        user.setPassword(password);
        TvinApp.getAppAbstraction().getUserModel().setUserData(user);
        // Saved before the request, as the login screen does.
        TvinApp.getAppAbstraction().saveUserModel();
        return run("TVIN_INCOMING_ACTION_LOGIN", user);
    }

    /** Picks a sub-account the way LoginFragment.onSubAccountSelect does: the app's user with the chosen id. */
    private String selectSubAccount(String customerId) {
        User user = TvinApp.getUserData();
        // Changes the app's current user in place, so the chosen id goes out with the stored
        // credentials.
        user.setCurretnCustomerId(customerId);
        return run("TVIN_INCOMING_ACTION_LOGIN", user);
    }

    private static String sessionUser(String token) {
        Store.Session session = BackendServer.store().sessions.get(token);
        // null when the token is unknown or its session was removed.
        return session == null ? null : session.user;
    }

    @Test
    public void loginKeepsTheSessionUntilLogout() {
        assertEquals("TVIN_RESULT_ACTION_LOGGED_IN", login("ana", "ana123"));
        // The token kept in the app's user data is the key of the session in the store.
        String token = TvinApp.getUserData().getTvinsessId();
        assertEquals("ana", sessionUser(token));
        assertTrue(TvinApp.getUserData().hasADSLLevel("dkino"));

        assertEquals("TVIN_RESULT_ACTION_SESSION_VALID", run("TVIN_INCOMING_ACTION_SESSION_CHEK", null));
        // A valid check keeps the same token.
        assertEquals(token, TvinApp.getUserData().getTvinsessId());

        assertEquals("TVIN_RESULT_ACTION_LOGGED_OUT", run("TVIN_INCOMING_ACTION_LOGOUT", null));
        assertNull(sessionUser(token));
        // the next check finds the session gone and forgets the user
        assertEquals("TVIN_RESULT_ACTION_UNAUTHORIZED", run("TVIN_INCOMING_ACTION_SESSION_CHEK", null));
        // The unauthorized check leaves the user logged out.
        assertFalse(TvinApp.getUserData().isLogIn());
    }

    @Test
    public void wrongPasswordIsAUsernameError() {
        // Compared with the count before the attempt because the store keeps sessions from earlier
        // tests.
        int sessions = BackendServer.store().sessions.size();
        assertEquals("TVIN_RESULT_ACTION_LOGIN_USERNAME_ERROR", login("ana", "wrong"));
        assertFalse(TvinApp.getUserData().isLogIn());
        assertEquals(sessions, BackendServer.store().sessions.size());
    }

    @Test
    public void subAccountIsChosenFromTheListAndAnUnknownOneIsASubAccountError() {
        assertEquals("TVIN_RESULT_ACTION_SUBACCOUNT_IN", login("marko", "marko123"));
        List<String> ids = new ArrayList<>();
        for (Account account : TvinApp.getUserData().getAccountsList()) {
            ids.add(account.getCustomerId());
        }
        assertEquals(List.of("1001", "1002"), ids);
        // While the list is offered, the user is not yet logged in.
        assertFalse(TvinApp.getUserData().isLogIn());

        // "1009" is not in the offered list.
        assertEquals("TVIN_RESULT_ACTION_LOGIN_SUBACCOUNT_ERROR", selectSubAccount("1009"));
        assertEquals("TVIN_RESULT_ACTION_LOGGED_IN", selectSubAccount("1002"));
        assertEquals("marko/1002", sessionUser(TvinApp.getUserData().getTvinsessId()));
        assertEquals("1002", TvinApp.getUserData().getCurrentSelectedAccount().getCustomerId());
        // This sub-account lacks the "dkino" level that "ana" has.
        assertFalse(TvinApp.getUserData().hasADSLLevel("dkino"));
    }
}
