// Stand-in for the rubikpay SDK's WeiXinPayUtils: no WeChat here, so every payment answers unpaid; it never answers paid.
package com.lanbevo.ucmed.rubikpay.utils;

import android.app.Activity;

import com.lanbevo.ucmed.rubikpay.model.WXPayModel;

public class WeiXinPayUtils {

    /** WeChat's "user cancelled" code: the payment was not made. */
    public static final int PAY_NOT_PAID = -2;

    public static void pay(Activity activity, WXPayModel model, PayFinishCallBack callBack) {
        if (callBack != null) {
            callBack.onPayFinish(PAY_NOT_PAID);
        }
    }
}
