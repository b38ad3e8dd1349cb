package com.norrifen.commonlib.dialog;

import com.norrifen.commonlib.model.dkino.AccessDevice;

/**
 * This listener contains methods for managing live stream DKINO devices access
 * 
 */

public interface OnAccessDevicesDialogListener {

	// Device change request occurs
	public void changeDkinoDevice(AccessDevice accessDevice);

	// If is needed to return to previous module
	public void closeModule(boolean isHomeMode);

}
