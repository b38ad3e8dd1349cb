package com.norrifen.commonlib.dialog;

/**
 * This listener maintains general dialog callbacks
 * 
 */

public interface DialogListener {

	// Dialog positive button click
	public void ok();

	// Dialog negative button click
	public void cancel();
}
