// Stand-in for the Tencent IM SDK's TIMManager: keeps no session, answers logout at once.
package com.tencent;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    /** How many times logout was called. */
    public int logoutCount;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void logout(TIMCallBack callBack) {
        logoutCount++;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
