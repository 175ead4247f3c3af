// Stand-in for the utdid library's device record: the ids, the utdid, the time it was made and
// the checksum b computes over them.
package com.ta.utdid2.device;

/**
 * The device record {@link b#a} fills.
 */
public class a {

    private String imei;
    private String imsi;
    private String deviceId;
    private String utdid;
    private long creationTime;
    private long checksum;

    /** The creation time. */
    public long a() {
        return creationTime;
    }

    public void b(long creationTime) {
        this.creationTime = creationTime;
    }

    public void a(String imei) {
        this.imei = imei;
    }

    public String e() {
        return imei;
    }

    public void b(String imsi) {
        this.imsi = imsi;
    }

    public String b() {
        return imsi;
    }

    public void c(String deviceId) {
        this.deviceId = deviceId;
    }

    public String c() {
        return deviceId;
    }

    public void d(String utdid) {
        this.utdid = utdid;
    }

    public String d() {
        return utdid;
    }

    public void a(long checksum) {
        this.checksum = checksum;
    }

    /** The Adler32 checksum over e(), d(), a(), c(), b() joined. */
    public long f() {
        return checksum;
    }
}
