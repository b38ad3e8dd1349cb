/*
 * Launches the app once from the launcher with screenshots turned on. It checks that, with no deep
 * link, exactly SplashActivity and then LanguageActivity are reached, in that order.
 */
package com.norrifen.host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start (README): the app launched from its launcher on a fresh install, against the backend stand-in.
 * Prints each screen as it is reached and saves it under target/screens/. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        // Set before start, so the splash screen is shot as well.
        AppHost.sShootScreens = true;
        AppHost host = AppHost.start();
        assertEquals(Arrays.asList("SplashActivity", "LanguageActivity"), host.screens());
    }
}
