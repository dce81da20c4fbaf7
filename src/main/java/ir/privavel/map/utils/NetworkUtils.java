package ir.privavel.map.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper class that checks the network connection
 */
public class NetworkUtils {

    /**
     * checks the active network and returns true if it is connected or connecting
     *
     * @param mContext Context that calls this method
     * @return true if the active network is connected or connecting, else false
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both report false.
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // A network still connecting counts as available, so true does not promise data can flow
        // yet.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
