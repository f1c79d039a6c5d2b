/*
 * Fragment version of the same request-code-to-callback-ID routing: the ID saved in
 * startActivityForCallback is taken back out in onActivityResult and passed with the result to the
 * IntentInterface, if one is set.
 */
package com.lanbevo.waplink.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * 宿主应用在Fragment中使用WapLink时的基类，同BaseWapActivity
 */
public class BaseWapFragment extends Fragment {

    public interface IntentInterface {
        void onIntentResult(int requestCode, int resultCode, Intent data, String callbackResult);
    }

    IntentInterface intentInterface;
    final SparseArray<String> callbackIds = new SparseArray<String>();

    public void setIntentInterface(IntentInterface intentInterface) {
        this.intentInterface = intentInterface;
    }

    public void startActivityForCallback(Intent intent, int requestCode, String callbackId) {
        callbackIds.put(requestCode, callbackId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String callbackId = callbackIds.get(requestCode);
        // The entry is removed even when no listener is set, so a stored ID is handed out at most
        // once.
        callbackIds.remove(requestCode);
        if (intentInterface != null) {
            intentInterface.onIntentResult(requestCode, resultCode, data, callbackId);
        }
    }
}
