// Stand-in for the Bonree APM agent's JSONObject wrapper: does the real toString.
package com.bonree.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
