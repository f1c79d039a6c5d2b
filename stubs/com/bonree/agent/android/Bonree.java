// Stand-in for the Bonree APM agent's entry point: keeps the token and config address, sends nothing.
package com.bonree.agent.android;

import android.content.Context;

public class Bonree {

    final String applicationToken;
    String configUrl;

    private Bonree(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static Bonree withApplicationToken(String token) {
        return new Bonree(token);
    }

    public Bonree withConfigUrl(String url) {
        this.configUrl = url;
        return this;
    }

    public void start(Context context) {
    }
}
