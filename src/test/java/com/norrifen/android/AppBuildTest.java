/*
 * Robolectric starts the application named in the manifest, and each test reaches services through
 * the RoboGuice injector bound to that application. One test checks the named SportLogic bindings.
 * The other drives ChargeService through several launches while the shadow connectivity service
 * reports mobile data as connected or disconnected.
 */
package com.norrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.norrifen.android.service.ChargeService;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.service.SportLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import roboguice.RoboGuice;

/** The build: the app is created from the manifest and its RoboGuice module wires the app's services. */
@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {

    private Injector injector() {
        // Looked up on each call, since each test runs against a fresh application and so a fresh
        // injector.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication());
    }

    @Test
    public void applicationFromManifestInjectsBothSportLogics() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TvinApp);
        SportLogic football = injector().getInstance(Key.get(SportLogic.class, Names.named("football")));
        SportLogic basketball = injector().getInstance(Key.get(SportLogic.class, Names.named("basketball")));
        // Two names give two objects, while asking for the same name twice gives the same object.
        assertNotSame(football, basketball);
        assertSame(football, injector().getInstance(Key.get(SportLogic.class, Names.named("football"))));
    }

    @Test
    public void chargeNoticeShowsOnEveryThirdLaunchOnMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected mobile network, so ChargeService sees the device as being on
        // mobile data.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ChargeService charge = injector().getInstance(ChargeService.class);
        boolean[] shown = new boolean[4];
        for (int i = 0; i < shown.length; i++) {
            charge.launch();
            shown[i] = charge.show();
        }
        // With launch called before each show, the notice appears on launches 1 and 4, that is,
        // every third launch counting from the first.
        assertEquals("[true, false, false, true]", java.util.Arrays.toString(shown));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Two more launches are made with mobile data disconnected, and the notice stays hidden.
        charge.launch();
        charge.launch();
        assertFalse(charge.show());
    }
}
