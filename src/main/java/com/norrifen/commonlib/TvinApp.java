/*
 * Application object that sets up process-wide state at startup and lets static code reach it. It
 * loads the saved user model from shared preferences, configures the global image loader, opens
 * the database helper, and stores the display metrics and screen-size flags. It then publishes
 * itself through a static accessor, so getUserData and getUserPreferences work only after onCreate
 * has run. After that it injects its own fields and starts the event bus. It also offers static
 * connectivity checks and holds the password-confirmation state that activities read and update
 * around pause and resume.
 */
package com.norrifen.commonlib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.event.EventBusWrapper;
import com.norrifen.commonlib.interfaces.AppInstanceAbstraction;
import com.norrifen.commonlib.model.AppUserModel;
import com.norrifen.commonlib.model.PasswdConfirmationData;
import com.norrifen.commonlib.model.RecRemCount;
import com.norrifen.commonlib.model.preferences.Preferences;
import com.norrifen.commonlib.model.session.User;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.LocaleHelper;
import com.norrifen.commonlib.util.SharedPrefsHelper;
import com.norrifen.commonlib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class TvinApp extends MultiDexApplication implements AppInstanceAbstraction {
	/**
	 * Holds the result of Utils.isLargeScreen, not the current orientation, and is set once in
	 * initAppObject.
	 */
	private static boolean isLandscape = false;
	private static boolean isXLarge = false;
	/**
	 * Null until initAppObject runs; the static user getters dereference it without a check.
	 */
	private static AppInstanceAbstraction appAbstraction;
	
	public static String sLastProcessVodId;
	
	/**
	 * Created fresh on every onCreate; activities store their pause time in it to decide whether a
	 * password prompt is needed again.
	 */
	private static PasswdConfirmationData sPswdConfData;
	
	private AppUserModel appUserModel;
	
	@Inject
	private EventBusWrapper mEventBusWrapper;
	
	/**
	 * Helper java class for database usage.
	 */
	private DataModel dataModel;
	
	static {
		// Runs when the class loads, so RoboGuice is told not to use annotation databases before
		// onCreate asks for the injector.
		RoboGuice.setUseAnnotationDatabases(false);
	}
	
	private static DisplayMetrics sDisplayMetrics = null;
	
	/**
	 * Starts true and is forced back to true by activities when more than 2000 ms pass between a
	 * pause and the next resume.
	 */
	private static boolean sPasswdConfirmation = true;
	
	public static List<String> sChromecastDevices = new ArrayList<String>();
	
	@Override
	public void onCreate() {
		super.onCreate();

        // Runs before injection. mEventBusWrapper stays null until injectMembersWithoutViews
        // below, so its init call has to follow that line.
        initAppObject();
		/**
		 * Fullfill injects
		 */
		RoboGuice.getInjector(getApplicationContext()).injectMembersWithoutViews(this);
		
		/**
		 * Initialize app event bus
		 */
		mEventBusWrapper.init();
	}

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper using a fixed language tag before the framework
        // uses it; activities do their own wrapping without a tag.
        super.attachBaseContext(LocaleHelper.onAttach(base, "sq"));
    }

	/**
	 * Initialize objects for app
	 */
	private void initAppObject() {
		// The log line below calls toString on the result, so the loader is expected to return a
		// non-null model even on first launch.
		appUserModel = SharedPrefsHelper.loadAppDataModel(getApplicationContext());
		ALog.d("Loaded appData: %s", appUserModel.toString());
		
		// The global ImageLoader has to be initialised before any screen asks it to load an image,
		// so this runs during startup.
		createImageCache();
		
		// Initialize and create the data model
		getDataModel();

		// Cached statically; getDefaultDisplayMetrics returns null if it is called before
		// onCreate.
		sDisplayMetrics = getResources().getDisplayMetrics();
		
		sPswdConfData = new PasswdConfirmationData();
		sPasswdConfirmation = true;
		appAbstraction = this;
		isLandscape = Utils.isLargeScreen(getApplicationContext());
		isXLarge = Utils.isXLargeScreen(getApplicationContext());
	} // End initAppObject

	public static boolean isLandscape() {
		return isLandscape;
	}
	
	public static boolean isXLarge() {
		return isXLarge;
	}
	
	public static DisplayMetrics getDefaultDisplayMetrics() {
		return sDisplayMetrics;
	}
	
	public static boolean needPaswdConfirmation () {
		return sPasswdConfirmation;
	}
	
	public static void setNeedPaswdConfirmation(boolean needPasswdConfirmation) {
		sPasswdConfirmation = needPasswdConfirmation;
	}
	
	public static PasswdConfirmationData getPaswdConfirmation() {
		return sPswdConfData;		
	}
	
	/**
	 * Returns a cached helper, but if the cached one reports it is no longer open, it is closed,
	 * dropped and replaced with a new one from OpenHelperManager. Callers such as
	 * TvinActivity.getDataModel therefore always get an open instance.
	 */
	public DataModel getDataModel() {

		if (dataModel != null && !dataModel.isOpen()) {
			dataModel.close();		
			dataModel = null;
		}
		if (dataModel == null) {
			dataModel = OpenHelperManager.getHelper(this, DataModel.class);
		}

		return dataModel;
	}
	
	/**
	 * The get, set and save methods share this instance's monitor, so a save cannot interleave
	 * with a replacement of the model.
	 */
	@Override
	public synchronized AppUserModel getUserModel() {
		return appUserModel;
	}
	
	@Override
	public synchronized void setUserModel(AppUserModel model) {
		appUserModel = model;
	}

	@Override
	public synchronized void saveUserModel() {
		// Persists whatever model is current. The log line requires it to be non-null.
		SharedPrefsHelper.saveAppDataModel(getApplicationContext(), appUserModel);
		ALog.d("saved appData: %s", appUserModel.toString());
	}

	public static AppInstanceAbstraction getAppAbstraction() {
		return appAbstraction;
	}
	
	/**
	 * Goes through the interface set in initAppObject. Before onCreate, appAbstraction is null and
	 * this throws.
	 */
	public static User getUserData() {
		return appAbstraction.getUserModel().getUserData();
	}
	
	public static Preferences getUserPreferences() {
		return appAbstraction.getUserModel().getUserPreferences();
	}

	/**
	 * Returns this package's versionName, or an empty string if the package lookup fails or yields
	 * no info.
	 */
	public final String getAppVersion() {
		String version = "";
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		if (pInfo != null)
			version = pInfo.versionName;
		return version;
	}

	private void createImageCache() {
		// getMemoryClass reports the per-app heap limit in megabytes. For example, a class of 24
		// selects MEMORY_IMAGECACHE_SIZE_SMALL (2,097,152 bytes), while 32 or more selects
		// 3,145,728 bytes.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// create global directory for ImageUtils data
		File cacheDir = StorageUtils.getCacheDirectory(this);
		ALog.d("Cache dir: %s", cacheDir.getAbsolutePath());

		// Default for every display call: cache in memory and on disk, scale exactly, and decode
		// as RGB_565, which uses 2 bytes per pixel instead of 4.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.MIN_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new LargestLimitedMemoryCache((manager.getMemoryClass() >= 32) ? Consts.MEMORY_IMAGECACHE_SIZE : Consts.MEMORY_IMAGECACHE_SIZE_SMALL))
				.discCache(
						new TotalSizeLimitedDiscCache(cacheDir, Consts.DISK_IMAGECACHE_SIZE))
				.discCacheExtraOptions(720, 480, Bitmap.CompressFormat.PNG, 75, null)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheExtraOptions(480, 320)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Check for any avaiable network connection
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean checkConnection(Context context) {
		// Returns true as soon as Wi-Fi, mobile or Ethernet is found CONNECTED, checked in that
		// order. With no connectivity service it returns false. The context must be non-null.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return false;

		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo ethernet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			// we have wifi connection
			return true;
		} else if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
			// we have cellular connection
			return true;
		} else if (ethernet != null && ethernet.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		} 
	} // End checkConnection
	
	/**
	 * Check for mobile connection enabled
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isMobileConnectionEnabled(Context context) {
		// A null context or a missing connectivity service counts as enabled here, the opposite of
		// checkConnection's no-service result.
		if (context == null) {
			return true;
		}

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return true;
		}

		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Only the CONNECTED state counts. For example, mobile in the CONNECTING state returns
		// false.
		if (mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED)
			return false;
		else
			return true;
	} // End isMobileConnectionEnabled

	/**
	 * Check for fast connection enabled (wifi or ethernet)
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isFastConnectionEnabled(Context context) {
		// As in isMobileConnectionEnabled, a null context or a missing service yields true.
		if (context == null) {
			return true;
		}

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return true;
		}

		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ethernet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		// Returns false only when neither Wi-Fi nor Ethernet is CONNECTED; either one alone is
		// enough for true.
		if ((wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)
				&& (ethernet == null || ethernet.getState() != NetworkInfo.State.CONNECTED))
			return false;
		else
			return true;
	} // End isFastConnectionEnabled
	
	/**
	 * Plain holder that starts as null and, unlike the user model, is read and written without
	 * synchronisation.
	 */
	private RecRemCount mRecRemCount;
	
	public void setRecRemCount(RecRemCount recRemCount) {
		mRecRemCount = recRemCount;
	}
	
	public RecRemCount getRecRemCount() {
		return mRecRemCount;
	}

}
