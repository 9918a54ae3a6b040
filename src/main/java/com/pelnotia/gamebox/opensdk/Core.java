/*
 * JNI bridge. The static block loads the native library hmcore the first time the class is used,
 * so the declared native methods are bound to it. No Java logic lives here.
 */
package com.pelnotia.gamebox.opensdk;

public class Core {

    static {
        System.loadLibrary("hmcore");
    }

    public static native void start(String appid, String osn, String sn, String sv, String pid, String uid);

    public static native boolean isValid();

    public static native boolean isInited();

    public static native void pause(boolean paused);

    public static native int setSn(String sn);

    public static native String getSn();

    public static native String sign(String data, String signature);
}
