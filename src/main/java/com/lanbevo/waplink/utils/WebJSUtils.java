/*
 * Bridges a WebView page to native features: each public method takes the page's callback id, and
 * usually a JSON argument, then runs a native action such as a dialog, picker, scanner, login,
 * payment, share or image save. Where there is a result, runJavascript sends it back by posting a
 * javascript: URL that names the callback. Dialogs come first from the configured WebJSUIListener
 * and fall back to DialogHelper when the listener is absent or returns null. Scanner results
 * arrive later through the activity or fragment intent listener that the constructor registers,
 * and that listener carries the callback id back. Many methods cast the context to Activity,
 * BaseWapActivity or WapLinkMainActivity, so the host must be of the matching type.
 */
package com.lanbevo.waplink.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bonree.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lanbevo.ucmed.rubikpay.model.WXPayModel;
import com.lanbevo.ucmed.rubikpay.utils.PayFinishCallBack;
import com.lanbevo.ucmed.rubikpay.utils.WeiXinPayUtils;
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.config.WebJSUIListener;
import com.lanbevo.waplink.activity.BarCodeActivity;
import com.lanbevo.waplink.activity.BaseWapActivity;
import com.lanbevo.waplink.activity.BaseWapFragment;
import com.lanbevo.waplink.activity.HealthForceActivity;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.widget.DialogHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.manager.IMManager;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.ucmed.umeng.share.Listener.ShareListener;
import com.ucmed.umeng.share.widget.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class WebJSUtils {

    /**
     * Static and reassigned by every constructor, so getPackBackUtils and the payment callback
     * always reach the instance built most recently, whichever page started the payment.
     */
    private static PackBackUtils packBackUtils;

    /**
     * Target of every runJavascript call.
     */
    WebView webView;
    public final static String LOG_TAG = "WebJSUtils";
    private Context context;
    private Dialog dialog;
    /**
     * Optional UI hooks from the config; may be null, in which case every dialog comes from
     * DialogHelper.
     */
    WebJSUIListener uiListener;
    AppWapLinkConfig config;
    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs this object; runJavascript posts here so loadUrl runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Request code for the scanner, and also reused by openHealthForce as its request code and by
     * pickPatientResult as its result code.
     */
    public static final int REQUEST_CODE_BARCODE = 1000;
    /**
     * Second request code handled by the intent listeners; that result carries only R = 200 and no
     * extra data.
     */
    public static final int REQUEST_CODE_RESULT = 1004;
    /**
     * Activity class opened by openActivityByName; an empty or null value makes that method return
     * at once.
     */
    String activityClassName;
    // 在宿主的Fragment中时由Fragment发起，结果才回到fragmentIntentListener
    BaseWapFragment fragment;

    /**
     * Extra key under which the scanner result holds the scanned code.
     */
    public static final String EXTRA_BARCODE = "barcode";

    /**
     * Activity-only constructor; the context must then be a BaseWapActivity, because the delegated
     * constructor casts it.
     */
    public WebJSUtils(Context context, WebView webView) {
        this(context, null, webView);
    }

    public WebJSUtils(Context context, Fragment fragmentInstance, WebView webView) {
        this.context = context;
        this.webView = webView;
        // The fragment, when given, must be a BaseWapFragment or this cast throws; null stays
        // null.
        this.fragment = (BaseWapFragment) fragmentInstance;
        config = AppWapLinkConfig.getInstance();
        packBackUtils = new PackBackUtils(this);
        // The dialog field is always null at this point, so a default loading dialog is built up
        // front only when no UI listener is configured.
        if (dialog == null && config.getWebJSUIListener() == null) {
            dialog = DialogHelper.createLoadingDialog(context);
        }
        // Registers exactly one intent listener: on the host activity when there is no fragment,
        // otherwise on the fragment, so scanner results come back to whichever one started the
        // scan.
        if (fragmentInstance == null) {
            ((BaseWapActivity)context).setIntentInterface(activityIntentListener);
        } else {
            fragment.setIntentInterface(fragmentIntentListener);
        }
        // Read after the registration above; the intent listeners do not use it, so the order does
        // not matter to them.
        uiListener = config.getWebJSUIListener();
        activityClassName = config.getActivityClassName();
    }

    /* 弹出等待框 */
    public void showDialog(String callbackId) {
        // The loading dialog is built once and reused; later calls only show it again, even if
        // they pass a different callback id.
        if (dialog == null) {
            // The listener is asked for a dialog; if it returns null, the DialogHelper default is
            // used instead.
            if (uiListener != null && uiListener.createLoadingDialog(this, callbackId) != null) {
                dialog = uiListener.createLoadingDialog(this, callbackId);
            } else {
                dialog = DialogHelper.createLoadingDialog(context);
            }
        }
        // Nothing reports back to the page here; the page must call dismissDialog itself.
        dialog.show();
    }

    /* 关闭等待框 */
    public void dismissDialog(String callbackId) {
        // Safe to call when no dialog was ever shown; the callback id is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /* 弹出警告框 */
    public void showAlertDialog(String callbackId, JSONObject data) {
        // A non-null dialog from the listener wins; otherwise the title, content and button text
        // are read with optString, so missing keys become empty strings.
        if (uiListener != null && uiListener.createAlertDialog(this, callbackId, data) != null) {
            uiListener.createAlertDialog(this, callbackId, data).show();
        } else {
            String title = data.optString("title");
            String content = data.optString("content");
            String button = data.optString("button");
            Dialog alertDialog = DialogHelper.createAlertDialog(context, title, content, new DefaultDialogListener(callbackId), button);
            alertDialog.show();
        }
    }

    /* 弹出确认框 */
    public void showConfirmDialog(String callbackId, JSONObject data) {
        if (uiListener != null && uiListener.createConfirmDialog(this, callbackId, data) != null) {
            uiListener.createConfirmDialog(this, callbackId, data).show();
        } else {
            String title = data.optString("title");
            String content = data.optString("content");
            String leftButton = data.optString("left_button");
            String rightButton = data.optString("right_button");
            // Both buttons get a listener with the same callback id; onClick tells them apart only
            // by the button constant it receives.
            Dialog alertDialog = DialogHelper.createConfirmDialog(context, title, content, new DefaultDialogListener(callbackId), new DefaultDialogListener(callbackId), leftButton, rightButton);
            alertDialog.show();
        }
    }

    /**
     * Turns any dialog button press into a JavaScript callback: the positive button gives
     * alert_status true, and every other button gives false.
     */
    class DefaultDialogListener implements DialogInterface.OnClickListener{
        String callbackId;

        public DefaultDialogListener(String callbackId){
            this.callbackId = callbackId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            boolean alertStatus = false;
            if (which == DialogInterface.BUTTON_POSITIVE) {
                alertStatus = true;
            }
            JSONObject resultJson = new JSONObject();
            try {
                // Note that R is the string "200" here, while the intent listeners put the integer
                // 200; a press on the positive button sends {"R":"200","alert_status":true}.
                resultJson.put("R", "200");
                resultJson.put("alert_status", alertStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runJavascript(callbackId, resultJson);
        }
    }

    /* 打开条形扫描 */
    public void openBarCodeScanner(String callbackId) {
        // The scanner result does not return here: the host's startActivityForCallback keeps the
        // callback id, and the intent listener later receives it as callbackResult.
        Intent intent = new Intent();
        intent.setClass(context, BarCodeActivity.class);
        if (fragment != null) {
            fragment.startActivityForCallback(intent, REQUEST_CODE_BARCODE, callbackId);
        } else {
            ((BaseWapActivity)context).startActivityForCallback(intent, REQUEST_CODE_BARCODE, callbackId);
        }
    }


    /* 弹出DatePicker */
    public void showDatePicker(String callbackId) {
        // With no custom dialog, the picker opens on today's date from the device calendar.
        if(uiListener != null && uiListener.createDatePickerDialog(this, callbackId) != null) {
            uiListener.createDatePickerDialog(this, callbackId).show();
        } else {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    final Calendar c = Calendar.getInstance();
                    // monthOfYear is zero-based, as Calendar expects, so index 0 formats as month
                    // 01 in the yyyy-MM-dd string sent back under "date".
                    c.set(year, monthOfYear, dayOfMonth);
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String result = df.format(c.getTime());
                    JSONObject json = new JSONObject();
                    try {
                        json.put("date", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a confirmed choice reaches the page; closing the picker without
                    // choosing sends nothing.
                    runJavascript(callbackId, json);
                }

            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        }
    }

    /* 弹出TimePicker */
    public void showTimePicker(String callbackId) {
        if(uiListener != null && uiListener.createTimePickerDialog(this, callbackId) != null) {
            uiListener.createTimePickerDialog(this, callbackId).show();
        }else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // The final true selects 24-hour mode, matching the HH:mm format used in the callback.
            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour,
                                              int minute) {
                            Calendar c = Calendar.getInstance();
                            // Only hour and minute are set, on the current calendar; for example,
                            // hour 9 and minute 5 format as "09:05".
                            c.set(Calendar.HOUR_OF_DAY, hour);
                            c.set(Calendar.MINUTE, minute);

                            DateFormat df = new SimpleDateFormat("HH:mm");
                            String result = df.format(c.getTime());
                            JSONObject json = new JSONObject();
                            try {
                                json.put("time", result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runJavascript(callbackId, json);

                        }
                    }, hour, minute, true);
            // Tapping outside closes the picker without any callback to the page.
            timePickerDialog.setCanceledOnTouchOutside(true);
            timePickerDialog.show();
        }
    }

    /* 退出登陆 */
    public void logoutWithNetworkCheck(JSONObject jsonObj, String callbackId) {
       // On Wi-Fi the logout goes ahead at once; on any other network a notice dialog is shown
       // first, and its button continues with the same logout.
       if( NetWorkUtils.isWifiConnected(context)){
           logoutIM(jsonObj, callbackId);
       }else{
           DialogHelper.createNoticeDialog(context, context.getString(R.string.interhos_dialog_mes_live), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                    logoutIM(jsonObj, callbackId);
               }
           }).show();
       }
    }

    /**
     * Both the error and the success callbacks go on to startLiveClass, so a failed IM logout does
     * not stop the live-class flow; the error code and message are only logged.
     */
    final void logoutIM( final JSONObject jsonObj, final String callbackId){
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.v(LOG_TAG,"IMLogout fail ：" + i + " msg " + s);
                startLiveClass(jsonObj, callbackId);
            }

            @Override
            public void onSuccess() {
                Log.v(LOG_TAG,"IMLogout succ !");
                startLiveClass(jsonObj, callbackId);
            }
        });
    }

    final void startLiveClass(JSONObject jsonObj, String callbackId){
        //登出 SDK
        QavsdkControl.getInstance().stopContext();
        // The request URL, phone and token are replaced only when api_url is present; otherwise
        // the values stored earlier stay in CurLiveInfo.
        if (jsonObj.has("api_url")) {
            CurLiveInfo.setXgRequestUrl(jsonObj.optString("api_url"));
            CurLiveInfo.setXgRequestPhone(jsonObj.optString("phone"));
            CurLiveInfo.setXgToken(jsonObj.optString("token"));
        }
        // optInt yields 0 when classid is missing or not numeric.
        int classId = jsonObj.optInt("classid");
        ActionManager account = ActionManager.getInstance(context);
        account.setData(jsonObj);
        account.setRecordClassId(classId);
        account.startVideoAction();
    }

    /* 开始登陆 */
    public void startLogin(JSONObject jsonObj, String callbackId) {
        //设置用户信息
        String phone = jsonObj.optString("phone");
        // The phone is stored in the shared user info before push registration and IM login run.
        AppWapLinkConfig.getInstance().getUserInfo().setPhone(phone);
        //设置信鸽推送帐号
        registerXGPush((Application)context.getApplicationContext());
        //登陆腾讯imSDK
        ActionManager account = ActionManager.getInstance(context);
        account.setLoginData(jsonObj);
        account.startLoginAction();
    }

    /* 注册信鸽*/
    private void registerXGPush(Application app){
        // The push account comes from the config, not from the JSON argument; registration is
        // skipped when it is null or empty.
        String phone = AppWapLinkConfig.getInstance().getXGPushAccount();
        Log.v(LOG_TAG,"XGPushRegAccount = " + phone );
        if(phone != null && !"".equals(phone)){
            // Debug mode is enabled before registering; the outcome is only logged, and nothing is
            // reported back to the page.
            XGPushConfig.enableDebug(app, true);
            XGPushManager.registerPush(app, phone,
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Log.v(LOG_TAG,"+++ register push sucess. token:" + data + "flag" + flag);
                        }
                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Log.v(LOG_TAG,"+++ register push fail. token:"
                                    + data + ", errCode:" + errCode + ",msg:"
                                    + msg);
                        }
                    });
        }
    }

    /* 发起聊天 */
    public void startChat(JSONObject jsonObj, String callbackId) {
        // The whole JSON argument is handed to the IM manager before the chat starts; nothing is
        // sent back to the page.
        IMManager chat = IMManager.getInstance(context);
        chat.setData(jsonObj);
        chat.startChatAction();

    }


    /* 打开健康一体 */
    public void openHealthForce(JSONObject jsonObj, String callbackId) {
        // 参数含有token和身份证号，不写入日志
        Log.v(LOG_TAG, "openHealthForce");
        // Keys are renamed on the way: idcard in the JSON becomes the idCard extra, and each
        // missing key becomes an empty string.
        Intent intent = new Intent(context,HealthForceActivity.class);
        intent.putExtra("apiUrl", jsonObj.optString("apiUrl"));
        intent.putExtra("hosId", jsonObj.optString("hosId"));
        intent.putExtra("idCard", jsonObj.optString("idcard"));
        intent.putExtra("patientId", jsonObj.optString("patientId"));
        intent.putExtra("token", jsonObj.optString("token"));
        ((WapLinkMainActivity)context).startActivityForResult(intent, REQUEST_CODE_BARCODE);
    }

    /* 设置首页地址 */
    public void openHome(JSONObject jsonObj, String callbackId) {
        // optString returns "" for a missing key and the text "null" for a JSON null, so both
        // cases, as well as an explicit empty value, leave the home URL unchanged.
        String homeUrl = jsonObj.optString("homeUrl");
        if("".equals(homeUrl) || homeUrl == null || "null".equals(homeUrl)){
            return;
        }
        // The home URL is applied only when the host is the main activity; any other host ignores
        // it.
        if(context != null && context instanceof WapLinkMainActivity){
            ((WapLinkMainActivity)context).setHomeUrl(homeUrl);
        }
    }

    /* 选择传回界面的数据 */
    public void pickPatientResult(JSONObject jsonObj, String callbackId) {
        // The whole argument is logged, including name and phone.
        Log.v(LOG_TAG,"PluginChoosePatientArgus -->" + JSONObjectInstrumentation.toString(jsonObj));
        String patientName = jsonObj.optString("name");
        String telphone = jsonObj.optString("phone");
        Intent returnData = new Intent();
        returnData.putExtra("name", patientName);
        // The name and phone are returned with result code REQUEST_CODE_BARCODE rather than
        // RESULT_OK, so the caller must check for 1000; the host activity then finishes.
        returnData.putExtra("phone", telphone);
        ((Activity)context).setResult(REQUEST_CODE_BARCODE, returnData);
        ((Activity)context).finish();
    }



    /* 关闭web页面 */
    public void finishWeb(JSONObject jsonObj, String callbackId) {
        Log.v(LOG_TAG,"PluginFinishWeb -->" + JSONObjectInstrumentation.toString(jsonObj));
        ((Activity)context).finish();
    }


    /* 下载图片 */
    public void downloadImage(JSONObject jsonObj, String callbackId) {
        String imageUrl = jsonObj.optString("imageUrl");
        // Same empty and "null" checks as openHome; an invalid URL gets an immediate failure
        // toast, and no task is started.
        if("".equals(imageUrl) || imageUrl == null || "null".equals(imageUrl)){
            Toast.makeText(context, "save picture fail", Toast.LENGTH_SHORT).show();
        }else{
            // The String[] passed here is the params array that doInBackground receives, which is
            // why it can be cast back to String[].
            new ImageDownLoadTask().execute(new String[]{imageUrl});
        }
    }


    /* 加载图片 */
    public Bitmap loadBitmap(String src) {
        // Returns null when the URL is malformed, the connection or read fails, or the stream
        // cannot be decoded; saveBitmapToGallery then reports false.
        Bitmap bitmap = null;
        try{
            URL url = new URL(src);
            // This does network I/O, so it is called only from the background task.
            URLConnection connection=HttpInstrumentation.openConnection(url.openConnection());
            InputStream inputStream=connection.getInputStream();
            bitmap = BitmapFactoryInstrumentation.decodeStream(inputStream);
            inputStream.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /* 保存图片 */
    public boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // Runs on the background thread, so each failure is reported by returning false, never by
        // showing UI.
        if( context == null || bitmap == null){
            // 在后台线程中不能Toast，失败由showResult提示
            return false;
        }
        // Pictures go into a fixed folder under external storage; mkdir creates only that last
        // level.
        File parentFile = new File(Environment.getExternalStorageDirectory(), "hlwyy_pictures");
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        // The file is named after the current millisecond clock value plus .jpg, so two saves in
        // the same millisecond would share a name.
        String imageFileName = System.currentTimeMillis() + ".jpg";
        File file = new File(parentFile, imageFileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is maximum JPEG quality; a false result from compress stops the save
            // before anything is added to the media store.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //插入相册
        try {
            // Adds the saved file to the system image collection; failure returns false, even
            // though the file was already written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imageFileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        //刷新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + parentFile.getAbsolutePath()));
        context.sendBroadcast(intent);
        return true;
    }

    /* 异步加载图片 */
    class ImageDownLoadTask extends AsyncTask {
        Dialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog belongs to the task and is separate from the shared loading dialog used
            // by showDialog.
            progressDialog = DialogHelper.createLoadingDialog(context);
            progressDialog.show();
        }

        protected Boolean saveImage(String... params) {
            String pictureUrl = params[0];
            Bitmap bitmap = loadBitmap(pictureUrl);
            // saveBitmapToGallery handles a null bitmap by returning false, so a failed download
            // becomes a failure toast.
            return saveBitmapToGallery(context, bitmap);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[])params);
        }



        @Override
        protected void onPostExecute(Object result) {
            // The result is a boxed boolean from saveImage and is never null, so the unboxing in
            // showResult cannot fail.
            showResult((Boolean)result);
        }

        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the toast, and the page gets no JavaScript callback
            // about the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, result ? "save picture success" : "save picture fail", Toast.LENGTH_SHORT).show();
        }
    }

    public void openActivityByName(String callbackId) {
        // Does nothing unless the config names an activity class.
        if (activityClassName == null || "".equals(activityClassName)){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, activityClassName);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task is brought
        // forward and the activities above it are cleared; the current activity then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /* 打电话 */
    public void callPhone(JSONObject jsonObj, String callbackId) {
        // On API 23 and later the CALL_PHONE permission must already be granted; this method does
        // not request it and only shows a toast when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {  //已经拥有了相应的权限
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // A missing tel key gives "tel:" with an empty number.
                intent.setData(Uri.parse("tel:"+jsonObj.optString("tel")));
                //开启Activity
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请允许拨号权限", Toast.LENGTH_SHORT).show();
            }
        } else {   //Android 6.0 以下的版本可以直接开启Activity
            // Below API 23, permissions are granted at install time, so the call starts directly.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+jsonObj.optString("tel")));
            //开启Activity
            context.startActivity(intent);
        }
    }

    /*微信支付*/
    public static  String payCallbackId = null;
    /**
     * Static fields shared by all instances: both are overwritten by each wxPay call, so only the
     * most recent payment's callback id and app id are kept.
     */
    public static String appId = null;
    public void wxPay(JSONObject jsonObj,final String callbackId){
        payCallbackId = callbackId;
        // The model is built from the JSON first; each field that comes out null or empty is then
        // filled from a second key, for example partnerid, prepay_id or package.
        WXPayModel wxPayModel = new WXPayModel(jsonObj);
        if (wxPayModel.appId == null || "".equals(wxPayModel.appId)){
            wxPayModel.appId = jsonObj.optString("appId");
        }
        if (wxPayModel.nonceStr == null || "".equals(wxPayModel.nonceStr)){
            wxPayModel.nonceStr = jsonObj.optString("nonceStr");
        }
        if (wxPayModel.partnerId == null || "".equals(wxPayModel.partnerId)){
            wxPayModel.partnerId = jsonObj.optString("partnerid");
        }
        if (wxPayModel.prepayId == null || "".equals(wxPayModel.prepayId)){
            wxPayModel.prepayId = jsonObj.optString("prepay_id");
        }
        if (wxPayModel.packageValue == null || "".equals(wxPayModel.packageValue)){
            wxPayModel.packageValue = jsonObj.optString("package");
        }
        if (wxPayModel.timeStamp == null || "".equals(wxPayModel.timeStamp)){
            wxPayModel.timeStamp = jsonObj.optString("timeStamp");
        }
        if (wxPayModel.paySign == null || "".equals(wxPayModel.paySign)){
            wxPayModel.paySign = jsonObj.optString("paySign");
        }
        // The app id is saved after the fallbacks have been applied.
        appId = wxPayModel.appId;
        WeiXinPayUtils.pay((Activity) context, wxPayModel, new PayFinishCallBack() {
            @Override
            public void onPayFinish(int result) {
                // The result goes through the static PackBackUtils of the most recently
                // constructed instance, not necessarily this one.
                getPackBackUtils().onPayResult(result);
            }
        });
    }

    /*分享*/
    public void share(JSONObject jsonObj, final String callbackId){
        String shareText = jsonObj.optString("shareText");
        String shareUrl = jsonObj.optString("shareUrl");
        // The context must be an Activity.
        ShareDialog share = new  ShareDialog((Activity)context);

        // The share title is the app name, followed by the page text, the link and the launcher
        // icon.
        share.setShareContent(context.getString(R.string.app_name), shareText, shareUrl , R.drawable.ic_launcher);

        // Both listener methods are empty, so the page receives no callback for a share.
        share.setShareListener(new ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity) {
            }

            @Override
            public void onStart() {
            }
        });
        share.show();
    }

    /*加载url*/
    public void openUrl(JSONObject jsonObj, final String callbackId){
        ((WapLinkMainActivity)context).setPendingUrl(jsonObj.optString("url"));
    }

    /* 处理Menu项 */
    public void handleMenuAction(JSONObject jsonObj, final String callbackId) {
        // The context must be WapLinkMainActivity or this cast throws; the callback id is passed
        // on with the chosen state.
        WapLinkMainActivity mainActivity = (WapLinkMainActivity)context;
        String item = jsonObj.optString("type");
        // Only "share" and "more" are handled; any other type, including a missing one, is
        // ignored.
        if("share".equals(item)){
            mainActivity.setHomeRightStatus(WapLinkMainActivity.STATE_SHARE, callbackId);
        }else if("more".equals(item)){
            mainActivity.setHomeRightStatus(WapLinkMainActivity.STATE_MORE, callbackId);
        }
    }

    /**
     * Takes a callback id and does nothing; no JavaScript is run.
     */
    public void noop(String callbackId){

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    BaseWapActivity.IntentInterface activityIntentListener = new BaseWapActivity.IntentInterface() {
        @Override
        public void onIntentResult(int requestCode, int resultCode, Intent data, String callbackResult) {
            try {
                JSONObject result = new JSONObject();
                // && binds tighter than ||: any RESULT_OK (-1) is accepted, and a result code of
                // 200 only for the scanner; for example, request 1004 with result 200 is dropped.
                if(resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_BARCODE && resultCode == 200){  // 扫描页返回200
                    switch (requestCode){
                        case REQUEST_CODE_BARCODE:
                            //扫描二维码返回
                            Bundle bundle = data.getExtras();
                            String code = bundle.getString(EXTRA_BARCODE);
                            result.put("R", 200);
                            result.put("code", code);
                            runJavascript(callbackResult, result);
                            break;
                        // Any request code other than these two falls through the switch without a
                        // callback.
                        case REQUEST_CODE_RESULT:
                            result.put("R", 200);
                            runJavascript(callbackResult, result);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same filtering and JSON as activityIntentListener, for results delivered through the host
     * fragment.
     */
    BaseWapFragment.IntentInterface fragmentIntentListener = new BaseWapFragment.IntentInterface() {
        @Override
        public void onIntentResult(int requestCode, int resultCode, Intent data, String callbackResult) {
            try {
                JSONObject result = new JSONObject();
                // Same rule as the activity listener: any RESULT_OK is accepted, and code 200 only
                // for the scanner request.
                if(resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_BARCODE && resultCode == 200){  // 扫描页返回200
                    switch (requestCode){
                        case REQUEST_CODE_BARCODE:
                            //扫描二维码返回
                            Bundle bundle = data.getExtras();
                            String code = bundle.getString(EXTRA_BARCODE);
                            result.put("R", 200);
                            result.put("code", code);
                            runJavascript(callbackResult, result);
                            break;
                        case REQUEST_CODE_RESULT:
                            result.put("R", 200);
                            runJavascript(callbackResult, result);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /* 支付结果回调 */
    public static PackBackUtils getPackBackUtils(){
        // Null until the first WebJSUtils has been constructed.
        return  packBackUtils ;
    }


    public void invokeGetJson(JSONObject jsonObj) {
        // Calls a page function with the fixed name getJson, passing the given object.
        runJavascript("getJson", jsonObj);
    }


    /**
     * Sends a result to a named page function through the handler; for example, callbackId "cb"
     * with {"time":"09:05"} loads javascript:cb({"time":"09:05"}).
     */
    public void runJavascript(final String callbackId, final JSONObject result){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent when the callback id is null or blank or the result is null or
                // has no keys, so an empty JSONObject never reaches the page.
                if(callbackId != null && callbackId.trim().length() > 0 && result != null && result.length() > 0){
                    // The callback id is inserted as JavaScript source, and the JSONObject's
                    // toString supplies a JSON literal as the argument.
                    webView.loadUrl("javascript:" + callbackId + "(" + result + ")");
                    if(AppWapLinkConfig.debug){
                        Log.v("InternetHospital", LOG_TAG + " : javascript:" + callbackId + "(" + result + ")");
                    }
                }
            }
        });
    }


    /**
     * Pads a single character with a leading zero: 7 gives "07" and 12 stays "12"; -3 is already
     * two characters long and stays "-3".
     */
    private String formatTwoDigits(int digitsNumber){
        String s = (digitsNumber + "");
        if(s.length() == 1){
            s = "0" + s;
        }
        return s;
    }
}
