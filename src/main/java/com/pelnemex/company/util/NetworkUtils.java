/*
 * Reports whether the device is on wifi or mobile data by asking ConnectivityManager. isWifi and
 * isConnected read only the first slot of the pair that getNetworkType returns.
 */
package com.pelnemex.company.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isWifi(Context context) {
        return "2".equals(getNetworkType(context)[0]);
    }

    public static boolean isConnected(Context context) {
        // Calls getNetworkType twice, so the two checks read the connection state at slightly
        // different moments.
        return "1".equals(getNetworkType(context)[0]) || "2".equals(getNetworkType(context)[0]);
    }

    /**
     * Returns {type, subtype}; type is "2" for wifi, "1" for mobile, otherwise "Unknown".
     */
    public static String[] getNetworkType(Context context) {
        String[] type = new String[2];
        type[0] = "Unknown";
        type[1] = "Unknown";
        // Without the network state permission the query is skipped and both slots stay Unknown.
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            type[0] = "Unknown";
            return type;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            type[0] = "Unknown";
            return type;
        }

        // Wifi is checked first, so a device connected to both reports 2 and never gets a mobile
        // subtype.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            type[0] = "2";
            return type;
        }

        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            type[0] = "1";
            type[1] = mobileInfo.getSubtypeName();
            return type;
        }

        return type;
    }

}
