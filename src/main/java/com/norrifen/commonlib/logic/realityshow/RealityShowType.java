/*
 * Keeps one process-wide show type in a static int that the static accessors read and replace,
 * with MASTERCLASS and STORIJA as named constants.
 */
package com.norrifen.commonlib.logic.realityshow;

public class RealityShowType {

	private static RealityShowType instance;
	public static final int MASTERCLASS = 1;	
	public static final int STORIJA = 2;
	
	private static int type;

	public static int getType() {
		return type;
	}

	public static void setType(int type) {
		RealityShowType.type = type;
	}
}
