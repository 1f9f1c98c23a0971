/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The login session. auth.aspx (and sign-up) hands out the values that PrefUtils.saveAuthticket
 * keeps encrypted: i = member id, u = login ID, uh = display name, te = ticket expiry
 * (yyyyMMddHHmmss, UTC), ud = the member's last change, h = a random ticket, plus _ucid = country.
 * The app sends them back on every later request (WebAPIUtils.setCommonPara); a request is logged
 * in when its h is a ticket of this server that names the same i and u and has not expired.
 * Handlers that need a login answer notLoggedIn() (4012: the app opens its login screen).
 */
package standin;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Sessions {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final int TICKET_DAYS = 30;

    private Sessions() {
    }

    /**
     * The logged-in user's record (of users.json, or signed up since), or null. It is the record
     * itself: change it only while holding the lock on d.
     */
    static Map<String, Object> user(Request r, Data d) {
        synchronized (d) {
            String h = r.param("h");
            Map<String, Object> s = h == null ? null : d.sessions.get(h);
            if (s == null || !Data.str(s, "memberid").equals(r.param("i"))
                    || !Data.str(s, "loginid").equals(r.param("u"))
                    || Data.str(s, "te").compareTo(now()) < 0) {
                return null;
            }
            return d.userByLoginId(Data.str(s, "loginid"));
        }
    }

    /** Status 4012 with its "err" (WebAPIUtils.callJsonStatusMessage shows it, then the login screen). */
    static Map<String, Object> notLoggedIn() {
        return Response.status(Response.NOT_LOGGED_IN, "Please log in.");
    }

    /** Opens a new session for the user: the answer's session values. Call with d locked. */
    static Map<String, Object> open(Map<String, Object> user, Data d) {
        String h = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("memberid", Data.str(user, "memberid"));
        s.put("loginid", Data.str(user, "loginid"));
        s.put("te", ZonedDateTime.now(ZoneOffset.UTC).plusDays(TICKET_DAYS).format(STAMP));
        d.sessions.put(h, s);
        return values(user, h, d);
    }

    /** The session values of an open session (h) after the user record changed. Call with d locked. */
    static Map<String, Object> values(Map<String, Object> user, String h, Data d) {
        Map<String, Object> m = Response.ok();
        m.put("i", Data.str(user, "memberid"));
        m.put("u", Data.str(user, "loginid"));
        m.put("uh", Data.str(user, "nickname"));
        m.put("te", Data.str(d.sessions.get(h), "te"));
        m.put("ud", Data.str(user, "updated"));
        m.put("h", h);
        m.put("_ucid", Data.str(user, "country"));
        return m;
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(STAMP);
    }
}
