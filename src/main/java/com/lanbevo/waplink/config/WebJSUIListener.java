/*
 * Hook for the host app to build the loading, alert, confirm, date and time dialogs a page asks
 * for; each method receives the bridge helper and the call's callbackId.
 */
package com.lanbevo.waplink.config;

import android.app.Dialog;

import com.lanbevo.waplink.utils.WebJSUtils;

import org.json.JSONObject;

/**
 * 宿主应用自定义页面调用的对话框；返回null时使用默认对话框
 */
public interface WebJSUIListener {

    Dialog createLoadingDialog(WebJSUtils webJSUtils, String callbackId);

    Dialog createAlertDialog(WebJSUtils webJSUtils, String callbackId, JSONObject data);

    Dialog createConfirmDialog(WebJSUtils webJSUtils, String callbackId, JSONObject data);

    Dialog createDatePickerDialog(WebJSUtils webJSUtils, String callbackId);

    Dialog createTimePickerDialog(WebJSUtils webJSUtils, String callbackId);
}
