package com.norrifen.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norrifen.commonlib.TvinApp;

public class NetworkUtils {

    /**
     * Returns whether 2G network connection is active
     * @param context
     * @return
     */
    public static boolean is2GConnectionActive(Context context) {

        // Starts true, so no connected network yields true. Any connected network of a subtype not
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
                    networkType = ni.getSubtype();
                    switch (networkType) {

                        // Connected networks of these 2G subtypes leave the result unchanged.
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            /* fall through */
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            /* fall through */
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            /* fall through */
                        case TelephonyManager.NETWORK_TYPE_GPRS:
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
