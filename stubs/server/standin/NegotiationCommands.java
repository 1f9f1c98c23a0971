/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The get.aspx commands of the buyer's negotiations: negotiation/get (NegotiationListBaseFragment),
 * message/getheader, message/get, message/getdifference, message/send (OfferDetailFragment),
 * invoice/acceptcancelinvoice (the seller's cancellation), offer/getpifill and offer/requestpi
 * (RequestProformaInvoiceFragment), pi/get (ProformaInvoiceDetailFragment), fca/getaddress and
 * fca/sendaddress (InputDocumentsDistinationFragment), and the attachments of the messages
 * (/files/<membercontactid>/<messageid>/<name> on the www host, reached through AppToWeb).
 * Each answers from the logged-in user's own negotiations (Data.negotiations: negotiations.json
 * and the offers of offer/send) and stores what is posted there.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NegotiationCommands {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final String FILES = "https://www.carsite.example/files/";
    private static final String FLAG = "https://img.carsite.example/detail/flag/";
    /** Messages per page of message/get (the app sends no page size for it). */
    private static final int MESSAGE_PAGE = 20;
    /** A 2xxx status with an "err": the app shows the text and treats the answer as empty. */
    static final int NOT_AVAILABLE = 2100;

    /**
     * messagestatus -> list status code, step filter (SpinnerParams.NEGOTIATION_STATUS_RIFINEMENT_ITEMS),
     * name, header text. offer/send stores list code 100 for a new offer (messagestatus 0).
     */
    private static final Object[][] STATUSES = {
        {0, 100, 11, "Negotiation", "Ask the seller about the car. When you agree on the price, request a proforma invoice."},
        {50, 150, 11, "Proforma Invoice Requested", "You requested a proforma invoice. The seller will issue it soon."},
        {100, 200, 1, "Receive Proforma Invoice", "The seller issued a proforma invoice. Check it and order the item."},
        {200, 300, 2, "Order Item", "You ordered the item. Pay by the due date, then send the payment notification."},
        {400, 400, 3, "Payment Notification", "You notified your payment. The seller will confirm it."},
        {600, 600, 6, "Receive B/L copy", "The car is shipped. Tell the seller when you receive it."},
        {700, 800, 8, "Item received", "You received the item. Thank you for your purchase."},
        {900, 900, 0, "Cancelled", "This transaction is cancelled."},
    };

    private NegotiationCommands() {
    }

    // ------------------------------------------------------------------ list

    /**
     * negotiation/get: the user's negotiations whose last reply falls in the datespan days up to
     * startdate (yyyy/MM/dd), of one step (absent = all), sorted by sort (1 old to new, 2 new to
     * old, 3 seller A-Z, 4 seller Z-A); page pageindex (from 1) of pagesize; count = all that match.
     */
    static Map<String, Object> list(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        int page;
        int size;
        int step;
        int span;
        int sort;
        LocalDate start;
        try {
            page = r.intParam("pageindex", 1);
            size = r.intParam("pagesize", 20);
            step = r.intParam("step", 0);
            span = r.intParam("datespan", 0);
            sort = r.intParam("sort", 2);
            start = r.has("startdate") ? LocalDate.parse(r.param("startdate"), DATE) : LocalDate.now();
        } catch (RuntimeException e) {
            return Response.status(Response.BAD_PARAMETER, "bad pageindex, pagesize, step, startdate, datespan or sort");
        }
        if (page < 1 || size < 1 || span < 0 || sort < 1 || sort > 4) {
            return Response.status(Response.BAD_PARAMETER, "bad pageindex, pagesize, datespan or sort");
        }
        Map<String, Object> currency;
        List<Map<String, Object>> rows = new ArrayList<>();
        int count;
        synchronized (d) {
            currency = Data.byId(Data.list(d.masters, "currencies"), "id", r.intParam("currencyid", 1));
            if (currency == null) {
                return Response.status(Response.BAD_PARAMETER, "unknown currencyid " + r.param("currencyid"));
            }
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> n : d.negotiations) {
                LocalDate date = date(n);
                if (Data.str(user, "memberid").equals(Data.str(n, "userid"))
                        && (step == 0 || (int) status(n)[2] == step)
                        && !date.isAfter(start) && (span == 0 || date.isAfter(start.minusDays(span)))) {
                    matching.add(n);
                }
            }
            Comparator<Map<String, Object>> byDate = Comparator.comparing(NegotiationCommands::date);
            Comparator<Map<String, Object>> byShop = Comparator.comparing(n -> shopName(d, n));
            matching.sort(sort == 1 ? byDate : sort == 2 ? byDate.reversed() : sort == 3 ? byShop : byShop.reversed());
            count = matching.size();
            for (int i = (page - 1) * size; i < Math.min(count, page * size); i++) {
                rows.add(row(d, user, matching.get(i), currency));
            }
        }
        Map<String, Object> m = Response.ok();
        m.put("items", rows);
        m.put("count", count);
        return m;
    }

    private static Map<String, Object> row(Data d, Map<String, Object> user, Map<String, Object> n, Map<String, Object> currency) {
        Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(n, "itemid"));
        Map<String, Object> maker = d.maker(Data.num(item, "makeid"));
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(item, "modelid"));
        Object[] status = status(n);
        Map<String, Object> pi = pi(n);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("itemid", Data.num(n, "itemid"));
        row.put("imageurl", Data.str(item, "image"));
        row.put("imageflag", FLAG + Data.str(user, "country") + ".png");
        row.put("modelyear", Data.num(item, "modelyear"));
        row.put("make", maker == null ? "" : Data.str(maker, "name"));
        row.put("model", model == null ? "" : Data.str(model, "name"));
        row.put("price", StockCommands.money(pi != null ? Data.num(pi, "price") : Data.num(item, "usdprice"), currency));
        row.put("odometer", String.format("%,d km", Data.num(item, "odometer")));
        row.put("replydate", date(n).format(DATE));
        row.put("statuscode", status[1]);
        row.put("name", shopName(d, n));
        row.put("statusname", status[3]);
        row.put("membercontactid", Data.num(n, "membercontactid"));
        row.put("servicecontactid", Data.num(n, "servicecontactid"));
        boolean unread = false;
        for (Map<String, Object> msg : messages(n)) {
            unread |= "seller".equals(Data.str(msg, "from")) && !Boolean.TRUE.equals(msg.get("seen"));
        }
        row.put("unreadflg", unread ? 1 : 0);
        row.put("invoiceno", Data.num(n, "invoiceno"));
        row.put("branchno", Data.num(n, "branchno"));
        return row;
    }

    // ------------------------------------------------------------------ offer detail

    /** message/getheader: the step, the action the buyer can take and the customer support of "country". */
    static Map<String, Object> header(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            Object[] status = status(n);
            int messageStatus = (int) status[0];
            Map<String, Object> pi = pi(n);
            boolean cancel = Boolean.TRUE.equals(n.get("cancelasked"));
            String text = (String) status[4];
            if (cancel) {
                text += "<br>The seller asks to cancel this transaction: accept or reject the cancellation.";
            }
            m.put("step", status[3]);
            m.put("headertext", text);
            m.put("purchaseid", Data.num(n, "purchaseid"));
            m.put("messagestatus", messageStatus);
            // 50 waits for the seller; 900 is over; a pending cancellation is answered first
            m.put("buttonvisible", messageStatus == 50 || messageStatus == 900 || cancel ? 0 : 1);
            m.put("moneyreceivedterm", pi == null ? "" : dueDate(pi));
            m.put("acceptbuttonvisible", cancel ? 1 : 0);
            Map<String, Object> fca = fca(n);
            m.put("documentdestinationstatus", fca == null || messageStatus == 900 ? 0 : Boolean.TRUE.equals(fca.get("sent")) ? 2 : 1);
            m.put("transactionvisible", messageStatus >= 200 && messageStatus < 900 ? 1 : 0);
            // the coupons of its order (orders.json), shown on the order page (/order/detail/)
            Map<String, Object> contact = Data.byId(OrderCommands.contacts(d), "membercontactid", Data.num(n, "membercontactid"));
            m.put("couponCount", contact == null ? 0 : Data.list(contact, "coupons").size());
            // the seller's change request of the order (orders.json) is answered first
            Map<String, Object> order = Data.byId(OrderCommands.purchases(d), "purchaseid", Data.num(n, "purchaseid"));
            @SuppressWarnings("unchecked")
            Map<String, Object> change = order == null ? null : (Map<String, Object>) order.get("changerequest");
            if (change != null) {
                m.put("isinvoicechanging", 1);
                m.put("pimodifyrequestid", Data.num(change, "pimodifyrequestid"));
            }
            m.put("isoverpurchaseterm", pi != null && LocalDate.now().isAfter(LocalDate.parse(dueDate(pi), DATE)) ? 1 : 0);
            String country = r.has("country") ? r.param("country") : Data.str(user, "country");
            for (Map<String, Object> c : Data.list(d.shops, "countries")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> cs = (Map<String, Object>) c.get("cs");
                if (Data.str(c, "id").equals(country) && cs != null) {
                    m.put("iscscountry", 1);
                    m.put("cscountryname", Data.str(c, "name"));
                    m.put("csphonecontact", Data.str(cs, "phone"));
                    m.put("cscsofficehours", Data.str(cs, "hours"));
                    m.put("csdetailpageurl", Data.str(cs, "url"));
                    m.put("cscountryflagurl", FLAG + country + ".png");
                }
            }
        }
        return m;
    }

    /** message/get: the newest page of the thread, newest first; the seller's messages are now read. */
    static Map<String, Object> messages(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            List<Map<String, Object>> all = messages(n);
            Map<String, Object> m = page(d, n, all, all.size(), MESSAGE_PAGE);
            for (Map<String, Object> msg : all) {
                if ("seller".equals(Data.str(msg, "from"))) {
                    msg.put("seen", true);
                }
            }
            m.put("userid", Data.num(user, "memberid"));
            return m;
        }
    }

    /** message/getdifference (messagedirection 1): the pagesize messages before messagedetailid. */
    static Map<String, Object> olderMessages(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        int size;
        int before;
        try {
            size = r.intParam("pagesize", MESSAGE_PAGE);
            before = r.intParam("messagedetailid", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "pagesize and messagedetailid must be numbers");
        }
        if (!"1".equals(r.param("messagedirection")) || size < 1) {
            return Response.status(Response.BAD_PARAMETER, "bad messagedirection or pagesize");
        }
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            List<Map<String, Object>> all = messages(n);
            int end = 0;
            while (end < all.size() && Data.num(all.get(end), "id") < before) {
                end++;
            }
            return page(d, n, all, end, size);
        }
    }

    /** The messages all[end-size, end), newest first, with havenext when older ones remain. */
    private static Map<String, Object> page(Data d, Map<String, Object> n, List<Map<String, Object>> all, int end, int size) {
        List<Map<String, Object>> items = new ArrayList<>();
        int from = Math.max(0, end - size);
        for (int i = end - 1; i >= from; i--) {
            items.add(messageRow(d, n, all.get(i)));
        }
        Map<String, Object> m = Response.ok();
        m.put("items", items);
        m.put("havenext", from > 0 ? 1 : 0);
        return m;
    }

    private static Map<String, Object> messageRow(Data d, Map<String, Object> n, Map<String, Object> msg) {
        boolean seller = "seller".equals(Data.str(msg, "from"));
        int id = Data.num(msg, "id");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("messagedetailid", id);
        row.put("senderid", seller ? Data.num(n, "shopid") : Integer.parseInt(Data.str(n, "userid")));
        row.put("messagestatus", String.valueOf(status(n)[0]));
        row.put("replydate", Data.str(msg, "date", ""));
        row.put("messagetext", Data.str(msg, "text", ""));
        row.put("purchaseid", Data.str(msg, "purchaseid", ""));
        row.put("invoiceid", "");
        String attach = Data.str(msg, "attach");
        row.put("attachid", attach == null ? "" : String.valueOf(id));
        row.put("fileurl", attach == null ? "" : FILES + Data.num(n, "membercontactid") + "/" + id + "/" + attach);
        row.put("attachtext", attach == null ? "" : attach);
        row.put("subjecttext", Data.str(msg, "subject", ""));
        row.put("pivisibility", Data.str(msg, "pi", ""));
        row.put("actionurl", Data.str(msg, "actionurl", ""));
        row.put("actionurltitle", Data.str(msg, "actionurltitle", ""));
        row.put("isseen", Boolean.TRUE.equals(msg.get("seen")) ? 1 : 0);
        row.put("sendername", seller ? shopName(d, n) : "");
        return row;
    }

    /**
     * message/send: a message of the buyer with a text, a file (kept and served under /files/) or
     * both; it is appended to the thread and dates the negotiation today.
     */
    static Map<String, Object> send(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        Request.Part file = r.files.get("file");
        String comment = r.has("comment") ? r.param("comment").trim() : "";
        if (comment.isEmpty() && (file == null || file.data.length == 0)) {
            return Response.status(Response.BAD_PARAMETER, "Please enter a message.");
        }
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            Map<String, Object> msg = addMessage(d, n, "Message", comment);
            if (file != null && file.data.length > 0) {
                String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                msg.put("attach", name);
                d.files.put("/files/" + Data.num(n, "membercontactid") + "/" + Data.num(msg, "id") + "/" + name, file);
            }
            Map<String, Object> m = Response.ok();
            m.put("messagedetailid", msg.get("id"));
            return m;
        }
    }

    /** The attachments: a file posted with message/send, or a placeholder PNG for the data's own. */
    static Response file(Request r, Data d) throws java.io.IOException {
        Request.Part posted;
        boolean known = false;
        synchronized (d) {
            posted = d.files.get(r.path);
            String[] parts = r.path.split("/");
            if (posted == null && parts.length == 5) {
                for (Map<String, Object> n : d.negotiations) {
                    if (parts[2].equals(Data.str(n, "membercontactid"))) {
                        for (Map<String, Object> msg : messages(n)) {
                            known |= parts[3].equals(Data.str(msg, "id")) && parts[4].equals(Data.str(msg, "attach"));
                        }
                    }
                }
            }
        }
        if (posted != null) {
            return Response.bytes(posted.contentType == null ? "application/octet-stream" : posted.contentType, posted.data);
        }
        return known ? Response.bytes("image/png", WebPages.placeholderPng(320, 240, r.path)) : Response.notFound(r.path);
    }

    // ------------------------------------------------------------------ cancellation

    /**
     * invoice/acceptcancelinvoice: answers the seller's cancellation (isagree 1 accept, 0 reject).
     * After payment (statuses 400 and 500) accepting needs the bank account for the refund.
     */
    static Map<String, Object> answerCancel(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        String agree = r.param("isagree");
        if (!"0".equals(agree) && !"1".equals(agree)) {
            return Response.status(Response.BAD_PARAMETER, "isagree must be 0 or 1");
        }
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null || (r.has("purchaseid") && !r.param("purchaseid").equals(Data.str(n, "purchaseid")))) {
                return notYours();
            }
            if (!Boolean.TRUE.equals(n.get("cancelasked"))) {
                return Response.status(Response.BAD_PARAMETER, "There is no cancellation to answer.");
            }
            int messageStatus = (int) status(n)[0];
            if ("1".equals(agree) && (messageStatus == 400 || messageStatus == 500)) {
                for (String f : new String[] {"bankname", "bankbranch", "accountholder", "accountnumber", "bankstreet", "bankcity"}) {
                    if (!r.has(f) || r.param(f).trim().isEmpty()) {
                        return Response.status(Response.BAD_PARAMETER, "Please enter your bank details for the refund.");
                    }
                }
                if ("0".equals(r.param("bankcountry")) || !r.has("bankcountry")) {
                    return Response.status(Response.BAD_PARAMETER, "Please enter your bank details for the refund.");
                }
                Map<String, Object> bank = new LinkedHashMap<>();
                for (String f : new String[] {"bankcountry", "bankname", "swiftcode", "bankbranch", "accountholder",
                        "accountnumber", "bankstreet", "bankcity", "bankprovince", "bankzip"}) {
                    bank.put(f, r.has(f) ? r.param(f).trim() : "");
                }
                n.put("refundbank", bank);
            }
            n.put("cancelasked", false);
            String text = "1".equals(agree) ? "I accept the cancellation." : "I reject the cancellation.";
            if ("1".equals(agree) && r.has("comment")) {
                text += " " + r.param("comment").trim();
            }
            Map<String, Object> msg = addMessage(d, n, "1".equals(agree) ? "Cancellation accepted" : "Cancellation rejected", text);
            Request.Part file = r.files.get("file");
            if ("1".equals(agree) && file != null && file.data.length > 0) {
                String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                msg.put("attach", name);
                d.files.put("/files/" + Data.num(n, "membercontactid") + "/" + Data.num(msg, "id") + "/" + name, file);
            }
            if ("1".equals(agree)) {
                n.put("messagestatus", 900);
            }
        }
        return Response.ok();
    }

    // ------------------------------------------------------------------ proforma invoice

    /** offer/getpifill: the last request of this negotiation, or the buyer's own name and country. */
    static Map<String, Object> piFill(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> req = (Map<String, Object>) n.get("pirequest");
            int country = Data.num(user, "country");
            int port = 0;
            for (Map<String, Object> p : Data.list(d.negotiationFile, "ports")) {
                if (port == 0 && Data.num(p, "country") == country) {
                    port = Data.num(p, "id");
                }
            }
            m.put("country", req == null ? country : Data.num(req, "country"));
            m.put("portcountryid", req == null ? country : Data.num(req, "dischargeportcountry"));
            m.put("portid", req == null ? port : Data.num(req, "dischargeportid"));
            m.put("finaldes", req == null ? "" : Data.str(req, "finaldestination"));
            m.put("finaldestinationcountry", req == null ? country : Data.num(req, "finaldestinationcountry"));
            m.put("name", req == null ? Data.str(user, "nickname") : Data.str(req, "buyername"));
            for (String f : new String[] {"street", "city", "phone", "fax"}) {
                m.put(f, req == null ? "" : Data.str(req, f));
            }
            m.put("ismoneycollectionseller", 0);
            m.put("isshowcaution", 0);
        }
        return m;
    }

    /**
     * offer/requestpi: asks the seller for a proforma invoice. Name, street, city, phone, country,
     * discharge port country and final destination country are required, the port must be one of
     * that country; only an offer still being negotiated (status 0) can ask.
     */
    static Map<String, Object> requestPi(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        for (String f : new String[] {"buyername", "street", "city", "phone"}) {
            if (!r.has(f) || r.param(f).trim().isEmpty()) {
                return Response.status(Response.BAD_PARAMETER, f + " is required");
            }
        }
        Map<String, Object> req = new LinkedHashMap<>();
        try {
            for (String f : new String[] {"country", "dischargeportcountry", "dischargeportid", "finaldestinationcountry", "incoterms"}) {
                req.put(f, r.intParam(f, 0));
            }
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "countries, port and incoterms must be numbers");
        }
        if ((int) req.get("country") == 0 || (int) req.get("dischargeportcountry") == 0 || (int) req.get("finaldestinationcountry") == 0) {
            return Response.status(Response.BAD_PARAMETER, "country, dischargeportcountry and finaldestinationcountry are required");
        }
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            if (n == null) {
                return notYours();
            }
            Map<String, Object> port = Data.byId(Data.list(d.negotiationFile, "ports"), "id", (int) req.get("dischargeportid"));
            if ((int) req.get("dischargeportid") != 0
                    && (port == null || Data.num(port, "country") != (int) req.get("dischargeportcountry"))) {
                return Response.status(Response.BAD_PARAMETER, "The port is not in the discharge port country.");
            }
            if ((int) status(n)[0] != 0) {
                return Response.status(Response.BAD_PARAMETER, "A proforma invoice has already been requested.");
            }
            for (String f : new String[] {"buyername", "street", "city", "phone", "fax", "finaldestination", "price"}) {
                req.put(f, r.has(f) ? r.param(f).trim() : "");
            }
            req.put("isneedinspection", "1".equals(r.param("isneedinspection")) ? 1 : 0);
            req.put("moneycollectionsettlement", "1".equals(r.param("moneycollectionsettlement")) ? 1 : 0);
            n.put("pirequest", req);
            n.put("messagestatus", 50);
            String text = r.has("messagetext") ? r.param("messagetext").trim() : "";
            addMessage(d, n, "Request Proforma Invoice", text.isEmpty() ? "Please send the proforma invoice." : text);
        }
        return Response.ok();
    }

    /**
     * pi/get: the proforma invoice of one of the user's negotiations (piid = its purchaseid),
     * ism 1 with PayTrade, 2 without. Another's or one not issued: NOT_AVAILABLE with its text.
     */
    static Map<String, Object> piDetail(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        boolean paytrade = "1".equals(r.param("ism"));
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> n = null;
            for (Map<String, Object> x : d.negotiations) {
                if (Data.str(user, "memberid").equals(Data.str(x, "userid")) && pi(x) != null
                        && Data.str(x, "purchaseid").equals(r.param("piid"))) {
                    n = x;
                }
            }
            if (n == null) {
                return Response.status(NOT_AVAILABLE, "This proforma invoice is not available.");
            }
            Map<String, Object> pi = pi(n);
            Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(n, "itemid"));
            Map<String, Object> body = Data.byId(d.bodyStyles(), "id", Data.num(item, "bodystyleid"));
            Map<String, Object> port = Data.byId(Data.list(d.negotiationFile, "ports"), "id", Data.num(pi, "portid"));
            int total = Data.num(pi, "price") + Data.num(pi, "freight") + Data.num(pi, "inspection");
            m.put("ismoneycollection", Data.num(pi, "ismoneycollection"));
            m.put("pricerate", Data.num(pi, "pricerate"));
            m.put("servicecontactid", Data.num(n, "servicecontactid"));
            m.put("membercontactid", Data.num(n, "membercontactid"));
            m.put("itemid", Data.num(n, "itemid"));
            m.put("date", LocalDate.now().minusDays(Data.num(pi, "date")).format(DATE));
            m.put("countryportfrom", "Japan / " + Data.str(pi, "departureport"));
            m.put("countryportto", countryPort(d, Data.num(pi, "portid")));
            m.put("finaldestination", Data.str(pi, "finaldestination"));
            m.put("payment", paytrade ? "PayTrade (payment through the site)" : "T/T to the seller");
            m.put("moneyreceivedterm", dueDate(pi));
            m.put("stock1", vehicleName(d, item));
            m.put("photourl", Data.str(item, "image"));
            m.put("isptcaution", paytrade ? "0" : "1");
            m.put("complexyear", String.valueOf(Data.num(item, "modelyear")));
            m.put("complexfirstregistrationdate", String.valueOf(Data.num(item, "month")));
            m.put("complexodometer", String.format("%,d km", Data.num(item, "odometer")));
            m.put("displacement", String.format("%,d cc", Data.num(item, "displacement")));
            m.put("complexsteering", "Right");
            m.put("fuel", "");
            m.put("transmission", "");
            m.put("modelnumber", Data.str(item, "modelno"));
            m.put("itemcountry", "Japan");
            m.put("usernumber", Data.str(user, "memberid"));
            m.put("referenceno", "PI-" + Data.str(n, "purchaseid"));
            m.put("vin", Data.str(pi, "vin"));
            m.put("door", "");
            m.put("body", body == null ? "" : Data.str(body, "name"));
            m.put("body2", "");
            m.put("drivetype", Data.str(pi, "drivetype"));
            m.put("seat", Data.str(pi, "seat"));
            m.put("interiorcolor", Data.str(pi, "interior"));
            m.put("exteriorcolor", Data.str(pi, "color"));
            m.put("isnew2", "Used");
            m.put("options", "");
            m.put("isnew", "Used vehicle");
            m.put("incoterms", Data.str(pi, "incoterms"));
            m.put("departureport", Data.str(pi, "departureport"));
            m.put("tradecarviewid", Data.str(user, "memberid"));
            m.put("unit", "1");
            m.put("price", "US$" + String.format("%,d", Data.num(pi, "price")));
            m.put("stock2", Data.str(item, "modelno"));
            m.put("stock3", Data.str(pi, "vin"));
            m.put("inspection", Data.num(pi, "inspection") == 0 ? "-" : "US$" + String.format("%,d", Data.num(pi, "inspection")));
            m.put("otheritem1", "Freight");
            m.put("otherprice1", "US$" + String.format("%,d", Data.num(pi, "freight")));
            m.put("totalunit", "1");
            m.put("totalincoterms", Data.str(pi, "incoterms"));
            m.put("totaldepartureport", port == null ? "" : Data.str(port, "name"));
            m.put("totalprice", "US$" + String.format("%,d", total));
            m.put("salesagreement", "The buyer pays the total amount by the payment due date.");
            m.put("transfercomfirm", paytrade ? "" : "Confirm the seller's bank account before you transfer.");
            m.put("messagestatus", status(n)[0]);
            m.put("ismoneyreceivedterm", LocalDate.now().isAfter(LocalDate.parse(dueDate(pi), DATE)) ? 0 : 1);
        }
        return m;
    }

    // ------------------------------------------------------------------ documents destination

    /** fca/getaddress: the consignee, notify party and "others" addresses of an ordered negotiation. */
    static Map<String, Object> fcaAddress(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        Map<String, Object> m = Response.ok();
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            Map<String, Object> fca = n == null ? null : fca(n);
            if (fca == null) {
                return notYours();
            }
            for (Map.Entry<String, Object> e : fca.entrySet()) {
                if (!"sent".equals(e.getKey())) {
                    m.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return m;
    }

    /**
     * fca/sendaddress: where the documents go: consignee 1 (the consignee), 2 (the notify party,
     * when there is one) or 3 (the address sent: name, street, city, country and phone required).
     */
    static Map<String, Object> fcaSend(Request r, Data d) {
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Sessions.notLoggedIn();
        }
        String consignee = r.param("consignee");
        synchronized (d) {
            Map<String, Object> n = negotiation(r, d, user);
            Map<String, Object> fca = n == null ? null : fca(n);
            if (fca == null) {
                return notYours();
            }
            if ("2".equals(consignee) && (fca.get("notifyname") == null || Data.str(fca, "notifyname").isEmpty())) {
                return Response.status(Response.BAD_PARAMETER, "This transaction has no notify party.");
            }
            if ("3".equals(consignee)) {
                for (String f : new String[] {"name", "street", "city", "phone"}) {
                    if (!r.has(f) || r.param(f).trim().isEmpty()) {
                        return Response.status(Response.BAD_PARAMETER, f + " is required");
                    }
                }
                if (!r.has("country") || "0".equals(r.param("country"))) {
                    return Response.status(Response.BAD_PARAMETER, "country is required");
                }
                for (String f : new String[] {"name", "street", "city", "province", "zip", "country", "phone", "fax"}) {
                    fca.put("others" + f, r.has(f) ? r.param(f).trim() : "");
                }
            } else if (!"1".equals(consignee) && !"2".equals(consignee)) {
                return Response.status(Response.BAD_PARAMETER, "consignee must be 1, 2 or 3");
            }
            fca.put("consignee", consignee);
            fca.put("sent", true);
        }
        return Response.ok();
    }

    // ------------------------------------------------------------------ helpers

    /** The user's negotiation named by membercontactid (and servicecontactid when sent), or null. */
    private static Map<String, Object> negotiation(Request r, Data d, Map<String, Object> user) {
        for (Map<String, Object> n : d.negotiations) {
            if (Data.str(user, "memberid").equals(Data.str(n, "userid"))
                    && Data.str(n, "membercontactid").equals(r.param("membercontactid"))
                    && (!r.has("servicecontactid") || Data.str(n, "servicecontactid").equals(r.param("servicecontactid")))) {
                return n;
            }
        }
        return null;
    }

    private static Map<String, Object> notYours() {
        return Response.status(Response.BAD_PARAMETER, "This negotiation was not found.");
    }

    private static Object[] status(Map<String, Object> n) {
        int s = Data.num(n, "messagestatus");
        for (Object[] row : STATUSES) {
            if ((int) row[0] == s) {
                return row;
            }
        }
        return STATUSES[0];
    }

    /** The day of the last reply: daysago (negotiations.json) or date (offer/send, yyyy/MM/dd). */
    private static LocalDate date(Map<String, Object> n) {
        return n.get("daysago") != null ? LocalDate.now().minusDays(Data.num(n, "daysago")) : LocalDate.parse(Data.str(n, "date"), DATE);
    }

    /**
     * The thread, oldest first; each message gets its "date". An offer of offer/send starts with
     * its msg.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(Map<String, Object> n) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) n.get("messages");
        if (list == null) {
            list = new ArrayList<>();
            n.put("messages", list);
            if (n.get("msg") != null) {
                Map<String, Object> first = new LinkedHashMap<>();
                first.put("id", 6000000 + Data.num(n, "membercontactid") % 100000 * 10);
                first.put("from", "buyer");
                first.put("date", Data.str(n, "date") + " 00:00");
                first.put("subject", "Inquiry");
                first.put("text", Data.str(n, "msg"));
                first.put("seen", false);
                list.add(first);
            }
        }
        for (Map<String, Object> msg : list) {
            if (msg.get("date") == null) {
                msg.put("date", LocalDate.now().minusDays(Data.num(msg, "daysago")).format(DATE) + " " + Data.str(msg, "time"));
            }
        }
        return list;
    }

    /** Appends a message of the buyer (the next id of all threads) and dates the negotiation now. */
    private static Map<String, Object> addMessage(Data d, Map<String, Object> n, String subject, String text) {
        int id = 0;
        for (Map<String, Object> x : d.negotiations) {
            for (Map<String, Object> msg : messages(x)) {
                id = Math.max(id, Data.num(msg, "id"));
            }
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", id + 1);
        msg.put("from", "buyer");
        msg.put("date", LocalDate.now().format(DATE) + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        msg.put("subject", subject);
        msg.put("text", text);
        msg.put("seen", false);
        messages(n).add(msg);
        n.put("daysago", 0);
        return msg;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> pi(Map<String, Object> n) {
        return (Map<String, Object>) n.get("pi");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fca(Map<String, Object> n) {
        return (Map<String, Object>) n.get("fca");
    }

    private static String dueDate(Map<String, Object> pi) {
        return LocalDate.now().minusDays(Data.num(pi, "date")).plusDays(Data.num(pi, "duedays")).format(DATE);
    }

    private static String shopName(Data d, Map<String, Object> n) {
        Map<String, Object> shop = Data.byId(Data.list(d.shops, "shops"), "id", Data.num(n, "shopid"));
        return shop == null ? "" : Data.str(shop, "name");
    }

    /** "Country / Port" of a discharge port of negotiations.json, or "" for none. */
    static String countryPort(Data d, int portId) {
        Map<String, Object> port = Data.byId(Data.list(d.negotiationFile, "ports"), "id", portId);
        return port == null ? "" : Data.str(port, "countryname") + " / " + Data.str(port, "name");
    }

    /** The model year, maker and model of a stock item, as the proforma invoice and the invoice name it. */
    static String vehicleName(Data d, Map<String, Object> item) {
        Map<String, Object> maker = d.maker(Data.num(item, "makeid"));
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(item, "modelid"));
        return Data.num(item, "modelyear") + " " + Data.str(maker, "name") + " " + Data.str(model, "name");
    }

}
