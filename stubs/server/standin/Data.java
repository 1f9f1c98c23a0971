/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The server's data: the files of stubs/data (settings.json, masters.json, stock.json, shops.json,
 * users.json, requests.json, orders.json, notifications.json, negotiations.json), read afresh at
 * each StandInServer.start(), plus what the app has posted since (held in memory).
 * Handlers run on several threads: they lock this object (synchronized) while they read or change it.
 */
package standin;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Data {

    final Map<String, Object> settings;
    final Map<String, Object> masters;
    final Map<String, Object> stock;
    /** shops.json: shops, their reviews, countries with customer support (DetailCommands). */
    Map<String, Object> shops;
    /** orders.json: contacts that can be ordered and purchases (OrderCommands); order/send adds to it. */
    Map<String, Object> orders;
    /** notifications.json: important notifications and campaign news (NotificationCommands). */
    Map<String, Object> notifications;

    /**
     * The negotiations of negotiations.json (NegotiationCommands), then the offers sent with
     * offer/send (DetailCommands.sendOffer), each a new negotiation of its user:
     * servicecontactid, membercontactid, userid, itemid, shopid, msg, countryno, useripaddress,
     * informationcheck, currencyid, sougaku*, sortkey, statuscode (100), date (yyyy/MM/dd).
     */
    final List<Map<String, Object>> negotiations = new ArrayList<>();
    /** negotiations.json: its "negotiations" start Data.negotiations; "ports" (NegotiationCommands). */
    Map<String, Object> negotiationFile;
    /** Files posted with message/send, by the path they are served under (/files/...). */
    final Map<String, Request.Part> files = new LinkedHashMap<>();
    final Map<String, Object> users;
    /** requests.json: colour names, chassis codes, each buyer's car requests (RequestCarCommands). */
    Map<String, Object> requests;

    /** Lowest app version accepted (settings.json "minAppVersion"); tests change it at run time. */
    volatile String minAppVersion;

    /** GUIDs handed out by common/getguid. */
    final Set<String> guids = new LinkedHashSet<>();

    /** Logins handed out by auth.aspx and sign-up: session value h -> {memberid, loginid, te} (Sessions). */
    final Map<String, Map<String, Object>> sessions = new HashMap<>();

    /** Sign-ups asked for by newbyemail.aspx, not yet completed: qu -> {email, enterdate, hash}. */
    final Map<String, Map<String, Object>> signups = new LinkedHashMap<>();

    /** Mails the server has sent (sign-up confirmations), oldest first: {to, subject, link}. */
    final List<Map<String, Object>> mails = new ArrayList<>();

    /** Newsletter subscriptions by e-mail address (newsletter/update), true = subscribed. */
    final Map<String, Boolean> newsletter = new LinkedHashMap<>();

    /** Push registrations by installation GUID (push/update): {memberid, deviceid}. */
    final Map<String, Map<String, Object>> pushDevices = new LinkedHashMap<>();

    private Data(Map<String, Object> settings, Map<String, Object> masters, Map<String, Object> stock,
            Map<String, Object> users) {
        this.settings = settings;
        this.masters = masters;
        this.stock = stock;
        this.users = users;
        this.minAppVersion = str(settings, "minAppVersion");
    }

    static Data load(Path dir) throws IOException {
        Data d = new Data(read(dir.resolve("settings.json")), read(dir.resolve("masters.json")),
                read(dir.resolve("stock.json")), read(dir.resolve("users.json")));
        d.shops = read(dir.resolve("shops.json"));
        d.requests = read(dir.resolve("requests.json"));
        d.orders = read(dir.resolve("orders.json"));
        moveDates(d.orders, ChronoUnit.DAYS.between(ORDERS_WRITTEN, LocalDate.now()));
        d.notifications = read(dir.resolve("notifications.json"));
        d.negotiationFile = read(dir.resolve("negotiations.json"));
        d.negotiations.addAll(list(d.negotiationFile, "negotiations"));
        return d;
    }

    /** The day orders.json's dates are written for: they move by the days since, so they stay recent. */
    private static final LocalDate ORDERS_WRITTEN = LocalDate.of(2026, 12, 17);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** Adds days to every yyyy/MM/dd value of a ...date field in these maps and lists. */
    @SuppressWarnings("unchecked")
    private static void moveDates(Object o, long days) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (e.getKey().endsWith("date") && e.getValue() instanceof String
                        && ((String) e.getValue()).matches("\\d{4}/\\d{2}/\\d{2}")) {
                    e.setValue(LocalDate.parse((String) e.getValue(), DAY).plusDays(days).format(DAY));
                } else {
                    moveDates(e.getValue(), days);
                }
            }
        } else if (o instanceof List) {
            for (Object item : (List<Object>) o) {
                moveDates(item, days);
            }
        }
    }

    private static Map<String, Object> read(Path file) throws IOException {
        return Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ views on the files

    List<Map<String, Object>> makers() {
        return list(masters, "makers");
    }

    List<Map<String, Object>> models() {
        return list(masters, "models");
    }

    List<Map<String, Object>> bodyStyles() {
        return list(masters, "bodystyles");
    }

    List<Map<String, Object>> logistics() {
        return list(masters, "logistics");
    }

    List<Map<String, Object>> stockItems() {
        return list(stock, "items");
    }

    List<Map<String, Object>> userList() {
        return list(users, "users");
    }

    /** The user with this login ID, or null. */
    Map<String, Object> userByLoginId(String loginId) {
        for (Map<String, Object> u : userList()) {
            if (loginId != null && loginId.equals(str(u, "loginid"))) {
                return u;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ for the tests

    /** A copy of the user record with this login ID (see users.json), or null. */
    public synchronized Map<String, Object> user(String loginId) {
        Map<String, Object> u = userByLoginId(loginId);
        return u == null ? null : Json.parseObject(Json.write(u));
    }

    /** A copy of the negotiation with this membercontactid (negotiations.json, offer/send), or null. */
    public synchronized Map<String, Object> negotiation(int memberContactId) {
        Map<String, Object> n = byId(negotiations, "membercontactid", memberContactId);
        return n == null ? null : Json.parseObject(Json.write(n));
    }

    /** The link of the last mail sent to this address, or null. */
    public synchronized String lastMailLink(String to) {
        String link = null;
        for (Map<String, Object> mail : mails) {
            if (to.equals(str(mail, "to"))) {
                link = str(mail, "link");
            }
        }
        return link;
    }

    /** A copy of the purchase with this id (orders.json and order/send, see OrderCommands), or null. */
    public synchronized Map<String, Object> purchase(int purchaseId) {
        Map<String, Object> p = byId(list(orders, "purchases"), "purchaseid", purchaseId);
        return p == null ? null : Json.parseObject(Json.write(p));
    }

    /** Copies of the negotiations of the member with this member id (offer/send), oldest first. */
    public synchronized List<Map<String, Object>> negotiations(String memberId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : negotiations) {
            if (memberId.equals(str(n, "userid"))) {
                found.add(new LinkedHashMap<>(n));
            }
        }
        return found;
    }

    /** The push registration of this installation GUID ({memberid, deviceid}), or null. */
    public synchronized Map<String, Object> pushDevice(String guid) {
        Map<String, Object> p = pushDevices.get(guid);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    /** Ends every special price of the stock (specialpricestatus 0), as when a sale is over. */
    public synchronized void endSpecialPrices() {
        for (Map<String, Object> item : stockItems()) {
            item.put("specialpricestatus", 0);
        }
    }

    /** The number of important notifications of this member not yet opened (notifications.json). */
    public synchronized int importantUnread(int memberId) {
        int n = 0;
        for (Map<String, Object> i : list(notifications, "important")) {
            if (num(i, "memberid") == memberId && !Boolean.TRUE.equals(i.get("read"))) {
                n++;
            }
        }
        return n;
    }

    Map<String, Object> maker(int id) {
        return byId(makers(), "id", id);
    }

    /** Number of stock items whose field has the value. */
    int stockCount(String field, int value) {
        int n = 0;
        for (Map<String, Object> item : stockItems()) {
            if (num(item, field) == value) {
                n++;
            }
        }
        return n;
    }

    /** Image URL of a model: https://img.carsite.example/model/<id>.png (served by ImagePage). */
    static String modelImageUrl(int modelId) {
        return "https://img.carsite.example/model/" + modelId + ".png";
    }

    /** True when the image path (e.g. /stock/100101.png) belongs to an item or model of the data. */
    boolean isKnownImagePath(String path) {
        for (Map<String, Object> item : stockItems()) {
            String url = str(item, "image");
            if (url != null && path.equals(URI.create(url).getPath())) {
                return true;
            }
        }
        for (Map<String, Object> model : models()) {
            if (("/model/" + num(model, "id") + ".png").equals(path)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) {
            return new ArrayList<>();
        }
        return (List<Map<String, Object>>) v;
    }

    static Map<String, Object> byId(List<Map<String, Object>> list, String field, int id) {
        for (Map<String, Object> m : list) {
            if (num(m, field) == id) {
                return m;
            }
        }
        return null;
    }

    static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            return Integer.parseInt((String) v);
        }
        return 0;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v.toString();
    }

    /** The value of key as text, def when there is none. */
    static String str(Map<String, Object> m, String key, String def) {
        String v = str(m, key);
        return v == null ? def : v;
    }
}
