// Stand-in for the SDK's server (account, sign-in and billing service): the init routes
// (sdk/init, sdk/fix, sdk/permission, user/history) and the agreement and privacy pages.
package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers init in the fields InitParam and InitImpl read, the hot-fix check (HotFixHelper), the
 * permission notice (PermissionImpl: is_show, html) and the device's history accounts
 * (HistoryAccountImpl: accounts_list, visitor_list, phones_list).
 * A start may hold, by system properties read on each request, a newer game version with its apk
 * (sdkserver.gameVersionCode, sdkserver.updateApk), a notice (sdkserver.notice) and a hot-fix
 * patch (sdkserver.patch); the files are served as they are. Without them nothing is held.
 */
final class InitRoutes {

    static final String GAME_VERSION_CODE = "sdkserver.gameVersionCode";
    static final String UPDATE_APK = "sdkserver.updateApk";
    static final String NOTICE = "sdkserver.notice";
    static final String PATCH = "sdkserver.patch";

    private InitRoutes() {
    }

    static void register(final SdkServer s) {
        s.route("sdk/init", form -> init(s, form));
        s.route("sdk/fix", form -> {
            checkChannel(form);
            String patch = System.getProperty(PATCH);
            if (patch == null) {
                return SdkServer.json("is_fix", "0", "file_url", "");
            }
            return SdkServer.json("is_fix", "1", "file_url", s.fileUrl(new File(patch)));
        });
        s.route("sdk/permission", form -> {
            checkChannel(form);
            return SdkServer.json("is_show", 1, "html", permissionHtml(form.get("tag_permission")));
        });
        s.route("user/history", form -> history(s, form));
        s.page("page/agreement", query -> page("用户服务协议",
                "<p>欢迎使用本游戏服务。注册或登录即表示您同意本协议。</p>"
                        + "<p>1. 您应妥善保管账号和密码，不得转让或出借账号。</p>"
                        + "<p>2. 未成年人应在监护人指导下使用本服务，并遵守防沉迷规定。</p>"
                        + "<p>3. 本页面由本地服务替身提供，仅供演示。</p>"));
        s.page("page/privacy", query -> page("隐私政策",
                "<p>我们仅为提供账号、实名认证和防沉迷服务收集必要的信息。</p>"
                        + "<p>1. 设备信息用于识别设备、保障账号安全。</p>"
                        + "<p>2. 实名信息仅用于实名认证，绝对保密。</p>"
                        + "<p>3. 本页面由本地服务替身提供，仅供演示。</p>"));
    }

    private static void checkChannel(Map<String, String> form) throws SdkServer.Refusal {
        if (!SdkServer.CHANNEL_ID.equals(form.get("channel_ad_id"))) {
            throw new SdkServer.Refusal("渠道参数错误");
        }
    }

    private static JSONObject init(SdkServer s, Map<String, String> form) throws SdkServer.Refusal {
        checkChannel(form);
        String base = s.baseUrl();
        Map<String, Object> data = new LinkedHashMap<>();
        // An update when a newer game version than the client's is held with its apk.
        int held = Integer.parseInt(System.getProperty(GAME_VERSION_CODE, "0"));
        String apk = System.getProperty(UPDATE_APK);
        String notice = System.getProperty(NOTICE, "");
        boolean update = apk != null && held > Integer.parseInt(form.getOrDefault("game_version_code", "0"));
        data.put("update", update ? 1 : 0);
        data.put("update_version", update ? held : 0);
        data.put("update_url", update ? s.fileUrl(new File(apk)) : "");
        data.put("update_notice", !update ? "" : notice.isEmpty() ? "发现新版本，请更新" : notice);
        if (!notice.isEmpty()) {
            data.put("notice", SdkServer.json("title", "公告", "content", notice));
        }
        data.put("recommend_game_url", "");
        data.put("tel", "");
        data.put("qq", "");
        data.put("platform_service_qq", "");
        data.put("service_center_url", "");
        data.put("bbs_url", "");
        data.put("activity_url", "");
        data.put("gift_url", "");
        data.put("last_message_url", "");
        data.put("message_center_url", "");
        data.put("show_win", 1);
        data.put("ysdk_can_switch_login", 0);
        data.put("hide_ltd", 0);
        data.put("is_anti", "1");
        data.put("is_visitor_mode", "1");
        data.put("force_read", "1");
        data.put("upload_interval_time", "300");
        data.put("privacy_url", base + "page/privacy");
        data.put("agreement_url", base + "page/agreement");
        data.put("h5_center_url", base + "page/h5/center");
        data.put("h5_gift_url", base + "page/h5/gift");
        data.put("h5_game_url", base + "page/h5/game");
        data.put("h5_red_url", base + "page/h5/red");
        data.put("tips_identify", "根据国家相关规定，请进行实名认证，我们承诺信息仅用于认证且绝对保密。");
        data.put("custom_game_number", "本游戏为演示版本，仅供测试");
        return new JSONObject(data);
    }

    private static JSONObject history(SdkServer s, Map<String, String> form) throws SdkServer.Refusal {
        checkChannel(form);
        JSONArray accountsList = new JSONArray();
        JSONArray visitorList = new JSONArray();
        JSONArray phonesList = new JSONArray();
        for (Account account : s.accountsOf(form.get("random_id"))) {
            if (account.visitor) {
                visitorList.put(account.username);
            } else {
                accountsList.put(account.username);
            }
            if (account.phone != null) {
                phonesList.put(account.phone);
            }
        }
        return SdkServer.json("accounts_list", accountsList, "visitor_list", visitorList,
                "phones_list", phonesList);
    }

    /** The notice lists the uses of the permissions the app declares (tag_permission), each once. */
    private static String permissionHtml(String tagPermission) {
        Set<String> uses = new LinkedHashSet<>();
        Matcher matcher = Pattern.compile("android\\.permission\\.([A-Z_]+)").matcher(
                tagPermission == null ? "" : tagPermission);
        while (matcher.find()) {
            uses.add(describe(matcher.group(1)));
        }
        StringBuilder items = new StringBuilder();
        for (String use : uses) {
            items.append("<li>").append(use).append("</li>");
        }
        return page("权限说明", "<p>为向您提供游戏服务，我们会申请以下权限：</p><ul>" + items
                + "</ul><p>您可以在系统设置中随时关闭权限。</p>");
    }

    private static String describe(String permission) {
        switch (permission) {
            case "READ_PHONE_STATE":
                return "电话：读取设备信息，用于识别设备、保障账号安全";
            case "WRITE_EXTERNAL_STORAGE":
            case "READ_EXTERNAL_STORAGE":
                return "存储：保存账号截图、下载游戏更新";
            case "INTERNET":
            case "ACCESS_NETWORK_STATE":
            case "ACCESS_WIFI_STATE":
                return "网络：连接游戏服务";
            default:
                return permission;
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
