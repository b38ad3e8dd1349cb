/*
 * Serializable holder for one user's session data, preferences and stored-login settings, so the
 * whole set can be passed as a single object.
 */
package com.norrifen.commonlib.model;

import com.norrifen.commonlib.model.preferences.Preferences;
import com.norrifen.commonlib.model.session.User;

import java.io.Serializable;

public class AppUserModel implements Serializable {
	public static final String BUNDLE_NAME = "AppDataModel";
	private static final long serialVersionUID = -6524690052799393679L;

	private User mUserData;
	private Preferences mUserPreferences;
	private boolean mStoreCredentials;
	private String mStoreUser;
	private String mStorePswd;
	
	/**
	 * Starts with empty User and Preferences objects rather than null and with credential storing
	 * enabled; the stored user and password stay null until their setters run.
	 */
	public AppUserModel() {
		mUserData = new User();
		mUserPreferences = new Preferences();
		mStoreCredentials = true;
	}

	public User getUserData() {
		return mUserData;
	}

	public void setUserData(User userData) {
		this.mUserData = userData;
	}

	public Preferences getUserPreferences() {
		return mUserPreferences;
	}

	public void setUserPreferences(Preferences userPreferences) {
		this.mUserPreferences = userPreferences;
	}
	
	/**
	 * The accessors for the stored-credential fields keep the m prefix of the field names in their
	 * method names.
	 */
	public boolean ismStoreCredentials() {
		return mStoreCredentials;
	}

	public void setmStoreCredentials(boolean mStoreCredentials) {
		this.mStoreCredentials = mStoreCredentials;
	}

	public String getmStoreUser() {
		return mStoreUser;
	}

	public void setmStoreUser(String mStoreUser) {
		this.mStoreUser = mStoreUser;
	}

	public String getmStorePswd() {
		return mStorePswd;
	}

	public void setmStorePswd(String mStorePswd) {
		this.mStorePswd = mStorePswd;
	}
	
}
