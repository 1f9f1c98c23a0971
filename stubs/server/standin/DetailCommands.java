/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The get.aspx commands of the stock detail and the seller: stock/getdetail (StockDetailFragment,
 * connection/api/stock/stockdetail/ReqStockDetailParam), shop/detail (ShopDetailFragment),
 * shop/stockmenu (ShopDetailFragment), shop/reviews (ShopReviewFragment), offer/send
 * (AskPriceFragment, ReqOfferSendItem), and the pictures they name on the img host
 * (/detail/stock/<itemid>/<n>.png, /detail/shop/<id>/<n>.png, /detail/flag/<country>.png).
 * Answers come from stock.json, masters.json and shops.json; keys are the ones those classes read.
 */
package standin;

import java.io.IOException;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DetailCommands {

    private static final String IMG = "https://img.carsite.example/detail/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** Reviews of the last six months ("Recent 6 months", ishalfyear=1). */
    private static final int HALF_YEAR_DAYS = 183;

    private DetailCommands() {
    }

    /**
     * stock/getdetail: one stock item with its specs, images, seller, the seller's reviews, the
     * customer-support centre of the buyer's country ("country" when logged in, else
     * defaultCountry), the total price for the sougaku* settings, and isfavorite for a logged-in
     * user. An unknown or missing itemid is an error.
     */
    static Map<String, Object> getDetail(Request r, Data d) {
        int itemId;
        try {
            itemId = r.intParam("itemid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "itemid must be a number");
        }
        Map<String, Object> user = Sessions.user(r, d);
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> item = Data.byId(d.stockItems(), "itemid", itemId);
            if (item == null) {
                return Response.status(Response.BAD_PARAMETER, "This car is no longer on sale.");
            }
            Map<String, Object> currency = Data.byId(Data.list(d.masters, "currencies"), "id", r.intParam("currencyid", 1));
            if (currency == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown currencyid " + r.param("currencyid"));
            }
            Map<String, Object> maker = d.maker(Data.num(item, "makeid"));
            Map<String, Object> model = Data.byId(d.models(), "id", Data.num(item, "modelid"));
            Map<String, Object> body = Data.byId(d.bodyStyles(), "id", Data.num(item, "bodystyleid"));
            Map<String, Object> shop = Data.byId(Data.list(d.shops, "shops"), "id", Data.num(item, "shopid"));
            int usd = Data.num(item, "usdprice");
            m.put("itemid", itemId);
            m.put("price", StockCommands.money(usd, currency));
            m.put("usdprice", usd);
            int total = StockCommands.totalUsd(r, d, item);
            m.put("totalprice", total < 0 ? "" : StockCommands.money(total, currency));
            m.put("registrationyear", Data.num(item, "modelyear"));
            m.put("registrationmonth", Data.num(item, "month"));
            m.put("odmeter", Data.num(item, "odometer"));
            m.put("displacement", Data.num(item, "displacement"));
            m.put("steeringid", Data.num(item, "steeringid"));
            m.put("steeringname", label(d, "steerings", Data.num(item, "steeringid")));
            m.put("transmissionid", Data.num(item, "transmissionid"));
            m.put("transmissionname", label(d.masters, "transmissions", Data.num(item, "transmissionid")));
            m.put("fuelid", Data.num(item, "fueltypeid"));
            m.put("fuelname", label(d, "fuels", Data.num(item, "fueltypeid")));
            m.put("makeid", Data.num(item, "makeid"));
            m.put("makename", maker == null ? "" : Data.str(maker, "name"));
            m.put("modelid", Data.num(item, "modelid"));
            m.put("modelname", model == null ? "" : Data.str(model, "name"));
            m.put("modelno", Data.str(item, "modelno"));
            m.put("chassisno", Data.str(item, "chassisno"));
            m.put("bodystyle1id", Data.num(item, "bodystyleid"));
            m.put("bodystyle1name", body == null ? "" : Data.str(body, "name"));
            m.put("door", Data.num(item, "door"));
            m.put("passengers", Data.str(item, "passengers"));
            m.put("vehiclelength", Data.num(item, "length"));
            m.put("vehiclewidth", Data.num(item, "width"));
            m.put("vehicleheight", Data.num(item, "height"));
            m.put("vehicleoption", Data.str(item, "options"));
            m.put("ispaytrade", Data.num(item, "ispaytrade"));
            m.put("marketpricetickerstatus", Data.num(item, "specialpricestatus"));
            m.put("pagestatus", Data.num(item, "pagestatus"));
            m.put("isfavorite", user != null && isFavorite(user, itemId) ? 1 : 0);
            m.put("detailurl", "https://www.carsite.example/used_car/" + itemId + "/");
            if (maker != null && model != null) {
                m.put("catalogurl", "https://www.carsite.example/catalog/" + slug(Data.str(maker, "name")) + "/"
                        + slug(Data.str(model, "name")) + "/");
            }
            if (shop != null) {
                int shopId = Data.num(shop, "id");
                List<Map<String, Object>> reviews = reviewsOf(d, shopId);
                m.put("shopid", shopId);
                for (String key : new String[] {"name", "country", "address", "contactperson", "operatinghours", "language"}) {
                    m.put(key, Data.str(shop, key));
                }
                m.put("totalsales", Data.str(shop, "salesvolume"));
                // the seller's flag, for the slide-in detail of an offer (SimpleDetailFragment)
                Map<String, Object> shopCountry = countryNamed(d, Data.str(shop, "country"));
                m.put("countryflagurl", shopCountry == null ? "" : IMG + "flag/" + Data.str(shopCountry, "id") + ".png");
                m.put("userreviewavg", reviews.isEmpty() ? 0.0 : round1(average(reviews, "accurate", "communication", "quickly")));
                m.put("userreviewcount", reviews.size());
            }
            List<Map<String, Object>> images = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, Data.num(item, "imagecount")); n++) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("imageurl", n == 1 ? Data.str(item, "image") : IMG + "stock/" + itemId + "/" + n + ".png");
                images.add(image);
            }
            m.put("images", images);
            String countryId = r.has("country") ? r.param("country") : Data.str(d.shops, "defaultCountry");
            Map<String, Object> country = country(d, countryId);
            @SuppressWarnings("unchecked")
            Map<String, Object> cs = country == null ? null : (Map<String, Object>) country.get("cs");
            m.put("iscscountry", cs != null ? 1 : 0);
            if (cs != null) {
                m.put("cscountryname", Data.str(country, "name"));
                m.put("csphonecontact", Data.str(cs, "phone"));
                m.put("cscsofficehours", Data.str(cs, "hours"));
                m.put("csdetailpageurl", Data.str(cs, "url"));
                m.put("cscountryflagurl", IMG + "flag/" + countryId + ".png");
            }
        }
        return m;
    }

    /** shop/detail: a shop with its pictures and the averages and yes/no counts of its reviews. */
    static Map<String, Object> shopDetail(Request r, Data d) {
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> shop = shopOf(r, d);
            if (shop == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown shop " + r.param("shopid"));
            }
            int shopId = Data.num(shop, "id");
            m.put("shopid", shopId);
            for (String key : new String[] {"introduction", "country", "address", "tel", "fax", "contactperson",
                    "operatinghours", "language", "websiteurl", "yearestablished", "ownershiptype", "paymentterms",
                    "businessclassification", "totalemployees", "capital", "salesvolume", "comment", "latitude", "longitude"}) {
                m.put(key, Data.str(shop, key));
            }
            List<Map<String, Object>> reviews = reviewsOf(d, shopId);
            int yes = 0;
            for (Map<String, Object> review : reviews) {
                yes += "yes".equals(Data.str(review, "recommend")) ? 1 : 0;
            }
            m.put("yescount", yes);
            m.put("nocount", reviews.size() - yes);
            m.put("ratingavgtotal", round1(average(reviews, "accurate", "communication", "quickly")));
            m.put("accurateavgtotal", round1(average(reviews, "accurate")));
            m.put("communicationavgtotal", round1(average(reviews, "communication")));
            m.put("quicklyavgtotal", round1(average(reviews, "quickly")));
            m.put("isuserreviewvisible", Data.num(shop, "reviewsvisible"));
            List<Map<String, Object>> images = new ArrayList<>();
            for (int n = 1; n <= Data.num(shop, "imagecount"); n++) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("imageurl", IMG + "shop/" + shopId + "/" + n + ".png");
                image.put("imagecomment", Data.str(shop, "name") + " " + n);
                images.add(image);
            }
            m.put("images", images);
        }
        return m;
    }

    /** shop/stockmenu: the body styles of the shop's stock, items {id, name, count}. */
    static Map<String, Object> shopStockMenu(Request r, Data d) {
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (d) {
            Map<String, Object> shop = shopOf(r, d);
            if (shop == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown shop " + r.param("shopid"));
            }
            for (Map<String, Object> style : d.bodyStyles()) {
                int count = 0;
                for (Map<String, Object> item : d.stockItems()) {
                    if (Data.num(item, "shopid") == Data.num(shop, "id")
                            && Data.num(item, "bodystyleid") == Data.num(style, "id")) {
                        count++;
                    }
                }
                if (count > 0) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", Data.num(style, "id"));
                    row.put("name", Data.str(style, "name"));
                    row.put("count", count);
                    items.add(row);
                }
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        return m;
    }

    /**
     * shop/reviews: the shop's reviews, newest first, filtered by isrecommend (yes/no) and
     * ishalfyear=1 (last six months); page pageindex (from 0) of pagesize; count = all that match.
     */
    static Map<String, Object> shopReviews(Request r, Data d) {
        int pageIndex;
        int pageSize;
        try {
            pageIndex = r.intParam("pageindex", 0);
            pageSize = r.intParam("pagesize", 20);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "pageindex and pagesize must be numbers");
        }
        String recommend = r.param("isrecommend");
        if (pageIndex < 0 || pageSize < 1 || (recommend != null && !recommend.equals("yes") && !recommend.equals("no"))) {
            return Response.status(Response.BAD_PARAMETER, "bad pageindex, pagesize or isrecommend");
        }
        boolean halfYear = "1".equals(r.param("ishalfyear"));
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> page = new ArrayList<>();
        int count;
        synchronized (d) {
            Map<String, Object> shop = shopOf(r, d);
            if (shop == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown shop " + r.param("shopid"));
            }
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> review : reviewsOf(d, Data.num(shop, "id"))) {
                if ((recommend == null || recommend.equals(Data.str(review, "recommend")))
                        && (!halfYear || Data.num(review, "daysago") <= HALF_YEAR_DAYS)) {
                    matching.add(review);
                }
            }
            matching.sort(Comparator.comparingInt(rv -> Data.num(rv, "daysago")));
            count = matching.size();
            for (int i = pageIndex * pageSize; i < Math.min(count, (pageIndex + 1) * pageSize); i++) {
                Map<String, Object> review = matching.get(i);
                Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(review, "itemid"));
                Map<String, Object> country = country(d, Data.str(review, "country"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("isrecommend", Data.str(review, "recommend"));
                row.put("iteminfo", item == null ? "" : itemInfo(d, item));
                row.put("buyername", Data.str(review, "buyername"));
                row.put("countryname", country == null ? "" : Data.str(country, "name"));
                row.put("countryflagurl", IMG + "flag/" + Data.str(review, "country") + ".png");
                row.put("reviewdate", today.minusDays(Data.num(review, "daysago")).format(DATE));
                row.put("accurate", dbl(review, "accurate"));
                row.put("communication", dbl(review, "communication"));
                row.put("quickly", dbl(review, "quickly"));
                row.put("comment", Data.str(review, "comment"));
                row.put("sellercomment", Data.str(review, "sellercomment"));
                page.add(row);
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("reviews", page);
        m.put("count", count);
        return m;
    }

    /**
     * offer/send: the logged-in user asks the seller about an item; the offer is stored as a new
     * negotiation of the user (Data.negotiations) and its servicecontactid answered. Not logged in:
     * status 4012. An unknown item or an empty message is an error.
     */
    static Map<String, Object> sendOffer(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        int itemId;
        try {
            itemId = r.intParam("itemid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "itemid must be a number");
        }
        if (!r.has("msg") || r.param("msg").trim().isEmpty()) {
            return Response.status(Response.BAD_PARAMETER, "Please enter a message.");
        }
        Map<String, Object> negotiation = new LinkedHashMap<>();
        synchronized (d) {
            Map<String, Object> item = Data.byId(d.stockItems(), "itemid", itemId);
            if (item == null) {
                return Response.status(Response.BAD_PARAMETER, "This car is no longer on sale.");
            }
            int serviceContactId = 700001 + d.negotiations.size();
            negotiation.put("servicecontactid", serviceContactId);
            negotiation.put("membercontactid", 800001 + d.negotiations.size());
            negotiation.put("userid", Data.str(user, "memberid"));
            negotiation.put("itemid", itemId);
            negotiation.put("shopid", Data.num(item, "shopid"));
            for (String key : new String[] {"msg", "countryno", "useripaddress", "informationcheck", "currencyid",
                    "sougakucountry", "sougakuport", "sougakuinsurance", "sougakuinspection", "sougakushipping", "sortkey"}) {
                if (r.param(key) != null) {
                    negotiation.put(key, r.param(key));
                }
            }
            negotiation.put("statuscode", 100);
            negotiation.put("date", LocalDate.now().format(DATE));
            d.negotiations.add(negotiation);
        }
        Map<String, Object> m = Response.ok();
        m.put("servicecontactid", negotiation.get("servicecontactid"));
        return m;
    }

    private static final Pattern IMAGE_PATH = Pattern.compile("/detail/(stock|shop|flag)/(\\d+)(?:/(\\d+))?\\.png");

    /** The pictures named by the answers above: placeholders for the items, shops and countries of the data. */
    static Response image(Request r, Data d) throws IOException {
        Matcher m = IMAGE_PATH.matcher(r.path);
        boolean known = false;
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            int n = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            synchronized (d) {
                switch (m.group(1)) {
                case "stock":
                    Map<String, Object> item = Data.byId(d.stockItems(), "itemid", id);
                    known = item != null && n >= 2 && n <= Data.num(item, "imagecount");
                    break;
                case "shop":
                    Map<String, Object> shop = Data.byId(Data.list(d.shops, "shops"), "id", id);
                    known = shop != null && n >= 1 && n <= Data.num(shop, "imagecount");
                    break;
                default:
                    known = m.group(3) == null && country(d, m.group(2)) != null;
                }
            }
        }
        if (!known) {
            return Response.notFound(r.path);
        }
        return Response.bytes("image/png", WebPages.placeholderPng(320, 240, r.path));
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> shopOf(Request r, Data d) {
        try {
            return Data.byId(Data.list(d.shops, "shops"), "id", r.intParam("shopid", 0));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<Map<String, Object>> reviewsOf(Data d, int shopId) {
        List<Map<String, Object>> reviews = new ArrayList<>();
        for (Map<String, Object> review : Data.list(d.shops, "reviews")) {
            if (Data.num(review, "shopid") == shopId) {
                reviews.add(review);
            }
        }
        return reviews;
    }

    private static Map<String, Object> country(Data d, String id) {
        for (Map<String, Object> c : Data.list(d.shops, "countries")) {
            if (Data.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> countryNamed(Data d, String name) {
        for (Map<String, Object> c : Data.list(d.shops, "countries")) {
            if (Data.str(c, "name").equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static String label(Map<String, Object> file, String list, int id) {
        Map<String, Object> m = Data.byId(Data.list(file, list), "id", id);
        return m == null ? "" : Data.str(m, "name");
    }

    private static String label(Data d, String list, int id) {
        return label(d.shops, list, id);
    }

    private static String itemInfo(Data d, Map<String, Object> item) {
        Map<String, Object> maker = d.maker(Data.num(item, "makeid"));
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(item, "modelid"));
        return Data.num(item, "modelyear") + " " + (maker == null ? "" : Data.str(maker, "name")) + " "
                + (model == null ? "" : Data.str(model, "name"));
    }

    /** Whether the item is among the user's favourites (users.json "favorites"); stock/get asks it too. */
    static boolean isFavorite(Map<String, Object> user, int itemId) {
        Object favorites = user.get("favorites");
        if (favorites instanceof Collection) {
            for (Object f : (Collection<?>) favorites) {
                if (String.valueOf(f).equals(String.valueOf(itemId))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static double dbl(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    /** The mean of the fields over the reviews (0 for none). */
    private static double average(List<Map<String, Object>> reviews, String... fields) {
        double sum = 0;
        for (Map<String, Object> review : reviews) {
            for (String field : fields) {
                sum += dbl(review, field);
            }
        }
        return reviews.isEmpty() ? 0 : sum / (reviews.size() * fields.length);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
