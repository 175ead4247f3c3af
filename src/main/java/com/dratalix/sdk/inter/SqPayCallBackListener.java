package com.dratalix.sdk.inter;

/**
 * The game's listener for the result of DrataLix.pay.
 */
public interface SqPayCallBackListener {

    /**
     * DrataLix always passes the fixed text "支付成功" here.
     */
    void onSuccess(String sucessInfo);

    void onFail(String failInfo);
}
