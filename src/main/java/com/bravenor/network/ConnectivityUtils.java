/*
 * Decides whether the device has a usable connection: the active network must be connected and be
 * either Wi-Fi or a mobile subtype on the allowed list.
 */
package com.bravenor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ConnectivityUtils
{
    public static final String TAG = "Connectivity";

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo yields null then.
     */
    public static boolean isOnline( Context context )
    {
        NetworkInfo ni = getActiveNetworkInfo( context );
        if ( ni == null)
            return false;
        return ni.isConnected() && isAllowedNetwork(ni.getType(), ni.getSubtype());

    }

    /**
     * Wi-Fi is always allowed, any other non-mobile type is refused, and mobile is allowed only
     * for the subtypes below that return true.
     */
    public static boolean isAllowedNetwork(int type, int subType)
    {
        Log.d(TAG, "type = " + type + ", subType = " + subType);
        if(type == ConnectivityManager.TYPE_WIFI)
            return true;
        if(type != ConnectivityManager.TYPE_MOBILE)
            return false;
        // Subtypes without a case fall to the default and are refused; for example mobile with
        // subtype HSPA returns true, while EDGE returns false.
        switch(subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            // Subtypes given as bare numbers are matched by value: 11 is refused and 12 to 15 are
            // allowed.
            case 11:
            	return false;
            case 12:
            	return true;
            case 13:
            	return true;
            case 14:
                return true;
            case 15:
                return true;
            default:
                return false;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    

}
