// Stand-in for the SDK's server: role report, pay (real-name check, amount limit, pay list,
// orders, the pay page) and the monitor (event/*) paths. Orders are kept in memory and stay
// UNPAID; only a test's own call to markPaid marks one paid.
package sdkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The routes of role/*, pay/*, event/* and the pay page "page/pay".
 * The pay page answers through the JS alert PayWebDialog reads: "success" for an order marked
 * paid, "failure" otherwise.
 */
public final class PayRoutes {

    /** The pay types this server offers, with their names; pay/list answers those the client sent. */
    private static final Map<String, String> PAY_TYPES = new LinkedHashMap<>();

    static {
        PAY_TYPES.put("yeepay", "易宝支付");
        PAY_TYPES.put("unionpay", "银联支付");
        PAY_TYPES.put("chinapay", "银联在线支付");
        PAY_TYPES.put("chalipay", "支付宝网页支付");
        PAY_TYPES.put("xzfpay", "微信网页支付");
        PAY_TYPES.put("wxgfpay", "微信官方支付");
        PAY_TYPES.put("alipay", "支付宝");
        PAY_TYPES.put("zwxpay", "微信支付");
        PAY_TYPES.put("wftpay", "威富通微信支付");
        PAY_TYPES.put("xcxpay", "微信小程序支付");
    }

    /** One order made by pay/order. */
    static final class Order {
        String orderId;
        Account account;
        int money;
        String payType;
        String roleName;
        String serverId;
        String extraInfo;
        long time;
        volatile boolean paid;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** The last role each account reported (uid -> the form as sent, without token and sign). */
    private static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    /** User ids whose registration was recorded (event/record/register). */
    private static final Set<String> RECORDED_REGISTERS = ConcurrentHashMap.newKeySet();
    /** Orders whose payment was recorded (event/record/pay), by the monitor's user id and money. */
    private static final List<String> RECORDED_PAYS = new ArrayList<>();
    private static final AtomicLong ORDER_SEQ = new AtomicLong();

    private PayRoutes() {
    }

    public static void register(SdkServer s) {
        s.route("role/upload", form -> saveRole(s, form));
        s.route("role/enterGame", form -> saveRole(s, form));
        s.route("role/redbagUpload", form -> saveRole(s, form));

        s.route("pay/checkCertification", form -> checkCertification(s.requireAccount(form)));
        s.route("pay/checkMoneyLimit", form -> checkMoneyLimit(s.requireAccount(form), form));
        s.route("pay/list", form -> payList(s.requireAccount(form), form));
        s.route("pay/order", form -> order(s, s.requireAccount(form), form));

        s.route("event/check/register", form -> monitor(!RECORDED_REGISTERS.contains(userId(form))));
        // An order being made is not a payment: nothing to report at pay init.
        s.route("event/check/payInit", form -> monitor(false));
        s.route("event/check/paySuccess", form -> monitor(hasUnrecordedPaidOrder(form)));
        s.route("event/record/register", form -> {
            RECORDED_REGISTERS.add(userId(form));
            return null;
        });
        s.route("event/record/pay", form -> {
            synchronized (RECORDED_PAYS) {
                RECORDED_PAYS.add(userId(form) + ":" + intValue(form.get("money")));
            }
            return null;
        });

        s.page("page/pay", PayRoutes::payPage);
    }

    /** Test-only: marks an order paid, so its pay page answers success. */
    public static void markPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        if (order != null) {
            order.paid = true;
            order.account.payUser = true;
        }
    }

    /** The last role the account with this uid reported, or null. */
    public static Map<String, String> role(String uid) {
        return ROLES.get(uid);
    }

    // ---------------------------------------------------------------- role

    private static Object saveRole(SdkServer s, Map<String, String> form) throws SdkServer.Refusal {
        Account account = s.requireAccount(form);
        Map<String, String> role = new LinkedHashMap<>(form);
        role.remove("token");
        role.remove("sign");
        ROLES.put(account.uid, role);
        return null;
    }

    // ---------------------------------------------------------------- pay

    /** identify_ask: "1" no real-name needed, "3" real-name required before paying. */
    private static Object checkCertification(Account account) throws SdkServer.Refusal {
        JSONObject data = new JSONObject();
        try {
            if (account.isRealName()) {
                data.put("identify_ask", "1");
                data.put("identify_msg", "");
            } else {
                data.put("identify_ask", "3");
                data.put("identify_msg", "根据国家相关规定，充值前请先完成实名认证。");
            }
        } catch (JSONException e) {
            throw new SdkServer.Refusal(e.getMessage());
        }
        return data;
    }

    /**
     * Money is in yuan. A minor's pay is limited: under 8 none, under 16 at most 50 a time and 200
     * a month, under 18 at most 100 a time and 400 a month (paid orders count for the month).
     */
    private static Object checkMoneyLimit(Account account, Map<String, String> form) throws SdkServer.Refusal {
        int money = intValue(form.get("money"));
        if (money <= 0) {
            throw new SdkServer.Refusal("充值金额有误");
        }
        int age = account.age();
        if (age <= 0 || age >= 18) {
            return null;
        }
        if (age < 8) {
            throw new SdkServer.Refusal("根据国家相关规定，未满8周岁的用户不能充值。");
        }
        int single = age < 16 ? 50 : 100;
        int monthly = age < 16 ? 200 : 400;
        String range = age < 16 ? "8周岁以上未满16周岁" : "16周岁以上未满18周岁";
        if (money > single) {
            throw new SdkServer.Refusal("根据国家相关规定，" + range + "的用户单次充值不能超过" + single + "元。");
        }
        if (paidThisMonth(account.uid) + money > monthly) {
            throw new SdkServer.Refusal("根据国家相关规定，" + range + "的用户每月充值不能超过" + monthly + "元。");
        }
        return null;
    }

    private static int paidThisMonth(String uid) {
        Calendar now = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        int sum = 0;
        for (Order order : ORDERS.values()) {
            if (!order.paid || !order.account.uid.equals(uid)) {
                continue;
            }
            when.setTimeInMillis(order.time);
            if (when.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && when.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                sum += order.money;
            }
        }
        return sum;
    }

    /** PayWayList shape: {"pay_list":[{"pay_type":..,"pay_name":..}]}, offered types the client can take. */
    private static Object payList(Account account, Map<String, String> form) throws SdkServer.Refusal {
        Set<String> clientTypes = new HashSet<>();
        try {
            String sent = form.get("my_type_list");
            JSONArray array = new JSONArray(sent == null || sent.isEmpty() ? "[]" : sent);
            for (int i = 0; i < array.length(); i++) {
                clientTypes.add(array.getString(i));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> type : PAY_TYPES.entrySet()) {
                if (clientTypes.contains(type.getKey())) {
                    list.put(new JSONObject().put("pay_type", type.getKey()).put("pay_name", type.getValue()));
                }
            }
            if (list.length() == 0) {
                throw new SdkServer.Refusal("暂无可用的支付方式");
            }
            return new JSONObject().put("pay_list", list);
        } catch (JSONException e) {
            throw new SdkServer.Refusal("my_type_list 有误");
        }
    }

    /** Makes an unpaid order; every channel's URL points at this server's pay page. */
    private static Object order(SdkServer s, Account account, Map<String, String> form) throws SdkServer.Refusal {
        String payType = form.get("pay_type");
        if (payType == null || !PAY_TYPES.containsKey(payType)) {
            throw new SdkServer.Refusal("不支持的支付方式");
        }
        int money = intValue(form.get("money"));
        if (money <= 0) {
            throw new SdkServer.Refusal("充值金额有误");
        }
        Order order = new Order();
        order.orderId = "SO" + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet();
        order.account = account;
        order.money = money;
        order.payType = payType;
        order.roleName = form.get("role_name");
        order.serverId = form.get("server_id");
        order.extraInfo = form.get("extra_info");
        order.time = System.currentTimeMillis();
        ORDERS.put(order.orderId, order);

        String payUrl = s.baseUrl() + "page/pay?order_id=" + encode(order.orderId);
        try {
            JSONObject data = new JSONObject();
            data.put("order_id", order.orderId);
            data.put("money", order.money);
            data.put("pay_type", payType);
            switch (payType) {
                case "yeepay":
                    data.put("yeepay_url", payUrl);
                    break;
                case "unionpay":
                    data.put("unionpay_url", payUrl);
                    data.put("unionpay_params", new JSONObject()
                            .put("order_id", order.orderId)
                            .put("money", String.valueOf(order.money)).toString());
                    break;
                case "chinapay":
                case "chalipay":
                    data.put("pay_url", payUrl);
                    break;
                case "xzfpay":
                    data.put("xzfurl", payUrl);
                    break;
                case "wxgfpay":
                    data.put("wxgfurl", payUrl);
                    data.put("domainurl", s.baseUrl());
                    break;
                case "alipay":
                    data.put("alipay_content", "out_trade_no=\"" + order.orderId + "\"&subject=\"充值\"&total_fee=\""
                            + order.money + ".00\"&notify_url=\"" + payUrl + "\"");
                    data.put("alipay_sign", "standin-unsigned");
                    break;
                case "zwxpay":
                    data.put("zwx_prepay_id", order.orderId);
                    data.put("zwx_prepay_url", payUrl);
                    break;
                default:
                    // wftpay / xcxpay: nothing beyond the order id
                    break;
            }
            return data;
        } catch (JSONException e) {
            throw new SdkServer.Refusal(e.getMessage());
        }
    }

    /** The pay page: tells PayWebDialog the order state through alert("success") or alert("failure"). */
    private static String payPage(Map<String, String> query) {
        String orderId = query.get("order_id");
        Order order = orderId == null ? null : ORDERS.get(orderId);
        boolean paid = order != null && order.paid;
        String text;
        if (order == null) {
            text = "订单不存在";
        } else if (paid) {
            text = "订单 " + escape(order.orderId) + " 已支付 " + order.money + " 元";
        } else {
            text = "订单 " + escape(order.orderId) + " 未支付（" + order.money + " 元）";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p id=\"pay_state\">" + text + "</p>"
                + "<script>alert(\"" + (paid ? "success" : "failure") + "\");</script>"
                + "</body></html>";
    }

    // ---------------------------------------------------------------- event (monitor)

    /** MonitorBean shape: {"record_status":1|0,"more":[]}. */
    private static Object monitor(boolean report) throws SdkServer.Refusal {
        try {
            return new JSONObject().put("record_status", report ? 1 : 0).put("more", new JSONArray());
        } catch (JSONException e) {
            throw new SdkServer.Refusal(e.getMessage());
        }
    }

    /** A paid order of this user and money whose payment is not yet recorded. */
    private static boolean hasUnrecordedPaidOrder(Map<String, String> form) {
        String uid = userId(form);
        int money = intValue(form.get("money"));
        int paid = 0;
        for (Order order : ORDERS.values()) {
            if (order.paid && order.account.uid.equals(uid) && order.money == money) {
                paid++;
            }
        }
        int recorded = 0;
        synchronized (RECORDED_PAYS) {
            for (String record : RECORDED_PAYS) {
                if (record.equals(uid + ":" + money)) {
                    recorded++;
                }
            }
        }
        return paid > recorded;
    }

    // ---------------------------------------------------------------- helpers

    private static String userId(Map<String, String> form) {
        String userId = form.get("user_id");
        return userId == null ? "" : userId;
    }

    private static int intValue(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
