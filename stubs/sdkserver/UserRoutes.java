// Stand-in for the SDK's server (account, sign-in and billing service): register, the logins,
// SMS codes, password reset, phone binding and the official-account check.
package sdkserver;

import com.rallabex.sdk.base.utils.DesTool;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Each login answers the fields LoginParam reads (userid, token, remember_token, tstamp, sign,
 * identify_*, visitor_account, login_type, is_new_user ...). Passwords arrive DesTool-encrypted
 * and are kept in plain text; codes are checked against the ones the server sent.
 */
final class UserRoutes {

    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9]{3,18}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static final int LOGIN_ACCOUNT = 1;
    private static final int LOGIN_PHONE_PASSWORD = 2;
    private static final int LOGIN_PHONE_CODE = 3;

    private UserRoutes() {
    }

    static void register(final SdkServer s) {
        s.route("user/fastRegister", form -> {
            // Offers a free user name and a password; the account is made by user/register.
            String username;
            do {
                username = "wan" + s.randomDigits(7);
            } while (s.byUsername(username) != null);
            return SdkServer.json("username", username, "password", DesTool.encrypt(s.randomPassword()));
        });

        s.route("user/register", form -> {
            String username = form.get("username");
            String password = DesTool.decrypt(form.get("password"));
            if (username == null || !USER_NAME.matcher(username).matches()) {
                throw new SdkServer.Refusal("请输入3-18位字母数字的用户名！");
            }
            checkPassword(password);
            if (s.byUsername(username) != null) {
                throw new SdkServer.Refusal("该用户名已被注册");
            }
            Account account = s.newAccount(username, password, form.get("random_id"));
            return login(s, account, LOGIN_ACCOUNT, true, form);
        });

        s.route("login/account", form -> {
            Account account = s.byUsername(form.get("username"));
            if (account == null || !account.password.equals(DesTool.decrypt(form.get("password")))) {
                throw new SdkServer.Refusal("账号或密码错误");
            }
            return login(s, account, LOGIN_ACCOUNT, false, form);
        });

        s.route("login/phone", form -> {
            Account account = s.byPhone(form.get("phone"));
            if (account == null || !account.password.equals(DesTool.decrypt(form.get("password")))) {
                throw new SdkServer.Refusal("手机号或密码错误");
            }
            return login(s, account, LOGIN_PHONE_PASSWORD, false, form);
        });

        s.route("code/login", form -> {
            String phone = checkPhone(form.get("phone"));
            s.sendCode(phone, "login");
            return null;
        });

        s.route("login/phoneCode", form -> {
            String phone = checkPhone(form.get("phone"));
            s.checkCode(phone, form.get("code"), "login");
            // A phone the server does not know gets a new account named after it.
            Account account = s.byPhone(phone);
            boolean isNew = account == null;
            if (isNew) {
                String username = s.byUsername(phone) == null ? phone : "m" + phone;
                account = s.newAccount(username, s.randomPassword(), form.get("random_id"));
                account.phone = phone;
            }
            return login(s, account, LOGIN_PHONE_CODE, isNew, form);
        });

        s.route("login/auto", form -> {
            Account account = s.byRememberToken(form.get("remember_token"));
            if (account == null) {
                throw new SdkServer.Refusal("登录已失效，请重新登录");
            }
            return login(s, account, account.loginType, false, form);
        });

        s.route("login/visitor", form -> {
            // One visitor account per device (random_id); its name and password are sent back so
            // the client can keep them.
            String device = form.get("random_id");
            Account account = s.visitorOf(device);
            boolean isNew = account == null;
            if (isNew) {
                String username;
                do {
                    username = "yk" + s.randomDigits(8);
                } while (s.byUsername(username) != null);
                account = s.newAccount(username, s.randomPassword(), device);
                account.visitor = true;
                account.visitorDevice = device;
            }
            JSONObject data = login(s, account, LOGIN_ACCOUNT, isNew, form);
            try {
                data.put("username", account.username);
                data.put("password", DesTool.encrypt(account.password));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return data;
        });

        s.route("code/check", form -> {
            // The code to get a password back goes only to a phone bound to an account.
            String phone = checkPhone(form.get("phone"));
            if (s.byPhone(phone) == null) {
                throw new SdkServer.Refusal("该手机号未绑定账号");
            }
            s.sendCode(phone, "reset");
            return null;
        });

        s.route("user/resetPassword", form -> {
            String phone = checkPhone(form.get("phone"));
            Account account = s.byPhone(phone);
            if (account == null) {
                throw new SdkServer.Refusal("该手机号未绑定账号");
            }
            String password = DesTool.decrypt(form.get("new_password"));
            checkPassword(password);
            s.checkCode(phone, form.get("sms_code"), "reset");
            account.password = password;
            return SdkServer.json("username", account.username);
        });

        s.route("code/send", form -> {
            Account account = s.requireAccount(form);
            String phone = checkPhone(form.get("phone"));
            checkPhoneFree(s, account, phone);
            s.sendCode(phone, "bind");
            return null;
        });

        s.route("user/bindPhone", form -> {
            Account account = s.requireAccount(form);
            String phone = checkPhone(form.get("phone"));
            checkPhoneFree(s, account, phone);
            s.checkCode(phone, form.get("sms_code"), "bind");
            account.phone = phone;
            return SdkServer.json("phone", phone);
        });

        s.route("sdk/officialAccount", form -> {
            Account account = s.byUsername(form.get("username"));
            if (account == null || !account.password.equals(DesTool.decrypt(form.get("password")))) {
                throw new SdkServer.Refusal("账号或密码错误");
            }
            return SdkServer.json("userid", account.uid, "username", account.username);
        });
    }

    private static void checkPassword(String password) throws SdkServer.Refusal {
        if (password == null || !PASSWORD.matcher(password).matches()) {
            throw new SdkServer.Refusal("请输入6-20位字母数字的密码！");
        }
    }

    private static String checkPhone(String phone) throws SdkServer.Refusal {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new SdkServer.Refusal("请输入正确的手机号码！");
        }
        return phone;
    }

    private static void checkPhoneFree(SdkServer s, Account account, String phone) throws SdkServer.Refusal {
        Account owner = s.byPhone(phone);
        if (owner != null && owner != account) {
            throw new SdkServer.Refusal("该手机号已绑定其他账号");
        }
    }

    /**
     * Logs the account in: fresh tokens, the device noted, and the login fields LoginParam reads.
     * sign is the sign of {userid, tstamp}, the same rule as the request signs.
     */
    static JSONObject login(SdkServer s, Account account, int loginType, boolean isNew, Map<String, String> form) {
        s.loggedIn(account, form.get("random_id"), loginType);
        long tstamp = System.currentTimeMillis() / 1000;
        Map<String, String> signed = new TreeMap<>();
        signed.put("userid", account.uid);
        signed.put("tstamp", String.valueOf(tstamp));
        boolean realName = account.isRealName();
        return SdkServer.json(
                "userid", account.uid,
                "phone", account.phone == null ? "" : account.phone,
                "qq", "",
                "avatar", "",
                "is_pay_user", account.payUser ? 1 : 0,
                "token", account.token,
                "remember_token", account.rememberToken,
                "tstamp", tstamp,
                "sign", SdkServer.sign(signed),
                // 2 asks for real-name and lets the user put it off; a real-named user is not asked.
                "identify_ask", realName ? 0 : 2,
                "identify_msg", realName ? "" : "根据国家相关规定，请进行实名认证",
                "identify_status", realName ? 1 : 0,
                "is_new_user", isNew ? 1 : 0,
                "login_type", loginType,
                "visitor_account", account.visitor ? "1" : "0",
                "true_name", realName ? account.trueName.charAt(0) + "**" : "",
                "id_card", realName ? account.idCard.substring(0, 4) + "**********" + account.idCard.substring(14) : "");
    }
}
