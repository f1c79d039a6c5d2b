// Stand-in for the Tencent IM chat module's IMManager: keeps the chat data and counts the chats started; no network.
package com.tencent.manager;

import android.content.Context;

import org.json.JSONObject;

public class IMManager {

    private static IMManager instance;

    public Context context;
    public JSONObject data;
    /** How many times startChatAction was called. */
    public int chatCount;

    private IMManager(Context context) {
        this.context = context;
    }

    public static synchronized IMManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMManager(context);
        }
        instance.context = context;
        return instance;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void startChatAction() {
        chatCount++;
    }
}
