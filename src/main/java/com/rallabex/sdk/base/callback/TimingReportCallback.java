package com.rallabex.sdk.base.callback;

/**
 * Called at each tick of the anti-addiction online-time report.
 */
public interface TimingReportCallback {

    /**
     * This runs once per tick while the report runs.
     */
    void timingReportCallback();
}
