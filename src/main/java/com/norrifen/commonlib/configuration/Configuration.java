package com.norrifen.commonlib.configuration;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.network.GsonUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class used to inflate json from assets folder to the required object
 * 
 */
@Singleton
public class Configuration {

    /**
     * Read from the application's assets, not from the file system.
     */
    private static final String CONF_FILENAME = "conf.json";

    @Inject
    private Context mContext;

    private ConfigModel mConfigModel;

    public Configuration() {
    }

    /**
     * Method for open config json and create configModel from them.
     * Runs after field injection so that mContext is set.
     */
    @Inject
    private void init() {
        final AssetManager assets = mContext.getApplicationContext().getAssets();
        try {
            final InputStream f = assets.open(CONF_FILENAME);
            if (f != null) {
                mConfigModel = (ConfigModel) GsonUtils.fromJson(f, new TypeToken<ConfigModel>() {
                }.getType());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonException je) {
            je.printStackTrace();
        }
    }

}
