/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * What a handler answers: a JSON body (the shape asynctask/ConnectionTask and BaseTask read:
 * "status", 2000-2999 for success, and "err", always present), bytes, or a redirect.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {

    public static final int OK = 2000;
    /** The app is older than minAppVersion: the app sends the user to the store (GoToMarketActivity). */
    public static final int APP_TOO_OLD = 3000;
    /** Not signed in (WebAPIUtils.callJsonStatusMessage opens the login screen). */
    public static final int NOT_LOGGED_IN = 4012;
    /** Session ticket expired or unknown (login screen, "out of date ticket"). */
    public static final int TICKET_EXPIRED = 4013;
    public static final int UNKNOWN_COMMAND = 5000;
    public static final int BAD_PARAMETER = 5001;
    /** An error whose "err" text the app shows as it is (SplashActivity, 5002). */
    public static final int SHOWN_ERROR = 5002;

    final int httpCode;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** For the log: the JSON status, or the HTTP code. */
    final String summary;

    private Response(int httpCode, String contentType, byte[] body, String summary) {
        this.httpCode = httpCode;
        this.contentType = contentType;
        this.body = body;
        this.summary = summary;
    }

    /** {"status":2000,"err":""}, to which a handler adds its fields. */
    public static Map<String, Object> ok() {
        return status(OK, "");
    }

    public static Map<String, Object> status(int status, String err) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("err", err);
        return m;
    }

    public static Response json(Map<String, Object> m) {
        return new Response(200, "application/json; charset=utf-8",
                Json.write(m).getBytes(StandardCharsets.UTF_8), "status=" + m.get("status"));
    }

    public static Response bytes(String contentType, byte[] data) {
        return new Response(200, contentType, data, "200 " + contentType + " " + data.length + " bytes");
    }

    /** 302, which connection/HttpRequest.sendInner follows itself. */
    public static Response redirect(String location) {
        Response r = new Response(302, "text/plain; charset=utf-8", new byte[0], "302 -> " + location);
        r.headers.put("Location", location);
        return r;
    }

    public static Response notFound(String what) {
        return new Response(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8), "404");
    }
}
