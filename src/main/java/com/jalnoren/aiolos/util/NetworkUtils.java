/*
 * Reads the active network on each call through ConnectivityManager and reduces it to either a
 * connected flag or a one-digit type code. A null context, a missing service or no active network
 * all count as offline.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "0" offline, "1" wifi, "2" mobile, "3" any other network. */
    public static String getNetworkTypeCode(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected also gives "0", which matches
        // isNetworkAvailable.
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        // Any other type, such as ethernet or VPN, gives "3".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "2" : "3";
    }
}
