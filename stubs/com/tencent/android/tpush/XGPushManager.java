// Stand-in for the Tencent XG push SDK's XGPushManager: keeps the registered account, answers success at once; no network.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    /** The account last registered, null until registerPush is called. */
    public static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushManager.account = account;
        if (callback != null) {
            callback.onSuccess(account, 0);
        }
    }
}
