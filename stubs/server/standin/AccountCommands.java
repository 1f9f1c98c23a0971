/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The account: ID site pages auth (LoginFragment), newbyemail, newbyemaildecode and
 * newbyemailregist (sign-up by e-mail), info, changemember, changeemail, trade/changepassword,
 * and get.aspx commands newsletter/update, bank/getdetail, bank/send, favorite/send (favourites
 * kept while logged out, sent after login) and push/update (GCMIntentService). Users are those of
 * users.json plus those signed up since; the session is checked by Sessions. The field names are
 * those of util/WebAPIUtils and the answer keys those its callers read.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountCommands {

    /** A login or password that doesn't match: the app shows "err" in a dialog (callJsonStatusMessage). */
    static final int LOGIN_FAILED = 4011;

    static final String EMAIL = "^[0-9a-zA-Z][0-9a-zA-Z_+.-]*@[0-9a-zA-Z][0-9a-zA-Z_.-]*\\.[a-zA-Z]{2,}$";
    static final String LOGIN_ID = "^[a-zA-Z0-9_.\\-+#/!]{4,16}$";
    static final String BIRTHDAY = "^\\d{4}/\\d{2}/\\d{2}$";
    static final String SIGN_UP_LINK = "https://id.carsite.example/smartapp/newbyemailregist.aspx?qu=";

    private AccountCommands() {
    }

    /** auth.aspx: u (login ID or e-mail address) and pw; the session values, or 4011 with the reason. */
    static Map<String, Object> auth(Request r, Data d) {
        if (!r.has("u") || !r.has("pw")) {
            return Response.status(Response.BAD_PARAMETER, "Please enter your Login ID and password.");
        }
        synchronized (d) {
            Map<String, Object> user = d.userByLoginId(r.param("u"));
            if (user == null) {
                user = userByEmail(d, r.param("u"));
            }
            if (user == null || !r.param("pw").equals(Data.str(user, "password"))) {
                return Response.status(LOGIN_FAILED, "The Login ID or password is incorrect.");
            }
            return Sessions.open(user, d);
        }
    }

    /** newbyemail.aspx: email; sends the sign-up link (qu) to it. */
    static Map<String, Object> newByEmail(Request r, Data d) throws Exception {
        String email = r.has("email") ? r.param("email").trim() : "";
        if (!email.matches(EMAIL)) {
            return Response.status(Response.BAD_PARAMETER, "Please enter a valid Email address.");
        }
        synchronized (d) {
            if (userByEmail(d, email) != null) {
                return Response.status(Response.BAD_PARAMETER, "This Email address is already registered.");
            }
            String qu = UUID.randomUUID().toString().replace("-", "");
            String enterdate = Sessions.now();
            Map<String, Object> signup = new LinkedHashMap<>();
            signup.put("email", email);
            signup.put("enterdate", enterdate);
            signup.put("hash", sha256(email + "|" + enterdate + "|" + qu));
            d.signups.put(qu, signup);
            Map<String, Object> mail = new LinkedHashMap<>();
            mail.put("to", email);
            mail.put("subject", "Please confirm your Email address");
            mail.put("link", SIGN_UP_LINK + qu);
            d.mails.add(mail);
        }
        return Response.ok();
    }

    /** newbyemaildecode.aspx: qu of the mail link; its email, enterdate and hash. */
    static Map<String, Object> newByEmailDecode(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> signup = d.signups.get(r.param("qu"));
            if (signup == null) {
                return Response.status(Response.BAD_PARAMETER, "This link is not valid. Please sign up again.");
            }
            Map<String, Object> m = Response.ok();
            m.putAll(signup);
            return m;
        }
    }

    /** newbyemailregist.aspx: creates the user of a decoded sign-up, then logs in (session values). */
    static Map<String, Object> newByEmailRegist(Request r, Data d) {
        String loginId = r.has("u") ? r.param("u") : "";
        String pw = r.has("pw") ? r.param("pw") : "";
        String nn = r.has("nn") ? r.param("nn").trim() : "";
        String bd = r.has("bd") ? r.param("bd") : "";
        int country;
        try {
            country = r.intParam("c", 0);
        } catch (NumberFormatException e) {
            country = 0;
        }
        synchronized (d) {
            String qu = null;
            for (Map.Entry<String, Map<String, Object>> e : d.signups.entrySet()) {
                Map<String, Object> s = e.getValue();
                if (Data.str(s, "email").equals(r.param("em")) && Data.str(s, "enterdate").equals(r.param("enterdate"))
                        && Data.str(s, "hash").equals(r.param("hash"))) {
                    qu = e.getKey();
                }
            }
            if (qu == null) {
                return Response.status(Response.BAD_PARAMETER, "This sign-up is not valid. Please sign up again.");
            }
            String err = null;
            if (!loginId.matches(LOGIN_ID)) {
                err = "The Login ID must be 4 to 16 letters, digits or - _ . + # / !.";
            } else if (d.userByLoginId(loginId) != null) {
                err = "This Login ID is already in use.";
            } else if (passwordError(pw) != null) {
                err = passwordError(pw);
            } else if (nn.isEmpty() || nn.length() > 20) {
                err = "The Display Name must be 1 to 20 characters.";
            } else if (!bd.matches(BIRTHDAY)) {
                err = "Please enter your birthday.";
            } else if (country <= 0) {
                err = "Please select your country.";
            }
            if (err != null) {
                return Response.status(Response.BAD_PARAMETER, err);
            }
            int memberId = 0;
            for (Map<String, Object> u : d.userList()) {
                memberId = Math.max(memberId, Data.num(u, "memberid"));
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("loginid", loginId);
            user.put("password", pw);
            user.put("memberid", (long) memberId + 1);
            user.put("nickname", nn);
            user.put("email", r.param("em"));
            user.put("country", (long) country);
            user.put("birthday", bd);
            user.put("push", false);
            user.put("newsletter", false);
            user.put("updated", Sessions.now());
            user.put("favorites", new ArrayList<Object>());
            user.put("bank", null);
            d.userList().add(user);
            d.signups.remove(qu);
            return Sessions.open(user, d);
        }
    }

    /** info.aspx (login): email, bd, _ucid, nn. */
    static Map<String, Object> info(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> m = Response.ok();
            m.put("email", Data.str(user, "email"));
            m.put("bd", Data.str(user, "birthday"));
            m.put("_ucid", Data.num(user, "country"));
            m.put("nn", Data.str(user, "nickname"));
            return m;
        }
    }

    /** changemember.aspx (login): nn, the new display name; the renewed session values (uh). */
    static Map<String, Object> changeMember(Request r, Data d) {
        String nn = r.has("nn") ? r.param("nn").trim() : "";
        if (nn.isEmpty() || nn.length() > 20) {
            return Response.status(Response.BAD_PARAMETER, "The Display Name must be 1 to 20 characters.");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            user.put("nickname", nn);
            user.put("updated", Sessions.now());
            return Sessions.values(user, r.param("h"), d);
        }
    }

    /** changeemail.aspx (login): email, a well-formed address no other user has. */
    static Map<String, Object> changeEmail(Request r, Data d) {
        String email = r.has("email") ? r.param("email").trim() : "";
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            if (!email.matches(EMAIL)) {
                return Response.status(Response.BAD_PARAMETER, "Please enter a valid Email address.");
            }
            Map<String, Object> other = userByEmail(d, email);
            if (other != null && other != user) {
                return Response.status(Response.BAD_PARAMETER, "This Email address is already registered.");
            }
            user.put("email", email);
            user.put("updated", Sessions.now());
            return Response.ok();
        }
    }

    /** trade/changepassword.aspx (login): oldpw must be the password, newpw meets the policy. */
    static Map<String, Object> changePassword(Request r, Data d) {
        String newPw = r.has("newpw") ? r.param("newpw") : "";
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            if (!Data.str(user, "password").equals(r.param("oldpw"))) {
                return Response.status(LOGIN_FAILED, "The current password is incorrect.");
            }
            if (passwordError(newPw) != null) {
                return Response.status(Response.BAD_PARAMETER, passwordError(newPw));
            }
            user.put("password", newPw);
            user.put("updated", Sessions.now());
            return Response.ok();
        }
    }

    /** newsletter/update: email and issubscribe (1/0); also the user's setting when it is their address. */
    static Map<String, Object> newsletter(Request r, Data d) {
        String email = r.has("email") ? r.param("email").trim() : "";
        if (!email.matches(EMAIL)) {
            return Response.status(Response.BAD_PARAMETER, "Please enter a valid Email address.");
        }
        if (!"1".equals(r.param("issubscribe")) && !"0".equals(r.param("issubscribe"))) {
            return Response.status(Response.BAD_PARAMETER, "issubscribe must be 1 or 0");
        }
        boolean subscribe = "1".equals(r.param("issubscribe"));
        synchronized (d) {
            d.newsletter.put(email, subscribe);
            Map<String, Object> user = userByEmail(d, email);
            if (user != null) {
                user.put("newsletter", subscribe);
            }
        }
        return Response.ok();
    }

    static final String[] BANK_FIELDS = {"bankname", "swiftcode", "branchname", "accountholdername", "accountno",
            "streetaddress", "city", "province", "zip"};
    static final String[] BANK_REQUIRED = {"bankname", "branchname", "accountholdername", "accountno", "streetaddress", "city"};

    /** bank/getdetail (login): the receivable bank account, empty with country 0 when none is registered. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> bankDetail(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> bank = (Map<String, Object>) user.get("bank");
            Map<String, Object> m = Response.ok();
            for (String f : BANK_FIELDS) {
                m.put(f, bank == null || bank.get(f) == null ? "" : Data.str(bank, f));
            }
            m.put("country", bank == null ? 0 : Data.num(bank, "country"));
            return m;
        }
    }

    /** bank/send (login): stores the bank account; name, branch, holder, number, street, city, country required. */
    static Map<String, Object> bankSend(Request r, Data d) {
        for (String f : BANK_REQUIRED) {
            if (!r.has(f) || r.param(f).trim().isEmpty()) {
                return Response.status(Response.BAD_PARAMETER, f + " is required");
            }
        }
        int country;
        try {
            country = r.intParam("country", 0);
        } catch (NumberFormatException e) {
            country = 0;
        }
        if (country <= 0) {
            return Response.status(Response.BAD_PARAMETER, "country is required");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> bank = new LinkedHashMap<>();
            for (String f : BANK_FIELDS) {
                bank.put(f, r.has(f) ? r.param(f).trim() : "");
            }
            bank.put("country", (long) country);
            user.put("bank", bank);
            return Response.ok();
        }
    }


    /**
     * push/update: valid=1 (login) registers deviceid for this installation (guid) and turns the
     * user's push on; valid=0 drops the registration of the installation (sent after logout too,
     * without session values) and turns that member's push off.
     */
    static Map<String, Object> pushUpdate(Request r, Data d) {
        String guid = r.param("guid");
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if ("1".equals(r.param("valid"))) {
                if (user == null) {
                    return Sessions.notLoggedIn();
                }
                if (!r.has("deviceid") || guid == null) {
                    return Response.status(Response.BAD_PARAMETER, "deviceid and guid are required");
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("memberid", (long) Data.num(user, "memberid"));
                p.put("deviceid", r.param("deviceid"));
                d.pushDevices.put(guid, p);
                user.put("push", true);
                return Response.ok();
            }
            if (!"0".equals(r.param("valid"))) {
                return Response.status(Response.BAD_PARAMETER, "valid must be 1 or 0");
            }
            Map<String, Object> p = guid == null ? null : d.pushDevices.remove(guid);
            if (user == null && p == null) {
                return Sessions.notLoggedIn();
            }
            for (Map<String, Object> u : d.userList()) {
                if ((user != null && u == user) || (p != null && Data.num(u, "memberid") == Data.num(p, "memberid"))) {
                    u.put("push", false);
                }
            }
            return Response.ok();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The rules of app/account/PasswordPolicy: the reason a password is refused, or null. */
    static String passwordError(String pw) {
        if (pw.length() < 6 || pw.length() > 20) {
            return "The password must be 6 to 20 characters.";
        }
        if (!pw.matches("^[0-9_A-Za-z.\\-@+#/!]+$")) {
            return "The password may hold letters, digits and - _ . @ + # / ! only.";
        }
        if (!pw.matches(".*[a-zA-Z].*") || !pw.matches(".*[0-9].*")) {
            return "The password must contain both letters and digits.";
        }
        return null;
    }

    private static Map<String, Object> userByEmail(Data d, String email) {
        for (Map<String, Object> u : d.userList()) {
            if (email.equalsIgnoreCase(Data.str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
