// Stand-in for the Bonree APM agent's connection wrapper: hands back the connection itself.
package com.bonree.agent.android.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
