/*
 * Lists the pay type names this client declares it can handle. getPayList builds a new list of all
 * eight constants on each call, so a caller may change its copy freely.
 */
package com.rallabex.sdk.base.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 本客户端能处理的支付方式（下发给服务端的 my_type_list），与 WanPayActivity.doPay 的分支一致。
 * wftpay / xcxpay 未接入，不在其中。
 */
public class WanPayWay {

    /** 网页支付：PayWebDialog */
    public static final String YEE_PAY = "yeepay";
    public static final String UNION_PAY = "unionpay";
    public static final String CHINA_PAY = "chinapay";
    public static final String CHALI_PAY = "chalipay";
    public static final String XZF_PAY = "xzfpay";
    public static final String WXGF_PAY = "wxgfpay";
    /** 支付宝 app 支付：AlipayHelper */
    public static final String ALI_PAY = "alipay";
    /** zwx 支付：ZwxPayHelper */
    public static final String ZWX_PAY = "zwxpay";

    private WanPayWay() {
    }

    /**
     * 可用支付方式
     */
    public static List<String> getPayList() {
        // The add order is the order of the returned list, web pays first and the two app pays
        // last.
        List<String> list = new ArrayList<>();
        list.add(YEE_PAY);
        list.add(UNION_PAY);
        list.add(CHINA_PAY);
        list.add(CHALI_PAY);
        list.add(XZF_PAY);
        list.add(WXGF_PAY);
        list.add(ALI_PAY);
        list.add(ZWX_PAY);
        return list;
    }
}
