/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * Notifications: get.aspx commands important/get (ImportantNotificationListFragment),
 * common/getunreadcount (BaseActivity's important-notification check), the campaign news
 * campaignnotification/campaignnotificationlist and .../campaignnotificationdetail
 * (CampaignNotificationListFragment, CampaignNotificationDetailFragment), common/getnecessaryids
 * (ActivityFromURL: a message link's servicecontactid to the ids of the user's negotiation), the
 * campaign images on the img host and the important notifications' detail pages that AppToWeb
 * shows. Data: notifications.json; opening a detail page marks it read.
 */
package standin;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NotificationCommands {

    static final String DETAIL_PAGE = "https://www.carsite.example/smart/important/detail.aspx?id=";

    private NotificationCommands() {
    }

    /**
     * important/get (login): the user's important notifications of kind kindid (1 unread or in
     * progress, 3 completed, 5 expired, 99 all), page pageindex (from 0) of pagesize, newest first.
     */
    static Map<String, Object> importantGet(Request r, Data d) {
        int page;
        int size;
        int kind;
        try {
            page = r.intParam("pageindex", 0);
            size = r.intParam("pagesize", 20);
            kind = r.intParam("kindid", 99);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "pageindex, pagesize and kindid must be numbers");
        }
        if (page < 0 || size <= 0 || (kind != 1 && kind != 3 && kind != 5 && kind != 99)) {
            return Response.status(Response.BAD_PARAMETER, "bad pageindex, pagesize or kindid");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> n : important(d)) {
                if (Data.num(n, "memberid") == Data.num(user, "memberid") && (kind == 99 || Data.num(n, "kind") == kind)) {
                    all.add(n);
                }
            }
            List<Object> items = new ArrayList<>();
            for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                Map<String, Object> n = all.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                for (String f : new String[] {"invoiceno", "createdate", "timeleft", "message", "isinfoactive"}) {
                    item.put(f, n.get(f));
                }
                item.put("detailurl", DETAIL_PAGE + Data.num(n, "id"));
                items.add(item);
            }
            Map<String, Object> m = Response.ok();
            m.put("count", all.size());
            m.put("items", items);
            return m;
        }
    }

    /** common/getunreadcount (login): importantunreadcount, the user's important notifications not yet opened. */
    static Map<String, Object> unreadCount(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> m = Response.ok();
            m.put("importantunreadcount", d.importantUnread(Data.num(user, "memberid")));
            return m;
        }
    }

    /**
     * campaignnotification/campaignnotificationlist: page pageindex (from 1) of pagesize of the
     * news for the member's country (country, sent when logged in), or of the news for everyone
     * (logged out, useripaddress).
     */
    static Map<String, Object> campaignList(Request r, Data d) {
        int page;
        int size;
        int country;
        try {
            page = r.intParam("pageindex", 1);
            size = r.intParam("pagesize", 20);
            country = r.intParam("country", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "pageindex, pagesize and country must be numbers");
        }
        if (page < 1 || size <= 0) {
            return Response.status(Response.BAD_PARAMETER, "bad pageindex or pagesize");
        }
        synchronized (d) {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> c : campaigns(d)) {
                List<?> countries = (List<?>) c.get("countries");
                boolean forCountry = false;
                for (Object o : countries) {
                    forCountry |= ((Number) o).intValue() == country;
                }
                if (countries.isEmpty() || forCountry) {
                    shown.add(c);
                }
            }
            List<Object> items = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
                items.add(campaignFields(shown.get(i)));
            }
            Map<String, Object> m = Response.ok();
            m.put("count", shown.size());
            m.put("items", items);
            return m;
        }
    }

    /** campaignnotification/campaignnotificationdetail: campaignnotificationid's title, detail (HTML text) and imageurl. */
    static Map<String, Object> campaignDetail(Request r, Data d) {
        int id;
        try {
            id = r.intParam("campaignnotificationid", 0);
        } catch (NumberFormatException e) {
            id = 0;
        }
        synchronized (d) {
            Map<String, Object> c = Data.byId(campaigns(d), "campaignnotificationid", id);
            if (c == null) {
                return Response.status(Response.SHOWN_ERROR, "This news is no longer available.");
            }
            Map<String, Object> m = Response.ok();
            m.putAll(campaignFields(c));
            return m;
        }
    }

    /** common/getnecessaryids (login): servicecontactid of one of the user's negotiations; its membercontactid and itemid. */
    static Map<String, Object> necessaryIds(Request r, Data d) {
        int sid;
        try {
            sid = r.intParam("servicecontactid", 0);
        } catch (NumberFormatException e) {
            sid = 0;
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            for (Map<String, Object> n : d.negotiations) {
                if (Data.num(n, "servicecontactid") == sid && Data.str(n, "userid").equals(Data.str(user, "memberid"))) {
                    Map<String, Object> m = Response.ok();
                    m.put("servicecontactid", sid);
                    m.put("membercontactid", Data.num(n, "membercontactid"));
                    m.put("itemid", Data.num(n, "itemid"));
                    return m;
                }
            }
            return Response.status(Response.SHOWN_ERROR, "This message was not found.");
        }
    }

    /** A campaign image of the data (img host /campaign/<id>.png): a placeholder PNG. */
    static Response image(Request r, Data d) throws Exception {
        if (!isCampaignImage(r.path, d)) {
            return Response.notFound(r.path);
        }
        return Response.bytes("image/png", WebPages.placeholderPng(320, 160, r.path));
    }

    static boolean isCampaignImage(String path, Data d) {
        synchronized (d) {
            for (Map<String, Object> c : campaigns(d)) {
                String url = Data.str(c, "imageurl");
                if (!url.isEmpty() && URI.create(url).getPath().equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * For AppToWeb: the page of the user's important notification that url names (marked read),
     * a 404 for another's, or null when url is no important notification page.
     */
    static Response importantPage(String url, Map<String, Object> user, Data d) {
        if (!url.startsWith(DETAIL_PAGE)) {
            return null;
        }
        synchronized (d) {
            Map<String, Object> n;
            try {
                n = Data.byId(important(d), "id", Integer.parseInt(url.substring(DETAIL_PAGE.length())));
            } catch (NumberFormatException e) {
                n = null;
            }
            if (n == null || Data.num(n, "memberid") != Data.num(user, "memberid")) {
                return Response.notFound(url);
            }
            n.put("read", true);
            String html = "<html><head><title>Invoice " + Data.num(n, "invoiceno") + "</title></head><body><h1>"
                    + escape(Data.str(n, "message")) + "</h1><p>" + escape(Data.str(n, "body")) + "</p></body></html>";
            return Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> campaignFields(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[] {"campaignnotificationid", "title", "detail", "imageurl"}) {
            m.put(f, c.get(f));
        }
        return m;
    }

    private static List<Map<String, Object>> important(Data d) {
        return Data.list(d.notifications, "important");
    }

    private static List<Map<String, Object>> campaigns(Data d) {
        return Data.list(d.notifications, "campaigns");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
