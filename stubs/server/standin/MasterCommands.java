/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The get.aspx commands of the app's start path and its simple masters: common/getguid
 * (SplashActivity), master/model (SplashActivity, app/modellist/ModelListLoader), master/logistics
 * (SplashActivity), master/make (app/makerlist/MakerListLoader), master/bodystyle
 * (BodyTypeListFragment). Keys are the ones those classes read; counts come from stock.json.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MasterCommands {

    private MasterCommands() {
    }

    /**
     * common/getguid: the anonymous id of this installation. A request that already carries a GUID
     * this server handed out gets it back; otherwise a new random one is issued and remembered.
     */
    static Map<String, Object> getGuid(Request r, Data d) {
        String guid;
        synchronized (d) {
            guid = r.param("guid");
            if (guid == null || !d.guids.contains(guid)) {
                guid = UUID.randomUUID().toString();
                d.guids.add(guid);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("guid", guid);
        return m;
    }

    /**
     * master/make: "popularitems" (makers with a popularRank, by rank) and "items" (every maker,
     * by name), each {id, name, count}.
     */
    static Map<String, Object> make(Request r, Data d) {
        List<Map<String, Object>> popular = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (d) {
            List<Map<String, Object>> byRank = new ArrayList<>();
            for (Map<String, Object> maker : d.makers()) {
                if (Data.num(maker, "popularRank") > 0) {
                    byRank.add(maker);
                }
            }
            byRank.sort(Comparator.comparingInt(m -> Data.num(m, "popularRank")));
            for (Map<String, Object> maker : byRank) {
                popular.add(makerItem(d, maker));
            }
            List<Map<String, Object>> byName = new ArrayList<>(d.makers());
            byName.sort(Comparator.comparing(m -> Data.str(m, "name").toLowerCase()));
            for (Map<String, Object> maker : byName) {
                all.add(makerItem(d, maker));
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("popularitems", popular);
        m.put("items", all);
        return m;
    }

    private static Map<String, Object> makerItem(Data d, Map<String, Object> maker) {
        int id = Data.num(maker, "id");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("name", Data.str(maker, "name"));
        item.put("count", d.stockCount("makeid", id));
        return item;
    }

    /**
     * master/model: every model, or with "makeid" those of that maker; items {id, name, count,
     * image, makeid}. An unknown or malformed makeid is an error.
     */
    static Map<String, Object> model(Request r, Data d) {
        int makeId;
        try {
            makeId = r.intParam("makeid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "makeid must be a number");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            if (makeId != 0 && d.maker(makeId) == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown maker " + makeId);
            }
            for (Map<String, Object> model : d.models()) {
                int modelMakeId = Data.num(model, "makeid");
                if (makeId != 0 && modelMakeId != makeId) {
                    continue;
                }
                int id = Data.num(model, "id");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("name", Data.str(model, "name"));
                item.put("count", d.stockCount("modelid", id));
                item.put("image", Data.modelImageUrl(id));
                item.put("makeid", modelMakeId);
                items.add(item);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        return m;
    }

    /** master/bodystyle: items {id, name, count}. */
    static Map<String, Object> bodyStyle(Request r, Data d) {
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> style : d.bodyStyles()) {
                int id = Data.num(style, "id");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("name", Data.str(style, "name"));
                item.put("count", d.stockCount("bodystyleid", id));
                items.add(item);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        return m;
    }

    /** master/logistics: items {dischargeportid, country}, both strings. */
    static Map<String, Object> logistics(Request r, Data d) {
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            for (Map<String, Object> target : d.logistics()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dischargeportid", Data.str(target, "dischargeportid"));
                item.put("country", Data.str(target, "country"));
                items.add(item);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        return m;
    }
}
