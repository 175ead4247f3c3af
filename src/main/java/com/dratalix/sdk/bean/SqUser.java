package com.dratalix.sdk.bean;

/**
 * The logged-in user handed to the game: the SDK's user id, the login timestamp and sign the
 * game's server checks, the channel's user id and the channel (package) id.
 */
public class SqUser {
    private final String uid;
    private final long tstamp;
    private final String sign;
    /**
     * DrataLix fills this with the same value as uid.
     */
    private final String channelUserId;
    /**
     * DrataLix fills this with the SDK's channel id.
     */
    private final String packageId;

    public SqUser(String uid, long tstamp, String sign, String channelUserId, String packageId) {
        this.uid = uid;
        this.tstamp = tstamp;
        this.sign = sign;
        this.channelUserId = channelUserId;
        this.packageId = packageId;
    }

    public String getUid() {
        return uid;
    }

    public long getTstamp() {
        return tstamp;
    }

    public String getSign() {
        return sign;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getPackageId() {
        return packageId;
    }
}
