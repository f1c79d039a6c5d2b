// Stand-in for the rubikpay SDK's PayFinishCallBack: told the result code of a payment.
package com.lanbevo.ucmed.rubikpay.utils;

public interface PayFinishCallBack {
    void onPayFinish(int result);
}
