// Stand-in for the SDK's server (account, sign-in and billing service): one registered user,
// kept in memory by SdkServer.
package sdkserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One user of the stand-in server, kept in memory while the JVM runs.
 */
public final class Account {
    public String uid;
    public String username;
    /** Plain text; the client sends it DesTool-encrypted. */
    public String password;
    public String phone;
    /** The user_info token of the latest login (sent back by the client as "token"). */
    public String token;
    /** The remember_token of the latest login (sent back by auto login). */
    public String rememberToken;
    public String trueName;
    public String idCard;
    public boolean visitor;
    /** Answered as is_pay_user; set when one of the user's orders is paid. */
    public boolean payUser;

    /** login_type of the latest login: 1 account, 2 phone + password, 3 phone + code. */
    int loginType = 1;
    /** random_id of every device that registered or logged in this account. */
    final Set<String> devices = new LinkedHashSet<>();
    /** random_id of the device whose visitor login made this account, else null. */
    String visitorDevice;

    Account() {
    }

    public boolean isRealName() {
        return idCard != null && !idCard.isEmpty();
    }

    /**
     * Full years from the birth date in the ID number (yyyyMMdd at 6..14) to today in China;
     * 0 when the user is not real-named.
     */
    public int age() {
        if (!isRealName()) {
            return 0;
        }
        LocalDate birth = LocalDate.of(Integer.parseInt(idCard.substring(6, 10)),
                Integer.parseInt(idCard.substring(10, 12)), Integer.parseInt(idCard.substring(12, 14)));
        return Period.between(birth, LocalDate.now(ZoneId.of("Asia/Shanghai"))).getYears();
    }
}
