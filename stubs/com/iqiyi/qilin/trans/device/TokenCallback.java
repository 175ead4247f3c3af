// Stand-in for the iQiyi QiLin SDK's token task: makes a new access token for this install and
// hands it to DeviceInfo.
package com.iqiyi.qilin.trans.device;

import com.iqiyi.qilin.trans.log.TransLogger;

import java.util.UUID;

/**
 * Runs on TaskExecutor when no usable token was given.
 */
class TokenCallback implements Runnable {

    @Override
    public void run() {
        String token = UUID.randomUUID().toString().replace("-", "");
        TransLogger.log("token created");
        DeviceInfo.setToken(token);
    }
}
