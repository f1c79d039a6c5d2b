// Stand-in for the Tencent cloud SDK's constants: keeps the debug switch.
package com.tencent.qcloud.sdk;

public class ManagerConstant {

    public static boolean debug;

    public static void debug(boolean enabled) {
        debug = enabled;
    }
}
