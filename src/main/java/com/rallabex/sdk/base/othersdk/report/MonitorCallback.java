/*
 * Reports a monitor check as done through onSuccess, or as failed with a message through onError.
 */
package com.rallabex.sdk.base.othersdk.report;

/**
 * 监控上报检查的结果回调（MonitorHelper.orderCheck）。
 */
public interface MonitorCallback {

    void onSuccess();

    void onError(String msg);
}
