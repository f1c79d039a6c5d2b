// Stand-in for the rubikpay SDK's WXPayModel: the WeChat app-pay fields read from the server's pay keys.
package com.lanbevo.ucmed.rubikpay.model;

import org.json.JSONObject;

public class WXPayModel {

    public String appId;
    public String nonceStr;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String timeStamp;
    public String paySign;

    public WXPayModel(JSONObject json) {
        appId = json.optString("appid");
        nonceStr = json.optString("noncestr");
        partnerId = json.optString("partnerid");
        prepayId = json.optString("prepayid");
        packageValue = json.optString("package");
        timeStamp = json.optString("timestamp");
        paySign = json.optString("sign");
    }
}
