/*
 * Reports whether the device has an active network that is in the connected state, using the
 * platform connectivity service. Any failure is logged and treated as offline.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetection {

    public static boolean isOnline(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm
                        .getActiveNetworkInfo();
                if (netInfo != null) {
                    // Only the CONNECTED state returns true. Connecting, suspended or
                    // disconnecting networks count as offline.
                    if (netInfo != null
                            && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no connectivity service is available or an exception was caught.
        return false;
    }

}
