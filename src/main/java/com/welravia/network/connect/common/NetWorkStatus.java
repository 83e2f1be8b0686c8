/*
 * Reports whether the device has a connected network, judged from ConnectivityManager's active
 * network.
 */
package com.welravia.network.connect.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 * <p/>
 * Manifest.permission.ACCESS_NETWORK_STATE
 */
public class NetWorkStatus {

    /**
     * 是否有可用网络；context为null时返回false
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When getSystemService returns no manager, the result is no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
