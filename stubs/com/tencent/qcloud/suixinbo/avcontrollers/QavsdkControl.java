// Stand-in for the suixinbo live SDK's QavsdkControl: holds no AV context, counts stopContext calls.
package com.tencent.qcloud.suixinbo.avcontrollers;

public class QavsdkControl {

    private static final QavsdkControl INSTANCE = new QavsdkControl();

    public int stopCount;

    public static QavsdkControl getInstance() {
        return INSTANCE;
    }

    public void stopContext() {
        stopCount++;
    }
}
