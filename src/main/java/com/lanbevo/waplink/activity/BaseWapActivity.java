/*
 * Lets web-page actions start other activities and route each result back with the page's callback
 * ID. startActivityForCallback stores the ID under the request code; onActivityResult looks it up,
 * removes it, and hands the result plus the ID to the registered IntentInterface.
 */
package com.lanbevo.waplink.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

/**
 * 页面发起的Activity调用，结果连同页面的回调ID交给IntentInterface
 */
public class BaseWapActivity extends FragmentActivity {

    public interface IntentInterface {
        void onIntentResult(int requestCode, int resultCode, Intent data, String callbackResult);
    }

    IntentInterface intentInterface;
    final SparseArray<String> callbackIds = new SparseArray<String>();

    public void setIntentInterface(IntentInterface intentInterface) {
        this.intentInterface = intentInterface;
    }

    public void startActivityForCallback(Intent intent, int requestCode, String callbackId) {
        // A second request with the same code replaces the earlier ID.
        callbackIds.put(requestCode, callbackId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when the request was not started through startActivityForCallback.
        String callbackId = callbackIds.get(requestCode);
        callbackIds.remove(requestCode);
        if (intentInterface != null) {
            intentInterface.onIntentResult(requestCode, resultCode, data, callbackId);
        }
    }
}
