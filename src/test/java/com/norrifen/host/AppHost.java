package com.norrifen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.norrifen.android.activity.SplashActivity;
import com.norrifen.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the app under Robolectric: starts the backend stand-in, launches SplashActivity
 * as the launcher would, and then, like the system, delivers every Intent the app starts: a service Intent is
 * handled by a new instance of that IntentService, an activity Intent builds and resumes that activity. The
 * main looper is idled in between. Every screen reached can be saved as a PNG under target/screens/.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final List<String> mScreens = new ArrayList<>();
    private final java.util.Set<Activity> mPaused = new java.util.HashSet<>();
    private int mShot;
    /** When set, every screen is saved as a PNG as it is reached. */
    public static boolean sShootScreens;

    public static AppHost start() {
        return start(null);
    }

    /** Starts the backend stand-in and the app from its launcher, with an optional deep-link URI. */
    public static AppHost start(Uri data) {
        startBackend();
        freshProcess();
        mobileNetwork(TelephonyManager.NETWORK_TYPE_UMTS);
        AppHost host = new AppHost();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app(), SplashActivity.class);
        if (data != null) {
            launch.setAction(Intent.ACTION_VIEW).setData(data);
        }
        host.launch(launch);
        return host;
    }

    /**
     * A started app runs in a fresh process: the support library's process-wide LocalBroadcastManager forgets the
     * receivers of apps started before (their activities are never destroyed), and its MediaRouter forgets the
     * platform router of an earlier test (whose static state Robolectric has reset); the app's request throttle
     * (InternalHttpNotModify) forgets the requests of apps started before; the default EventBus forgets their
     * sticky events and subscribers, and TvinApp the cast devices they saw.
     */
    private static void freshProcess() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field router = android.support.v7.media.MediaRouter.class.getDeclaredField("sGlobal");
            router.setAccessible(true);
            router.set(null, null);
            Field throttle = com.norrifen.commonlib.network.InternalHttpNotModify.class.getDeclaredField("sLastModifyMap");
            throttle.setAccessible(true);
            ((java.util.Map<?, ?>) throttle.get(null)).clear();
            Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            com.norrifen.commonlib.TvinApp.sChromecastDevices.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's connection: mobile data of this subtype (Robolectric's own is EDGE, a 2G one), no Wi-Fi. */
    public static void mobileNetwork(int subtype) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** The backend stand-in, in this JVM (stubs/backend). */
    public static void startBackend() {
        try {
            BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds, creates, starts and resumes the activity an Intent names, then pumps. */
    public Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity previous = current();
            if (previous != null && previous.getClass() == cls && singleTop(intent)) {
                // a singleTop activity on top gets the Intent through onNewIntent, paused around it, as on Android
                ActivityController<? extends Activity> top = controllerOf(previous);
                if (!mPaused.remove(previous)) {
                    top.pause();
                }
                top.newIntent(intent).resume();
                pump();
                return previous;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (previous != null && !previous.isFinishing() && mPaused.add(previous)) {
                controllerOf(previous).pause();
            }
            controller.setup();
            mActivities.add(controller);
            String name = cls.getSimpleName();
            mScreens.add(name);
            System.out.println("screen: " + name);
            if (sShootScreens) {
                // a person sees the screen after its opening animations (the splash logo fades in over 2 s
                // from its first frame)
                render();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                screenshot(name);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        pump();
        return current();
    }

    private static boolean singleTop(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || app().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Idles the main looper and delivers started services and activities until nothing is left to do. */
    public AppHost pump() {
        ShadowApplication shadowApp = shadowOf(app());
        for (int quiet = 0, round = 0; quiet < 3 && round < 400; round++) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                runService(service);
                busy = true;
            }
            Intent activity = shadowApp.getNextStartedActivity();
            if (activity != null && activity.getComponent() != null) {
                launch(activity);
                busy = true;
            }
            // like Android, a finished activity is paused, stopped and destroyed (its receivers go); when it was
            // the resumed one on top, the activity it uncovers is resumed before it stops (not when home() left it)
            for (ActivityController<? extends Activity> c : mActivities) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    boolean resumed = !mPaused.remove(c.get());
                    c.pause();
                    if (resumed && mPaused.remove(current())) {
                        controllerOf(current()).resume();
                    }
                    c.stop().destroy();
                    busy = true;
                }
            }
            busy |= turnScreen();
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                sleep(30);
            }
        }
        return this;
    }

    /**
     * Like a device, turns the screen to the orientation the resumed activity on top asks for (landscape or
     * portrait): the qualifiers change and the activity gets the configuration change. True when it turned.
     */
    private boolean turnScreen() {
        Activity top = current();
        if (top == null || mPaused.contains(top)) {
            return false;
        }
        int asked = top.getRequestedOrientation();
        boolean land = ActivityInfo.isFixedOrientationLandscape(asked);
        if (!land && !ActivityInfo.isFixedOrientationPortrait(asked)
                || (top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) == land) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        controllerOf(top).configurationChange().visible();
        return true;
    }

    /** Moves the clock on (animations, delayed posts, alarms) and pumps. */
    public AppHost advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return pump();
    }

    /** The user leaves the app (Home key): the activity on top is paused and stopped, and stays behind. */
    public AppHost home() {
        Activity top = current();
        mPaused.add(top);
        controllerOf(top).pause().stop();
        return pump();
    }

    /** Delivers one service Intent the way the system would: a fresh service instance handles it. */
    @SuppressWarnings("unchecked")
    public void runService(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<?> cls = Class.forName(component.getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resumed activity on top, or null. */
    public Activity current() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public List<String> screens() {
        return mScreens;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : mActivities) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    /** Saves the current activity's window as target/screens/NN_name.png (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) {
        Bitmap bitmap = render();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d_%s.png", ++mShot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private Bitmap render() {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            // animations are drawn at the window's drawing time, which only a real frame would move on
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException | NullPointerException e) {
            // not attached: drawn as it stands
        }
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
