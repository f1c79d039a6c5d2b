/*
 * Process-wide settings for WapLink. init builds the single instance that getInstance returns,
 * which is null before init. Most getters simply read the fields of its ConfigBuilder, so values
 * set on getBuilder() after init take effect on the next read. debug and packageName are static
 * and live apart from the instance.
 */
package com.lanbevo.waplink.config;

import android.content.Context;

import com.lanbevo.waplink.model.UserInfo;
import com.lanbevo.waplink.widget.InterHosHeader;

/**
 * WapLink的全局配置，由宿主应用在Application中初始化
 */
public class AppWapLinkConfig {

    public static boolean debug = false;
    /** 宿主应用包名，加入WebView的User-Agent */
    public static String packageName;

    private static AppWapLinkConfig instance;

    private final boolean appMode;
    private final ConfigBuilder builder = new ConfigBuilder();
    /**
     * Shared login state; getXGPushAccount reads its phone, which stays null until set.
     */
    private final UserInfo userInfo = new UserInfo();

    private AppWapLinkConfig(boolean appMode) {
        this.appMode = appMode;
    }

    public static void setDebug(boolean debug) {
        AppWapLinkConfig.debug = debug;
    }

    /**
     * @param appMode true时WapLink是应用的主界面：首页不显示返回，返回键按两次退出
     */
    public static void init(Context context, boolean appMode) {
        // Each call replaces the instance with a fresh ConfigBuilder and UserInfo, so settings
        // made before a second init are dropped.
        instance = new AppWapLinkConfig(appMode);
    }

    public static AppWapLinkConfig getInstance() {
        return instance;
    }

    public ConfigBuilder getBuilder() {
        return builder;
    }

    public boolean isAppMode() {
        return appMode;
    }

    public boolean isRightActionEnabled() {
        return builder.rightActionEnabled;
    }

    public boolean isReloadHomeOnBack() {
        return builder.reloadHomeOnBack;
    }

    public boolean isExactHomeMatch() {
        return builder.exactHomeMatch;
    }

    public InterHosHeader.HeaderStyle getHeaderStyle() {
        return builder.headerStyle;
    }

    public int getHeaderColorRes() {
        return builder.headerColorRes;
    }

    /**
     * Returns null unless setHeaderColor was called; the resource variant defaults to 0.
     */
    public Integer getHeaderColor() {
        return builder.headerColor;
    }

    public boolean isHeaderHidden() {
        return builder.headerHidden;
    }

    public WebJSUIListener getWebJSUIListener() {
        return builder.webJSUIListener;
    }

    public String getActivityClassName() {
        return builder.activityClassName;
    }

    public String getUpdateUrl() {
        return builder.updateUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** 信鸽推送帐号即用户手机号 */
    public String getXGPushAccount() {
        return userInfo.getPhone();
    }
}
