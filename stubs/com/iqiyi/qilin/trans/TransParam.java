// Stand-in for the iQiyi QiLin conversion SDK's parameter constants.
package com.iqiyi.qilin.trans;

/**
 * Constants passed to {@link QiLinTrans}.
 */
public class TransParam {

    /** How much the SDK logs. */
    public enum LogLevel {
        LOG_DEBUG
    }
}
