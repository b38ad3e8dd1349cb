/*
 * Stores one AppUserModel as a JSON string under the "AppDataModel" key of the default shared
 * preferences, using GsonUtils to convert it. Loading returns a new default AppUserModel when the
 * value is missing, is empty, fails to parse or parses to null.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.AppUserModel;
import com.norrifen.commonlib.network.GsonUtils;

public class SharedPrefsHelper {

  public static void saveAppDataModel(Context context, AppUserModel appUserModel) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();

    //JSON it
    String appDataModelJSONString = null;
    try {
      appDataModelJSONString = GsonUtils.toJson(appUserModel, new TypeToken<AppUserModel>() {}.getType());
    } catch (JsonException e) {
        ALog.e("Cannot save app data", e);
      // On a serialization error nothing is written, so the previously stored model stays in
      // place.
      return;
    }

    editor.putString("AppDataModel", appDataModelJSONString);
    // commit writes synchronously and blocks the calling thread until the write finishes.
    editor.commit();
  }

  public static AppUserModel loadAppDataModel(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String appDataModelJSONString = prefs.getString("AppDataModel", "");
    AppUserModel model = null;

    // The "" default from getString marks a value that was never saved.
    if (!appDataModelJSONString.equals("")) {
      try {
        model = GsonUtils.fromJson(appDataModelJSONString, new TypeToken<AppUserModel>() {}.getType());
      } catch (JsonException e) {
        ALog.e("Cannot load appdata, using defaults", e);
      }
    }
    if (model == null) {
      model = new AppUserModel();
    }
    return model;
  }

}
