/*
 * Checks for a newer app version. It sends the package name and the installed versionCode to the
 * configured update URL. When the reply names a higher versionCode and a downloadUrl, it shows a
 * confirm dialog whose positive button opens that URL with ACTION_VIEW.
 */
package com.lanbevo.waplink.updata;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.widget.DialogHelper;
import com.tencent.qcloud.suixinbo.task.RequestDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：把包名和版本号发到配置的更新地址，有新版本时提示下载
 */
public class UpdataUtils {

    public static void checkUpdate(final Activity activity) {
        // Needs AppWapLinkConfig.init first; with no update URL configured, nothing is sent.
        String updateUrl = AppWapLinkConfig.getInstance().getUpdateUrl();
        if (updateUrl == null || updateUrl.isEmpty()) {
            return;
        }
        final int versionCode;
        JSONObject request = new JSONObject();
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // The package name comes from AppWapLinkConfig.packageName, while the version is read
            // for the running package.
            request.put("packageName", AppWapLinkConfig.packageName);
            request.put("versionCode", versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
            return;
        }
        RequestDataTask task = new RequestDataTask(updateUrl, request);
        task.setRequestCallBack(new RequestDataTask.TaskCallBack() {
            @Override
            public void onTaskBegin() {
            }

            @Override
            public void onTaskFinish(JSONObject result) {
                final String downloadUrl = result.optString("downloadUrl");
                // A missing versionCode reads as 0 and never counts as newer. Example: with 12
                // installed, a reply of 13 with a URL shows the dialog, while a reply of 12 does
                // not. The check is also skipped when the activity is finishing.
                if (result.optInt("versionCode") <= versionCode || downloadUrl.isEmpty() || activity.isFinishing()) {
                    return;
                }
                DialogHelper.createConfirmDialog(activity, activity.getString(R.string.interhos_update_mes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            }
                        }).show();
            }
        });
        task.execute();
    }
}
