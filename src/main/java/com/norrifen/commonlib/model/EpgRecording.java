/*
 * A recording of a guide entry that adds only a bundle name constant to the state it inherits from
 * BaseRecording.
 */
package com.norrifen.commonlib.model;

import java.io.Serializable;

public class EpgRecording extends BaseRecording implements Serializable {

	public static final String BUNDLE_NAME = "EpgRecording";

	private static final long serialVersionUID = 7169522813133467849L;

}
