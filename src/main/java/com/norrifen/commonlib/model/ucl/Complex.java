/*
 * Key getter and setter pair; Day implements it and builds getKey from its date and sport type.
 */
package com.norrifen.commonlib.model.ucl;

public interface Complex {
	public String getKey();
	public void setKey(String key);
}
