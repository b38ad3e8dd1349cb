/*
 * Sports known to the app, each with a lowercase name. Entities store it by ordinal, so the order
 * of the constants matters.
 */
package com.norrifen.commonlib.model.ucl;

public enum SportType 
{
	FOOTBALL(Name.NAME_FOOTBALL),
	BASKETBALL(Name.NAME_BASKETBALL);
	
	private final String mName;
	
	SportType(String pName)
	{
		mName = pName;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public interface Name
	{
		String NAME_FOOTBALL = "football";
		String NAME_BASKETBALL = "basketball";
	}
}
