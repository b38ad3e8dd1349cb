package com.norrifen.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrifen.commonlib.TvinApp;

public class NetworkUtils {

    /**
     * Returns whether 2G network connection is active
     * @param context
     * @return
     */
    public static boolean is2GConnectionActive(Context context) {

        // Starts true, so no connected network yields true. Any connected network of a type not
        // listed below sets it to false.
        boolean sonly2G = true;

        if(context == null)
            return false;

        // When fast connection is enabled, the result is always false.
        if(TvinApp.isFastConnectionEnabled(context))
			return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        NetworkInfo ni;
        for( int i = 0, j = netInfo.length; i < j; i++) {

            int networkType;
            boolean isConnected = false;
            if((ni = netInfo[i]) != null) {
                isConnected = ni.isConnected();
                if(isConnected) {
                    networkType = ni.getType();
                    switch (networkType) {

                        // Connected networks of these types leave the result unchanged.
                        case ConnectivityManager.TYPE_BLUETOOTH:
                            /* fall through */
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                            /* fall through */
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                            /* fall through */
                        case ConnectivityManager.TYPE_WIFI:
                        break;

                        default:
                            sonly2G = false;
                        break;


                    }
                }
            }
        }

        return sonly2G;

    }
}
