// Stand-in for the iQiyi QiLin SDK's token check: a token is usable when it is not empty.
package com.iqiyi.qilin.trans.device;

/**
 * Tells whether an access token can be used as given.
 */
class TokenValidator {

    static boolean isValid(String token) {
        return token != null && !token.isEmpty();
    }
}
