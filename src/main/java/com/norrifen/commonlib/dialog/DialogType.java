/*
 * Chooses which content TvinDialog.makeCustomize builds; types without a case there keep the
 * generic layout with dismiss-only buttons.
 */
package com.norrifen.commonlib.dialog;

/**
 * Enumeration for dialog types 
 * 
 */

public enum DialogType {
	NO_INTERNET, TV_ACCESS, ULC_ACCESS, GENERAL_ERROR, STREAM_STATE, REMINDER, PASSWORD_CONFIRM, SHOW_INFO, CHROME_CAST_DISCOVERED, APP_VERSION, GPRS_CONNECTION, UPGRADE_NO_CLOUD_ACCESS, UPGRADE_CLOUD_ACCESS, UNDEFINED, NO_LOGIN, INVALID_EULA, EULA_ERROR, GEOIP_ERROR
}
