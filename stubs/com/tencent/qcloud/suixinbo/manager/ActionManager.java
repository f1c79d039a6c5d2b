// Stand-in for the suixinbo live SDK's ActionManager: keeps the class and login data and records the action started; no network.
package com.tencent.qcloud.suixinbo.manager;

import android.content.Context;

import org.json.JSONObject;

public class ActionManager {

    private static ActionManager instance;

    public Context context;
    public JSONObject data;
    public int recordClassId;
    public JSONObject loginData;
    /** "video" or "login", the last action started; null before any. */
    public String lastAction;
    public int videoCount;
    public int loginCount;

    private ActionManager(Context context) {
        this.context = context;
    }

    public static synchronized ActionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActionManager(context);
        }
        instance.context = context;
        return instance;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setRecordClassId(int recordClassId) {
        this.recordClassId = recordClassId;
    }

    public void startVideoAction() {
        videoCount++;
        lastAction = "video";
    }

    public void setLoginData(JSONObject loginData) {
        this.loginData = loginData;
    }

    public void startLoginAction() {
        loginCount++;
        lastAction = "login";
    }
}
