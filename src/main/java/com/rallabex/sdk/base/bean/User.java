package com.rallabex.sdk.base.bean;

/**
 * The logged-in user handed to the game: user id, timestamp and the server's sign over them.
 */
public class User {
    private String uid;
    /**
     * The timestamp reads 0 until it is set.
     */
    private long tstamp;
    private String sign;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTstamp() {
        return tstamp;
    }

    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
