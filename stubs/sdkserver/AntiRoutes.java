// Stand-in for the SDK's server (account, sign-in and billing service): real-name confirm and the
// anti-addiction answers (anti/realName, anti/isAdult, anti/updateStatus).
package sdkserver;

import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.regex.Pattern;

/**
 * Real-name confirm keeps the name and ID number on the account. The anti-addiction answer
 * (is_enter_game, is_timing_report, tips_offline, as AntiAddictionImpl reads it) follows the
 * rule for minors: play only on Friday, Saturday and Sunday from 20:00 to 21:00, China time.
 * Public holidays are not known to the stand-in.
 */
final class AntiRoutes {

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final String TIPS_MINOR = "根据国家新闻出版署相关规定，未成年人仅可在周五、周六、周日和法定节假日"
            + "每日20时至21时登录游戏，当前不在可游戏时间内。";

    private AntiRoutes() {
    }

    static void register(final SdkServer s) {
        s.route("anti/realName", form -> {
            Account account = s.requireAccount(form);
            realName(account, form.get("true_name"), form.get("id_card"), form.get("type"));
            return SdkServer.json("identify_status", 1, "age", account.age(), "is_adult", account.age() >= 18 ? 1 : 0);
        });
        s.route("anti/isAdult", form -> status(s.requireAccount(form)));
        s.route("anti/updateStatus", form -> status(s.requireAccount(form)));
    }

    /**
     * Keeps the name and ID number on the account once they pass the rules; a real-named visitor
     * becomes a regular account. The page of the float menu's real-name item uses it too.
     */
    static void realName(Account account, String name, String id, String how) throws SdkServer.Refusal {
        if (name == null || !NAME.matcher(name).matches() || name.replace("·", "").length() < 2) {
            throw new SdkServer.Refusal("请输入正确的姓名！");
        }
        if (!isId(id)) {
            throw new SdkServer.Refusal("请输入正确的身份证号码！");
        }
        if (account.isRealName()) {
            throw new SdkServer.Refusal("该账号已实名认证");
        }
        account.trueName = name;
        account.idCard = id.toUpperCase();
        account.visitor = false;
        SdkServer.LOG.info("real-name " + account.uid + " (" + how + "), age " + account.age());
    }

    /** An ID number: 17 digits and a check character, with a real birth date not in the future. */
    private static boolean isId(String id) {
        if (id == null || !ID.matcher(id).matches()) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return !birth.isAfter(LocalDate.now(CHINA));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A user who is not real-named plays on the SDK's trial timer; an adult plays freely; a minor
     * plays only in the allowed hour and is reported on a timer so the hour's end is noticed.
     */
    private static JSONObject status(Account account) {
        boolean realName = account.isRealName();
        int age = account.age();
        boolean minor = realName && age < 18;
        boolean enter = !minor || inMinorHours(ZonedDateTime.now(SdkServer.clock).withZoneSameInstant(CHINA));
        return SdkServer.json(
                "identify_status", realName ? 1 : 0,
                "age", age,
                "is_adult", realName && !minor ? 1 : 0,
                "is_enter_game", enter ? 1 : 0,
                "is_timing_report", minor ? 1 : 0,
                "tips_offline", enter ? "" : TIPS_MINOR);
    }

    private static boolean inMinorHours(ZonedDateTime now) {
        DayOfWeek day = now.getDayOfWeek();
        boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        return weekend && now.getHour() == 20;
    }
}
