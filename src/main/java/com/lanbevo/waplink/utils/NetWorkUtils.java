/*
 * Tells whether AndroidUtils reports the current network type as Wi-Fi.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;

import com.obmerex.collect.utils.AndroidUtils;

public class NetWorkUtils {

    public static boolean isWifiConnected(Context context) {
        return AndroidUtils.getNetworkType(context) == AndroidUtils.NETWORK_WIFI;
    }
}
