// Stand-in for the SDK's server (account, sign-in and billing service): the personal message of
// the float menu (user/message) and the float menu's web pages under "page/h5/...", which talk to
// the SDK through its JS bridge.
package sdkserver;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * user/message answers what FloatInfo reads: one h5_* page URL per menu item (each already holds
 * a query, the menu appends "&token=..."), the service QQ group (none) and the last_*_time of
 * each item (seconds; a positive time the client has not seen gives a red dot).
 * The pages call the bridge WebDialog adds: window.AndroidBox.H5GameMutually(action, json)
 * (WebHelper.JsName); the SDK answers getExtraData by calling the page's getExtraData(json).
 * Real-name and password changes are kept on the account first, then told to the SDK.
 */
public final class WebRoutes {

    /** The bridge object's name in the page (WebHelper.JsName). */
    private static final String JS_NAME = "AndroidBox";
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** Gifts and the welcome message are dated from the server's start. */
    private static final long START = System.currentTimeMillis() / 1000;
    private static final String SERVICE_QQ = "800000000";

    private WebRoutes() {
    }

    public static void register(final SdkServer s) {
        s.route("user/message", form -> message(s, form.get("token")));

        s.page("page/h5/center", query -> center(s, query));
        s.page("page/h5/realname", query -> realName(s, query));
        s.page("page/h5/realname/submit", query -> realNameSubmit(s, query));
        s.page("page/h5/password", query -> password(s, query));
        s.page("page/h5/gift", query -> gift(s, query));
        s.page("page/h5/game", query -> game(s, query));
        s.page("page/h5/service", query -> service(s, query));
        s.page("page/h5/mymess", query -> myMessage(s, query));
        s.page("page/h5/share", query -> share(s, query));
        s.page("page/h5/red", query -> red(s, query));
    }

    // ---------------------------------------------------------------- user/message

    private static JSONObject message(SdkServer s, String token) throws SdkServer.Refusal {
        Account account = s.account(token);
        if (account == null) {
            throw new SdkServer.Refusal("登录已失效，请重新登录");
        }
        String query = "?uid=" + encode(account.uid);
        String base = s.baseUrl() + "page/h5/";
        Map<String, Object> data = times();
        data.put("h5_center_url", base + "center" + query);
        data.put("h5_realname_url", base + "realname" + query);
        data.put("h5_gift_url", base + "gift" + query);
        data.put("h5_game_url", base + "game" + query);
        data.put("h5_service_url", base + "service" + query);
        data.put("h5_mymess_url", base + "mymess" + query);
        data.put("h5_share_url", base + "share" + query);
        // No QQ group: the menu leaves the "Q群" item out.
        data.put("service_mqq", "");
        return new JSONObject(data);
    }

    /** The newest item of each menu entry: gifts and one message since the start, nothing else. */
    private static Map<String, Object> times() {
        Map<String, Object> times = new LinkedHashMap<>();
        times.put("last_activity_time", 0);
        times.put("last_realname_time", 0);
        times.put("last_gift_time", START);
        times.put("last_recgame_time", 0);
        times.put("last_service_time", 0);
        times.put("last_msg_time", START);
        times.put("last_share_time", 0);
        times.put("last_redbag_time", 0);
        times.put("last_group_time", 0);
        return times;
    }

    // ---------------------------------------------------------------- pages

    private static String center(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("个人中心");
        }
        String token = encode(query.get("token"));
        StringBuilder body = new StringBuilder();
        body.append("<table>")
                .append(row("账号", account.username))
                .append(row("用户ID", account.uid))
                .append(row("手机", account.phone == null ? "未绑定" : account.phone))
                .append(row("实名", account.isRealName() ? "已实名（" + esc(mask(account.trueName)) + "）" : "未实名"))
                .append("</table>");
        body.append(button("获取游戏数据", "call('getExtraData',{})"))
                .append("<pre id=\"extra\"></pre>");
        body.append(button("复制用户ID", "call('copy'," + jsObject("content", account.uid) + ")"));
        if (!account.isRealName()) {
            body.append("<p><a href=\"realname?token=").append(token).append("\">去实名认证</a></p>");
        }
        body.append("<h4>修改密码</h4>")
                .append("<form action=\"password\" method=\"get\">")
                .append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(query.get("token"))).append("\">")
                .append("<input type=\"password\" name=\"newPassword\" placeholder=\"6-20位字母数字\"> ")
                .append("<input type=\"submit\" value=\"确定\"></form>");
        body.append(button("全屏显示", "call('toggleFullWindow',{type:'1',url:location.href})"))
                .append(button("在浏览器中打开", "call('openBrowser'," + jsObject("url", s.baseUrl() + "page/agreement") + ")"))
                .append(button("切换账号", "call('switchUser',{})"))
                .append(button("收起", "call('closeFloatWindow',{})"));
        return page("个人中心", body.toString(), "");
    }

    private static String realName(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("实名认证");
        }
        if (account.isRealName()) {
            return page("实名认证", "<p>您已完成实名认证。</p>" + button("收起", "call('closeFloatWindow',{})"), "");
        }
        return page("实名认证", realNameForm(query.get("token"), ""), "");
    }

    private static String realNameForm(String token, String error) {
        return "<p>根据国家相关规定，请进行实名认证，我们承诺信息仅用于认证且绝对保密。</p>"
                + (error.isEmpty() ? "" : "<p style=\"color:#d32f2f\">" + esc(error) + "</p>")
                + "<form action=\"realname/submit\" method=\"get\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                + "<p><input type=\"text\" name=\"true_name\" placeholder=\"请输入您的真实姓名\"></p>"
                + "<p><input type=\"text\" name=\"id_card\" placeholder=\"请输入您的身份证号\"></p>"
                + "<p><input type=\"submit\" value=\"提交认证\"></p></form>";
    }

    /**
     * Keeps the name and ID number on the account (the rules of anti/realName), then tells the
     * SDK through setIdCard, which marks the user real-named and refreshes the float menu.
     */
    private static String realNameSubmit(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("实名认证");
        }
        try {
            AntiRoutes.realName(account, query.get("true_name"), query.get("id_card"), "h5");
        } catch (SdkServer.Refusal e) {
            return page("实名认证", realNameForm(query.get("token"), e.getMessage()), "");
        }
        return page("实名认证", "<p>实名认证成功！</p>" + button("收起", "call('closeFloatWindow',{})"),
                "call('setIdCard'," + jsObject("uid", account.uid) + ");");
    }

    /** Changes the password on the account, then hands the new one to the SDK's saved accounts. */
    private static String password(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("修改密码");
        }
        String newPassword = query.get("newPassword");
        if (newPassword == null || !PASSWORD.matcher(newPassword).matches()) {
            return page("修改密码", "<p style=\"color:#d32f2f\">请输入6-20位字母数字的密码！</p>"
                    + "<p><a href=\"center?token=" + encode(query.get("token")) + "\">返回个人中心</a></p>", "");
        }
        account.password = newPassword;
        SdkServer.LOG.info("password changed " + account.uid);
        return page("修改密码", "<p>密码已修改，请牢记新密码。</p>"
                        + "<p><a href=\"center?token=" + encode(query.get("token")) + "\">返回个人中心</a></p>",
                "call('editPassword'," + jsObject("newPassword", newPassword) + ");");
    }

    private static String gift(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("礼包");
        }
        StringBuilder body = new StringBuilder("<p>以下礼包码可在游戏内兑换：</p><ul>");
        String[] gifts = {"新手礼包", "每日礼包"};
        for (int i = 0; i < gifts.length; i++) {
            String code = "GIFT" + account.uid + "0" + (i + 1);
            body.append("<li>").append(gifts[i]).append("：").append(code).append(" ")
                    .append(button("复制", "call('copy'," + jsObject("content", code) + ")")).append("</li>");
        }
        body.append("</ul>").append(button("收起", "call('closeFloatWindow',{})"));
        return page("礼包", body.toString(), "");
    }

    private static String game(SdkServer s, Map<String, String> query) {
        if (s.account(query.get("token")) == null) {
            return tokenInvalid("新游");
        }
        return page("新游", "<p>暂无新游推荐。</p>"
                + button("在浏览器中打开", "call('openBrowser'," + jsObject("url", s.baseUrl() + "page/h5/game") + ")")
                + button("收起", "call('closeFloatWindow',{})"), "");
    }

    private static String service(SdkServer s, Map<String, String> query) {
        if (s.account(query.get("token")) == null) {
            return tokenInvalid("客服");
        }
        return page("客服", "<p>客服QQ：" + SERVICE_QQ + "</p>"
                + button("联系QQ客服", "call('openQQ'," + jsObject("qq", SERVICE_QQ) + ")")
                + button("复制QQ号", "call('copy'," + jsObject("content", SERVICE_QQ) + ")")
                + button("收起", "call('closeFloatWindow',{})"), "");
    }

    /**
     * Shows the messages and marks them read: setMsgRead stores the server's times and, as local
     * times, the message time seen (the others 0, so their red dots stay).
     */
    private static String myMessage(SdkServer s, Map<String, String> query) {
        if (s.account(query.get("token")) == null) {
            return tokenInvalid("消息");
        }
        Map<String, Object> serverTime = times();
        Map<String, Object> localTime = new LinkedHashMap<>();
        for (String key : serverTime.keySet()) {
            localTime.put(key, 0);
        }
        localTime.put("last_msg_time", serverTime.get("last_msg_time"));
        String date = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(
                Instant.ofEpochSecond(START).atZone(ZoneId.of("Asia/Shanghai")));
        Map<String, Object> read = new LinkedHashMap<>();
        read.put("serverTime", new JSONObject(serverTime).toString());
        read.put("localTime", new JSONObject(localTime).toString());
        return page("消息", "<ul><li>" + date + " 欢迎来到游戏！实名认证后可领取新手礼包。</li></ul>"
                + button("收起", "call('closeFloatWindow',{})"), "call('setMsgRead'," + new JSONObject(read) + ");");
    }

    private static String share(SdkServer s, Map<String, String> query) {
        Account account = s.account(query.get("token"));
        if (account == null) {
            return tokenInvalid("分享");
        }
        String link = s.baseUrl() + "page/h5/share?uid=" + encode(account.uid);
        return page("分享", "<p>邀请好友一起玩：" + esc(link) + "</p>"
                + button("复制分享链接", "call('copy'," + jsObject("content", link) + ")")
                + button("收起", "call('closeFloatWindow',{})"), "");
    }

    private static String red(SdkServer s, Map<String, String> query) {
        if (s.account(query.get("token")) == null) {
            return tokenInvalid("红包");
        }
        return page("红包", "<p>暂无可领取的红包。</p>" + button("收起", "call('closeFloatWindow',{})"), "");
    }

    /** A page opened with an unknown token tells the SDK at once (tokenInvaild logs the user out). */
    private static String tokenInvalid(String title) {
        return page(title, "<p>登录已失效，请重新登录。</p>", "call('tokenInvaild',{});");
    }

    // ---------------------------------------------------------------- html

    private static String page(String title, String body, String onLoad) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333;background:#fff}"
                + "button{margin:4px 4px 4px 0;padding:6px 12px}td{padding:2px 8px 2px 0}</style>"
                + "<script>"
                + "function call(action,data){var json=JSON.stringify(data||{});"
                + "if(window." + JS_NAME + "&&window." + JS_NAME + ".H5GameMutually){window." + JS_NAME
                + ".H5GameMutually(action,json);}"
                + "else{document.getElementById('log').textContent='不在游戏内：'+action+' '+json;}}"
                + "function getExtraData(data){document.getElementById('extra').textContent=data;}"
                + "window.onload=function(){" + onLoad + "};"
                + "</script></head><body><h3>" + title + "</h3>" + body
                + "<p id=\"log\" style=\"color:#999\"></p></body></html>";
    }

    private static String button(String text, String onClick) {
        return "<button onclick=\"" + esc(onClick) + "\">" + text + "</button>";
    }

    private static String row(String name, String value) {
        return "<tr><td>" + name + "</td><td>" + esc(value) + "</td></tr>";
    }

    /** A one-key JS object literal with the value as a JSON string. */
    private static String jsObject(String key, String value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value == null ? "" : value);
        return new JSONObject(map).toString();
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    /** The name with all but its first character hidden. */
    private static String mask(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.charAt(0) + "*".repeat(name.length() - 1);
    }
}
