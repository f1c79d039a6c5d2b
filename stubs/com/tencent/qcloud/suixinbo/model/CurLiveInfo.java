// Stand-in for the suixinbo live SDK's CurLiveInfo: keeps the push request url, phone and token it is given.
package com.tencent.qcloud.suixinbo.model;

public class CurLiveInfo {

    public static String xgRequestUrl;
    public static String xgRequestPhone;
    public static String xgToken;

    public static void setXgRequestUrl(String url) {
        xgRequestUrl = url;
    }

    public static void setXgRequestPhone(String phone) {
        xgRequestPhone = phone;
    }

    public static void setXgToken(String token) {
        xgToken = token;
    }
}
