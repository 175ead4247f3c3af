// Stand-in for the iQiyi QiLin SDK's manager: holds the access token the reports go out with.
package com.iqiyi.qilin.trans.manager;

import com.iqiyi.qilin.trans.log.TransLogger;

/**
 * Process-wide QiLin state; here only the current access token.
 */
public class TransManager {

    private static final TransManager INSTANCE = new TransManager();

    private volatile String token;

    private TransManager() {
    }

    public static TransManager getInstance() {
        return INSTANCE;
    }

    public void updateToken(String token) {
        this.token = token;
        TransLogger.log("token updated");
    }
}
