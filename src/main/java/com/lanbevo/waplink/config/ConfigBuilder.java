/*
 * Mutable option holder whose setters each return the builder for chaining. Its package-private
 * fields are read directly by AppWapLinkConfig, so changes show up there at once.
 */
package com.lanbevo.waplink.config;

import com.lanbevo.waplink.widget.InterHosHeader;

/**
 * AppWapLinkConfig的自定义配置项
 */
public class ConfigBuilder {

    /**
     * Booleans default to false, so every switch is off until set.
     */
    boolean rightActionEnabled;
    boolean reloadHomeOnBack;
    boolean exactHomeMatch;
    boolean headerHidden;
    /**
     * WHITE is the only HeaderStyle value, so the default is also the only choice.
     */
    InterHosHeader.HeaderStyle headerStyle = InterHosHeader.HeaderStyle.WHITE;
    int headerColorRes;
    /**
     * Boxed so null can mean no explicit color, apart from headerColorRes, whose unset value is 0.
     */
    Integer headerColor;
    WebJSUIListener webJSUIListener;
    String activityClassName;
    String updateUrl;
    /** 分享平台的key，供分享组件使用 */
    String shareAppId, shareAppKey, wechatAppId, wechatSecret;

    public ConfigBuilder setRightActionEnabled(boolean enabled) {
        rightActionEnabled = enabled;
        return this;
    }

    /**
     * Unlike the other switches, this one can only be turned on.
     */
    public ConfigBuilder reloadHomeOnBack() {
        reloadHomeOnBack = true;
        return this;
    }

    public ConfigBuilder setExactHomeMatch(boolean exact) {
        exactHomeMatch = exact;
        return this;
    }

    public ConfigBuilder setHeaderStyle(InterHosHeader.HeaderStyle style) {
        headerStyle = style;
        return this;
    }

    public ConfigBuilder setHeaderColorRes(int colorRes) {
        headerColorRes = colorRes;
        return this;
    }

    /**
     * Takes a color value, not a resource ID; use setHeaderColorRes for resources.
     */
    public ConfigBuilder setHeaderColor(int color) {
        headerColor = color;
        return this;
    }

    public ConfigBuilder setHeaderHidden(boolean hidden) {
        headerHidden = hidden;
        return this;
    }

    public ConfigBuilder setShareKeys(String appId, String appKey, String wechatAppId, String wechatSecret) {
        this.shareAppId = appId;
        this.shareAppKey = appKey;
        this.wechatAppId = wechatAppId;
        this.wechatSecret = wechatSecret;
        return this;
    }

    public ConfigBuilder setWebJSUIListener(WebJSUIListener listener) {
        webJSUIListener = listener;
        return this;
    }

    public ConfigBuilder setActivityClassName(String className) {
        activityClassName = className;
        return this;
    }

    public ConfigBuilder setUpdateUrl(String url) {
        updateUrl = url;
        return this;
    }
}
