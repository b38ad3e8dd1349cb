package com.norrifen.commonlib.interfaces;

import com.norrifen.commonlib.model.AppUserModel;

/**
 * By implementing this abstraction the library can access a user model shared across the app.
 */
public interface AppInstanceAbstraction {
    void setUserModel(AppUserModel userModel);

    AppUserModel getUserModel();

    /**
     * GCMUtils calls this after changing GCM preferences so they persist.
     */
    void saveUserModel();
}
