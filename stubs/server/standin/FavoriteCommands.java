/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * A logged-in user's favourites (FavoriteListFragment, widget/FavoriteIconImageView,
 * StockDetailFragment, LoginFragment's upload of the favourites kept while logged out). They are
 * kept in the user's record: "favorites", the stock.json item ids, oldest first (as users.json
 * has them), and "favoritedates", item id -> the day and time it was added (yyyy/MM/dd HH:mm).
 *   favorite/send    itemids, comma-separated: each a stock item, added unless already there
 *   favorite/delete  itemid: removed; an item not among the favourites is an error
 *   favorite/get     pageindex (from 1), pagesize, sortkey (app/SpinnerParams.FAVORITE_SORT_KEY_ITEMS:
 *                    1 newest, 2 oldest, 3 cheapest, 4 highest; none = newest), currencyid and
 *                    sougaku* as stock/get reads them; "count" all favourites, "items" one page
 *                    with the keys FavoriteListFragment.convertToArrayListFromJSON reads.
 * Each needs a login: status 4012 otherwise.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FavoriteCommands {

    private FavoriteCommands() {
    }

    static Map<String, Object> send(Request r, Data d) {
        if (!r.has("itemids")) {
            return Response.status(Response.BAD_PARAMETER, "itemids is missing");
        }
        List<Long> ids = new ArrayList<>();
        try {
            for (String id : r.param("itemids").split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "itemids must be numbers");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            for (Long id : ids) {
                if (Data.byId(d.stockItems(), "itemid", id.intValue()) == null) {
                    return Response.status(Response.BAD_PARAMETER, "unknown item " + id);
                }
            }
            List<Object> favorites = favorites(user);
            String now = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
            for (Long id : ids) {
                if (!favorites.contains(id)) {
                    favorites.add(id);
                    dates(user).put(String.valueOf(id), now);
                }
            }
            Map<String, Object> m = Response.ok();
            m.put("count", favorites.size());
            return m;
        }
    }

    static Map<String, Object> delete(Request r, Data d) {
        long id;
        try {
            id = r.intParam("itemid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "itemid must be a number");
        }
        if (id == 0) {
            return Response.status(Response.BAD_PARAMETER, "itemid is missing");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            if (!favorites(user).remove(Long.valueOf(id))) {
                return Response.status(Response.BAD_PARAMETER, "item " + id + " is not among the favourites");
            }
            dates(user).remove(String.valueOf(id));
            Map<String, Object> m = Response.ok();
            m.put("count", favorites(user).size());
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
            sort = r.intParam("sortkey", 1);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "a number was expected: " + e.getMessage());
        }
        if (page < 1 || size < 1) {
            return Response.status(Response.BAD_PARAMETER, "pageindex and pagesize must be 1 or more");
        }
        if (sort < 1 || sort > 4) {
            return Response.status(Response.BAD_PARAMETER, "unknown sortkey " + sort);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        int count;
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> currency;
            try {
                currency = Data.byId(Data.list(d.masters, "currencies"), "id", r.intParam("currencyid", 1));
            } catch (NumberFormatException e) {
                currency = null;
            }
            if (currency == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown currencyid " + r.param("currencyid"));
            }
            // the list is oldest first: newest is the list reversed
            List<Map<String, Object>> stock = new ArrayList<>();
            for (Object id : favorites(user)) {
                Map<String, Object> s = Data.byId(d.stockItems(), "itemid", ((Number) id).intValue());
                if (s != null) {
                    stock.add(sort == 1 ? 0 : stock.size(), s);
                }
            }
            if (sort == 3) {
                stock.sort(Comparator.comparingInt(s -> Data.num(s, "usdprice")));
            } else if (sort == 4) {
                stock.sort(Comparator.comparingInt((Map<String, Object> s) -> Data.num(s, "usdprice")).reversed());
            }
            count = stock.size();
            for (int i = (page - 1) * size; i < Math.min(count, page * size); i++) {
                items.add(row(r, d, user, stock.get(i), currency));
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("count", count);
        m.put("items", items);
        return m;
    }

    private static Map<String, Object> row(Request r, Data d, Map<String, Object> user, Map<String, Object> s,
            Map<String, Object> currency) {
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(s, "modelid"));
        int total = StockCommands.totalUsd(r, d, s);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemid", Data.num(s, "itemid"));
        item.put("imageurl", Data.str(s, "image"));
        item.put("ispaytrade", Data.num(s, "ispaytrade"));
        item.put("price", StockCommands.money(Data.num(s, "usdprice"), currency));
        item.put("dealername", Data.str(s, "shopname"));
        String date = Data.str(dates(user), String.valueOf(Data.num(s, "itemid")));
        item.put("date", date == null ? "" : date);
        item.put("modelyear", Data.num(s, "modelyear"));
        item.put("make", Data.str(d.maker(Data.num(s, "makeid")), "name"));
        item.put("model", model == null ? "" : Data.str(model, "name"));
        item.put("totalprice", total < 0 ? "" : StockCommands.money(total, currency));
        return item;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> favorites(Map<String, Object> user) {
        Object f = user.get("favorites");
        if (!(f instanceof List)) {
            f = new ArrayList<Object>();
            user.put("favorites", f);
        }
        return (List<Object>) f;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dates(Map<String, Object> user) {
        Object f = user.get("favoritedates");
        if (!(f instanceof Map)) {
            f = new LinkedHashMap<String, Object>();
            user.put("favoritedates", f);
        }
        return (Map<String, Object>) f;
    }
}
