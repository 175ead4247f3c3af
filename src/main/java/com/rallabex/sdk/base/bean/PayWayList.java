package com.rallabex.sdk.base.bean;

import java.util.List;

/**
 * The pay list answer: the pay ways the server offers, parsed by JsonUtils.jsonToClass.
 */
public class PayWayList {
    /**
     * The snake_case names match the keys of the server's pay list answer.
     */
    private List<PayWay> pay_list;

    public List<PayWay> getPay_list() {
        return pay_list;
    }

    /**
     * One pay way: its type key (alipay, yeepay, zwxpay, ...) and the name shown for it.
     */
    public static class PayWay {
        private String pay_type;
        private String pay_name;

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_name() {
            return pay_name;
        }
    }
}
