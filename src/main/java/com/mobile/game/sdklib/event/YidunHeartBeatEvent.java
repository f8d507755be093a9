/*
 * Immutable holder of an info string and a byte array, both set in the constructor; getCryptInfo
 * returns that same array.
 */
package com.mobile.game.sdklib.event;

public class YidunHeartBeatEvent {
    private final String info;
    private final byte[] cryptInfo;

    public YidunHeartBeatEvent(String info, byte[] cryptInfo) {
        this.info = info;
        this.cryptInfo = cryptInfo;
    }

    public String getInfo() {
        return info;
    }

    public byte[] getCryptInfo() {
        return cryptInfo;
    }
}
