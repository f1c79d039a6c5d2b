/*
 * Builds the dialogs used by WapLink and the collect module without showing them; callers call
 * show(). Empty or null button labels fall back to string resources through orDefault.
 */
package com.lanbevo.waplink.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.utils.SharePreUtils;

/**
 * WapLink和采集模块共用的对话框
 */
public class DialogHelper {

    public static Dialog createLoadingDialog(Context context) {
        // A spinner with the shared loading text and no title.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.interhos_loading));
        return dialog;
    }

    /** 首次启动的欢迎对话框，同意后不再显示 */
    public static Dialog createWelcomeDialog(final Context context) {
        // Not cancelable, so back or an outside tap cannot close it; only the agree button
        // dismisses it, storing 1 so getWelcomeFlag is no longer 0.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.interhos_welcome_title)
                .setMessage(R.string.interhos_welcome_mes)
                .setCancelable(false)
                .setPositiveButton(R.string.interhos_welcome_agree, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreUtils.setWelcomeFlag(context, 1);
                    }
                })
                .create();
    }

    public static Dialog createConfirmDialog(Context context, String content, OnClickListener listener) {
        // Short form: no title, no action on the left button, default labels, and the listener on
        // the right (positive) button.
        return createConfirmDialog(context, null, content, null, listener, null, null);
    }

    /**
     * @param rightListener 右侧按钮为BUTTON_POSITIVE
     */
    public static Dialog createConfirmDialog(Context context, String title, String content,
                                             OnClickListener leftListener, OnClickListener rightListener,
                                             String leftButton, String rightButton) {
        // Left is the negative button and right the positive one; a null listener just dismisses
        // the dialog when tapped.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(orDefault(context, leftButton, R.string.interhos_cancel), leftListener)
                .setPositiveButton(orDefault(context, rightButton, R.string.interhos_ok), rightListener)
                .create();
    }

    public static Dialog createAlertDialog(Context context, String title, String content,
                                           OnClickListener listener, String button) {
        // One positive button; with a null listener it only dismisses.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(orDefault(context, button, R.string.interhos_ok), listener)
                .create();
    }

    public static Dialog createNoticeDialog(Context context, String content, OnClickListener listener) {
        // Alert with no title and the default OK label.
        return createAlertDialog(context, null, content, listener, null);
    }

    private static String orDefault(Context context, String text, int defaultRes) {
        // Example: a button label of "" or null becomes getString(R.string.interhos_ok), while
        // "Retry" stays "Retry".
        return text == null || text.isEmpty() ? context.getString(defaultRes) : text;
    }
}
