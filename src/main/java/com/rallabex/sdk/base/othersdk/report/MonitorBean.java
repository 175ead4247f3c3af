/*
 * A read-only holder for a monitor check answer: record_status and a list of extra records, each
 * with user_id and money as strings. If a field is not filled in, record_status stays 0 and more
 * stays null.
 */
package com.rallabex.sdk.base.othersdk.report;

import java.util.List;

/**
 * 监控检查接口（event/check/*）的返回：record_status 为 1 时需要上报，
 * more 为需额外上报的记录（注册按 user_id，支付按 money）。
 */
public class MonitorBean {
    private int record_status;
    private List<MoreBean> more;

    public int getRecord_status() {
        return record_status;
    }

    public List<MoreBean> getMore() {
        return more;
    }

    public static class MoreBean {
        private String user_id;
        private String money;

        public String getUser_id() {
            return user_id;
        }

        public String getMoney() {
            return money;
        }
    }
}
