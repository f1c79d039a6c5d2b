/*
 * Sends a payment result to the page by running the callback stored in WebJSUtils.payCallbackId
 * with R and pay_result fields.
 */
package com.lanbevo.waplink.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把支付结果交给页面的支付回调
 */
public class PackBackUtils {

    final WebJSUtils webJSUtils;

    public PackBackUtils(WebJSUtils webJSUtils) {
        this.webJSUtils = webJSUtils;
    }

    public void onPayResult(int result) {
        JSONObject json = new JSONObject();
        try {
            // R is the string "200", not a number.
            json.put("R", "200");
            json.put("pay_result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webJSUtils.runJavascript(WebJSUtils.payCallbackId, json);
    }
}
