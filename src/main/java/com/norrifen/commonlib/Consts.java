/*
 * Holds app-wide constants: feature flags, image cache limits in bytes, and intent extra keys
 * built from class canonical names, so each key carries its package prefix.
 */
package com.norrifen.commonlib;

import com.norrifen.commonlib.model.ucl.SportType;

public class Consts {
	public static final boolean production = false;
	/**
	 * Flag whether to use exo player
	 */
	public static final boolean USE_EXO_PLAYER = true;
	
	public static final int APP_VERSION = 5;
	
	/**
	 * 1024 * 1024 * 20 = 20,971,520 bytes, the total disk cap given to the image loader; unlike
	 * the memory sizes it is not final.
	 */
	public static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 20;
	
	/**
	 * Used when the device memory class is at least 32 MB; otherwise the 2 MiB size below applies.
	 */
	public static final int MEMORY_IMAGECACHE_SIZE = 1024 * 1024 * 3;
	
	public static final int MEMORY_IMAGECACHE_SIZE_SMALL = 1024 * 1024 * 2;

	public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

	public static final String EXTRA_PARAM_SPORT_TYPE = SportType.class.getCanonicalName() + "_EXTRA_PARAM_SPORT_TYPE";;
	
    public static final String EXTRA_PARAM_REQUIRE_LOGIN = Consts.class.getCanonicalName() + "_EXTRA_PARAM_REQUIRE_LOGIN";
}
