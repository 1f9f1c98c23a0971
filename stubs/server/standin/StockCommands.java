/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * stock/get, the stock search of connection/api/stock/stocklist/ReqStockListItem (StockListActivity,
 * SpecialPriceFragment, TopFragment): the items of stock.json that meet every condition sent,
 * sorted by "sortkey" (app/SpinnerParams.getStockListSortMenuItem), one page of "pagesize" items
 * at "pageindex" (from 1), with "count" the number of all matches. Items carry the keys that
 * database/StockListItem.fill reads; "price" is written in the currency of "currencyid" and
 * "totalprice" (masters.json "totalprice") is given when a country and port are sent; "isfavorite" is 1
 * for the logged-in user's favourites (FavoriteCommands), 0 when logged out.
 */
package standin;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StockCommands {

    private StockCommands() {
    }

    /** Request field -> stock.json field, matched for equality. */
    private static final String[][] EQUAL = {
        {"makeid", "makeid"}, {"modelid", "modelid"}, {"bodystyleid1", "bodystyleid"},
        {"shopid", "shopid"}, {"transmissionid", "transmissionid"}, {"exteriorcolorid", "colorid"},
        {"fueltypeid", "fueltypeid"}, {"steeringid", "steeringid"}, {"drivetype", "driveid"},
    };

    static Map<String, Object> get(Request r, Data d) {
        try {
            return search(r, d);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "a number was expected: " + e.getMessage());
        }
    }

    private static Map<String, Object> search(Request r, Data d) {
        int page = r.intParam("pageindex", 1);
        int size = r.intParam("pagesize", 20);
        if (page < 1 || size < 1) {
            return Response.status(Response.BAD_PARAMETER, "pageindex and pagesize must be 1 or more");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> item : d.stockItems()) {
                if (matches(r, d, item)) {
                    found.add(item);
                }
            }
            Comparator<Map<String, Object>> order = order(r.param("sortkey"), r, d);
            if (order == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown sortkey " + r.param("sortkey"));
            }
            found.sort(order);
            Map<String, Object> currency = Data.byId(Data.list(d.masters, "currencies"), "id", r.intParam("currencyid", 1));
            if (currency == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown currencyid " + r.param("currencyid"));
            }
            Map<String, Object> user = Sessions.user(r, d);
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                items.add(row(r, d, found.get(i), currency, user));
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("count", found.size());
        m.put("items", items);
        return m;
    }

    private static boolean matches(Request r, Data d, Map<String, Object> item) {
        for (String[] f : EQUAL) {
            if (r.has(f[0]) && r.intParam(f[0], 0) != Data.num(item, f[1])) {
                return false;
            }
        }
        int usd = Data.num(item, "usdprice");
        if (r.has("pricemin") && usd < r.intParam("pricemin", 0)
                || r.has("pricemax") && usd > r.intParam("pricemax", 0)
                || r.has("odmetermax") && Data.num(item, "odometer") > r.intParam("odmetermax", 0)
                || r.has("displacementfrom") && Data.num(item, "displacement") < r.intParam("displacementfrom", 0)
                || r.has("displacementto") && Data.num(item, "displacement") > r.intParam("displacementto", 0)
                || "1".equals(r.param("isspecialprice")) && Data.num(item, "specialpricestatus") == 0) {
            return false;
        }
        if (r.has("door")) {
            Map<String, Object> door = Data.byId(Data.list(d.masters, "doors"), "id", r.intParam("door", 0));
            if (door == null || Data.num(door, "count") != Data.num(item, "door")) {
                return false;
            }
        }
        // year and month: from (year, month) to (year, month); a month alone bounds the month
        int yearMonth = Data.num(item, "modelyear") * 100 + Data.num(item, "month");
        int month = Data.num(item, "month");
        int yearFrom = r.intParam("modelyearfrom", 0);
        int yearTo = r.intParam("modelyearto", 0);
        int monthFrom = r.intParam("modelmonthfrom", 0);
        int monthTo = r.intParam("modelmonthto", 0);
        if (yearFrom > 0 ? yearMonth < yearFrom * 100 + Math.max(monthFrom, 1) : monthFrom > 0 && month < monthFrom) {
            return false;
        }
        return !(yearTo > 0 ? yearMonth > yearTo * 100 + (monthTo > 0 ? monthTo : 12) : monthTo > 0 && month > monthTo);
    }

    private static Comparator<Map<String, Object>> order(String sortKey, Request r, Data d) {
        Comparator<Map<String, Object>> c;
        switch (sortKey == null ? "1" : sortKey) {
        case "1": case "2":
            c = Comparator.comparingInt(i -> Data.num(i, "usdprice"));
            break;
        case "60": case "61":
            c = Comparator.comparingInt(i -> totalUsd(r, d, i) < 0 ? Integer.MAX_VALUE : totalUsd(r, d, i));
            break;
        case "7": case "8":
            c = Comparator.comparingInt(i -> Data.num(i, "modelyear") * 100 + Data.num(i, "month"));
            break;
        case "21": case "22":
            c = Comparator.comparing(i -> Data.str(i, "updated"));
            break;
        case "36": case "37":
            c = Comparator.comparingInt(i -> Data.num(i, "odometer"));
            break;
        default:
            return null;
        }
        boolean descending = List.of("2", "61", "8", "22", "37").contains(sortKey);
        return (descending ? c.reversed() : c).thenComparingInt(i -> Data.num(i, "itemid"));
    }

    /**
     * The total price in US$ for the sougaku* fields sent, or -1 when none can be given (no country
     * or port, or a port without freight).
     */
    static int totalUsd(Request r, Data d, Map<String, Object> item) {
        if (!r.has("sougakucountry") || "0".equals(r.param("sougakucountry")) || !r.has("sougakuport")) {
            return -1;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> t = (Map<String, Object>) d.masters.get("totalprice");
        Map<String, Object> freight = Data.byId(Data.list(t, "freight"), "portid", r.intParam("sougakuport", 0));
        if (freight == null) {
            return -1;
        }
        int usd = Data.num(item, "usdprice");
        int total = usd;
        if ("1".equals(r.param("sougakushipping"))) {
            total += Data.num(freight, "usd");
        }
        if ("1".equals(r.param("sougakuinsurance"))) {
            total += Math.round(usd * Data.num(t, "insurancePercent") / 100f);
        }
        if ("1".equals(r.param("sougakuinspection"))) {
            total += Data.num(t, "inspectionUsd");
        }
        return total;
    }

    static String money(int usd, Map<String, Object> currency) {
        double amount = usd * ((Number) currency.get("perUsd")).doubleValue();
        return Data.str(currency, "symbol") + NumberFormat.getIntegerInstance(Locale.US).format(Math.round(amount));
    }

    private static Map<String, Object> row(Request r, Data d, Map<String, Object> s, Map<String, Object> currency,
            Map<String, Object> user) {
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(s, "modelid"));
        Map<String, Object> transmission = Data.byId(Data.list(d.masters, "transmissions"), "id", Data.num(s, "transmissionid"));
        int total = totalUsd(r, d, s);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemid", Data.num(s, "itemid"));
        item.put("imageurl", Data.str(s, "image"));
        item.put("imageurlw", Data.str(s, "image"));
        item.put("modelyear", Data.num(s, "modelyear"));
        item.put("makeid", Data.num(s, "makeid"));
        item.put("makename", Data.str(d.maker(Data.num(s, "makeid")), "name"));
        item.put("modelid", Data.num(s, "modelid"));
        item.put("modelname", model == null ? "" : Data.str(model, "name"));
        item.put("price", money(Data.num(s, "usdprice"), currency));
        item.put("totalprice", total < 0 ? "" : money(total, currency));
        item.put("odmeter", NumberFormat.getIntegerInstance(Locale.US).format(Data.num(s, "odometer")) + " km");
        item.put("displacement", Data.num(s, "displacement"));
        item.put("modelno", Data.str(s, "modelno"));
        item.put("transmissionid", Data.num(s, "transmissionid"));
        item.put("transmissionname", transmission == null ? "" : Data.str(transmission, "name"));
        item.put("isfavorite", user != null && DetailCommands.isFavorite(user, Data.num(s, "itemid")) ? 1 : 0);
        item.put("ispaytrade", Data.num(s, "ispaytrade"));
        item.put("name", Data.str(s, "shopname"));
        item.put("usdprice", Data.num(s, "usdprice"));
        item.put("marketpricetickerstatus", Data.num(s, "specialpricestatus"));
        return item;
    }
}
