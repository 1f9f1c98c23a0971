/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * Car requests (RequestCarListFragment, RequestCarFormFragment, RequestCarDetailFragment), from
 * requests.json: the colour names, each model's chassis codes and each buyer's requests by memberid.
 *   master/chassisnumberreq  modelid: "items", the model's chassis codes ({chassisno})
 *   requestcar/getcount      the conditions of WebAPIUtils.getRequestCarCount: "count", the stock.json
 *                            items that meet them all (chassisno "0" = none chosen)
 *   requestcar/send          the same conditions, with makeid, modelid, a year and a price required,
 *                            plus tcvcheck, comment, useripaddress: stored as the user's newest
 *                            request ("servicecontactid" answered)
 *   requestcar/get           pageindex (from 1), pagesize, sort (none or 0 newest first, 1 oldest
 *                            first): "count" and one page of "items" with the keys
 *                            RequestCarListFragment.convertToArrayListFromJSON reads; a user without
 *                            requests gets status NO_REQUESTS and its message
 *   requestcar/getdetail     servicecontactid, one of the user's requests: the keys
 *                            RequestCarDetailFragment.convertToItemFromJSON reads
 * send, get and getdetail need a login (status 4012 otherwise); a value that names nothing in the
 * data, or is not a number, is status 5001.
 */
package standin;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RequestCarCommands {

    /** A success that the app shows as a message ("err"): the list has no requests. */
    static final int NO_REQUESTS = 2001;
    static final String NO_REQUESTS_MESSAGE = "You have no car requests yet.";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** Request fields read as numbers, 0 when absent. */
    private static final String[] NUMBERS = {"makeid", "modelid", "modelyearfrom", "modelyearto", "pricemin",
        "pricemax", "transmissionid", "odmeter", "colorid", "tcvcheck"};

    private RequestCarCommands() {
    }

    static Map<String, Object> chassisNumbers(Request r, Data d) {
        int modelId;
        try {
            modelId = r.intParam("modelid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "modelid must be a number");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            if (Data.byId(d.models(), "id", modelId) == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown modelid " + r.param("modelid"));
            }
            for (Object code : codes(d, modelId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("chassisno", code);
                items.add(item);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        return m;
    }

    static Map<String, Object> count(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> c = new LinkedHashMap<>();
            String err = conditions(r, d, c);
            if (err != null) {
                return Response.status(Response.BAD_PARAMETER, err);
            }
            int n = 0;
            for (Map<String, Object> item : d.stockItems()) {
                if (matches(c, item)) {
                    n++;
                }
            }
            Map<String, Object> m = Response.ok();
            m.put("count", n);
            return m;
        }
    }

    static Map<String, Object> send(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> c = new LinkedHashMap<>();
            String err = conditions(r, d, c);
            if (err == null && (Data.num(c, "makeid") == 0 || Data.num(c, "modelid") == 0)) {
                err = "makeid and modelid are required";
            } else if (err == null && Data.num(c, "modelyearfrom") == 0 && Data.num(c, "modelyearto") == 0) {
                err = "a year is required";
            } else if (err == null && Data.num(c, "pricemin") == 0 && Data.num(c, "pricemax") == 0) {
                err = "a price is required";
            }
            if (err != null) {
                return Response.status(Response.BAD_PARAMETER, err);
            }
            int id = 0;
            for (Object list : byMember(d).values()) {
                for (Object q : (List<?>) list) {
                    id = Math.max(id, Data.num(asMap(q), "servicecontactid"));
                }
            }
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("servicecontactid", id + 1);
            q.put("contactdate", LocalDate.now().format(DATE));
            q.put("country", Data.num(user, "country"));
            q.put("makeid", c.get("makeid"));
            q.put("modelid", c.get("modelid"));
            q.put("chassisno", c.get("chassisno"));
            q.put("yearfrom", c.get("modelyearfrom"));
            q.put("yearto", c.get("modelyearto"));
            q.put("pricemin", c.get("pricemin"));
            q.put("pricemax", c.get("pricemax"));
            q.put("transmissionid", c.get("transmissionid"));
            q.put("odometerto", c.get("odmeter"));
            q.put("colorid", c.get("colorid"));
            q.put("requeststatus", "Under review");
            q.put("reachcount", 0);
            q.put("gradename", "");
            q.put("comment", r.has("comment") ? r.param("comment") : "");
            q.put("tcvcheck", c.get("tcvcheck"));
            q.put("useripaddress", r.has("useripaddress") ? r.param("useripaddress") : "");
            requestsOf(d, user).add(q);
            Map<String, Object> m = Response.ok();
            m.put("servicecontactid", id + 1);
            return m;
        }
    }

    static Map<String, Object> get(Request r, Data d) {
        int page;
        int size;
        int sort;
        try {
            page = r.intParam("pageindex", 1);
            size = r.intParam("pagesize", 20);
            sort = r.intParam("sort", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "a number was expected: " + e.getMessage());
        }
        if (page < 1 || size < 1) {
            return Response.status(Response.BAD_PARAMETER, "pageindex and pagesize must be 1 or more");
        }
        if (sort != 0 && sort != 1) {
            return Response.status(Response.BAD_PARAMETER, "unknown sort " + sort);
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            List<Map<String, Object>> all = new ArrayList<>(requestsOf(d, user));
            // ids grow with the date (a new request takes the next id), whatever the machine's clock says
            Comparator<Map<String, Object>> oldest = Comparator.comparingInt(q -> Data.num(q, "servicecontactid"));
            all.sort(sort == 1 ? oldest : oldest.reversed());
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                Map<String, Object> q = all.get(i);
                Map<String, Object> item = names(d, q);
                item.put("servicecontactid", Data.num(q, "servicecontactid"));
                item.put("contactdate", Data.str(q, "contactdate"));
                item.put("yearmin", String.valueOf(Data.num(q, "yearfrom")));
                item.put("yearmax", String.valueOf(Data.num(q, "yearto")));
                item.put("requeststatus", Data.str(q, "requeststatus"));
                item.put("odometerfrom", 0);
                item.put("odometerto", Data.num(q, "odometerto"));
                if (q.get("offerstatus") != null) {
                    item.put("offerstatus", Data.str(q, "offerstatus"));
                }
                items.add(item);
            }
            Map<String, Object> m = all.isEmpty() ? Response.status(NO_REQUESTS, NO_REQUESTS_MESSAGE) : Response.ok();
            m.put("count", all.size());
            m.put("items", items);
            return m;
        }
    }

    static Map<String, Object> getDetail(Request r, Data d) {
        int id;
        try {
            id = r.intParam("servicecontactid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "servicecontactid must be a number");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> q = Data.byId(requestsOf(d, user), "servicecontactid", id);
            if (q == null) {
                return Response.status(Response.BAD_PARAMETER, "no request " + id + " of this user");
            }
            Map<String, Object> country = Data.byId(Data.list(d.shops, "countries"), "id", Data.num(q, "country"));
            Map<String, Object> color = Data.byId(Data.list(d.requests, "colors"), "id", Data.num(q, "colorid"));
            Map<String, Object> names = names(d, q);
            Map<String, Object> m = Response.ok();
            m.put("servicecontactid", id);
            m.put("contactdate", Data.str(q, "contactdate"));
            m.put("reachcount", Data.num(q, "reachcount"));
            m.put("countryname", country == null ? "" : Data.str(country, "name"));
            m.put("makename", names.get("makename"));
            m.put("modelname", names.get("modelname"));
            m.put("gradename", Data.str(q, "gradename"));
            m.put("modelcode", Data.str(q, "chassisno"));
            m.put("color", color == null ? "" : Data.str(color, "name"));
            m.put("pricemin", names.get("pricemin"));
            m.put("pricemax", names.get("pricemax"));
            m.put("transmission", names.get("transmissionname"));
            m.put("yearfrom", Data.num(q, "yearfrom") == 0 ? "" : Data.str(q, "yearfrom"));
            m.put("yearto", Data.num(q, "yearto") == 0 ? "" : Data.str(q, "yearto"));
            m.put("odometerfrom", "");
            m.put("odometerto", Data.num(q, "odometerto") == 0 ? "" : number(Data.num(q, "odometerto")));
            m.put("comment", Data.str(q, "comment"));
            return m;
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Reads the conditions of getcount and send into c (chassisno "" when none); the error text
     * when one is not a number or names nothing in the data, else null. Call with d locked.
     */
    private static String conditions(Request r, Data d, Map<String, Object> c) {
        for (String key : NUMBERS) {
            try {
                c.put(key, r.intParam(key, 0));
            } catch (NumberFormatException e) {
                return key + " must be a number";
            }
        }
        int makeId = Data.num(c, "makeid");
        int modelId = Data.num(c, "modelid");
        if (makeId != 0 && d.maker(makeId) == null) {
            return "unknown makeid " + makeId;
        }
        Map<String, Object> model = Data.byId(d.models(), "id", modelId);
        if (modelId != 0 && (model == null || Data.num(model, "makeid") != makeId)) {
            return "unknown modelid " + modelId + " of makeid " + makeId;
        }
        String chassis = r.has("chassisno") && !"0".equals(r.param("chassisno")) ? r.param("chassisno") : "";
        if (!chassis.isEmpty() && !codes(d, modelId).contains(chassis)) {
            return "unknown chassisno " + chassis + " of modelid " + modelId;
        }
        c.put("chassisno", chassis);
        int transmission = Data.num(c, "transmissionid");
        if (transmission != 0 && Data.byId(Data.list(d.masters, "transmissions"), "id", transmission) == null) {
            return "unknown transmissionid " + transmission;
        }
        int color = Data.num(c, "colorid");
        if (color != 0 && Data.byId(Data.list(d.requests, "colors"), "id", color) == null) {
            return "unknown colorid " + color;
        }
        return null;
    }

    private static boolean matches(Map<String, Object> c, Map<String, Object> item) {
        String[][] equal = {{"makeid", "makeid"}, {"modelid", "modelid"}, {"transmissionid", "transmissionid"},
            {"colorid", "colorid"}};
        for (String[] f : equal) {
            if (Data.num(c, f[0]) != 0 && Data.num(c, f[0]) != Data.num(item, f[1])) {
                return false;
            }
        }
        String chassis = Data.str(c, "chassisno");
        String itemChassis = Data.str(item, "chassisno");
        if (!chassis.isEmpty() && (itemChassis == null || !itemChassis.startsWith(chassis + "-"))) {
            return false;
        }
        return !(below(c, "pricemin", item, "usdprice") || above(c, "pricemax", item, "usdprice")
                || above(c, "odmeter", item, "odometer")
                || below(c, "modelyearfrom", item, "modelyear") || above(c, "modelyearto", item, "modelyear"));
    }

    /** True when the condition is given and the item's value is below it. */
    private static boolean below(Map<String, Object> c, String key, Map<String, Object> item, String field) {
        return Data.num(c, key) != 0 && Data.num(item, field) < Data.num(c, key);
    }

    private static boolean above(Map<String, Object> c, String key, Map<String, Object> item, String field) {
        return Data.num(c, key) != 0 && Data.num(item, field) > Data.num(c, key);
    }

    /** The chassis codes of the model (requests.json chassisnumbers), none for a model not listed. */
    private static List<Object> codes(Data d, int modelId) {
        Map<String, Object> entry = Data.byId(Data.list(d.requests, "chassisnumbers"), "modelid", modelId);
        List<Object> codes = new ArrayList<>();
        if (entry != null) {
            codes.addAll((List<?>) entry.get("codes"));
        }
        return codes;
    }

    /** The names and prices of a request as the list shows them (pricemin/pricemax "" when not given). */
    private static Map<String, Object> names(Data d, Map<String, Object> q) {
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(q, "modelid"));
        Map<String, Object> maker = d.maker(Data.num(q, "makeid"));
        Map<String, Object> transmission = Data.byId(Data.list(d.masters, "transmissions"), "id", Data.num(q, "transmissionid"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("makename", maker == null ? "" : Data.str(maker, "name"));
        item.put("modelname", model == null ? "" : Data.str(model, "name"));
        item.put("pricemin", Data.num(q, "pricemin") == 0 ? "" : "US$" + number(Data.num(q, "pricemin")));
        item.put("pricemax", Data.num(q, "pricemax") == 0 ? "" : "US$" + number(Data.num(q, "pricemax")));
        item.put("transmissionname", transmission == null ? "" : Data.str(transmission, "name"));
        return item;
    }

    private static String number(int n) {
        return NumberFormat.getIntegerInstance(Locale.US).format(n);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> byMember(Data d) {
        return (Map<String, Object>) d.requests.get("requests");
    }

    /** The user's requests (the list kept in the data, created when the user has none). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> requestsOf(Data d, Map<String, Object> user) {
        return (List<Map<String, Object>>) byMember(d).computeIfAbsent(Data.str(user, "memberid"), k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }
}
