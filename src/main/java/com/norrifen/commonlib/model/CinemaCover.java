/*
 * Serializable holder of one string field, small, which has a getter and no setter.
 */
package com.norrifen.commonlib.model;

import java.io.Serializable;

/**
 * Image of a Cinema search entry.
 */
public class CinemaCover implements Serializable {
	private static final long serialVersionUID = -7451027712037720085L;

	private String small;

	public String getSmall() {
		return small;
	}
}
