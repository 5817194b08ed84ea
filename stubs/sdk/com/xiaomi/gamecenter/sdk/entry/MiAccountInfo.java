/*
 * Stand-in for the market's game-center SDK (the real one is not to be had here): only the members
 * that the game calls.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String nikename;
    private final boolean adult;

    public MiAccountInfo(String uid, String nikename, boolean adult) {
        this.uid = uid;
        this.nikename = nikename;
        this.adult = adult;
    }

    public String getUid() {
        return uid;
    }

    public String getNikename() {
        return nikename;
    }

    public boolean isAdult() {
        return adult;
    }
}
