/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * Orders, payment and invoices, from stubs/data/orders.json: "contacts" are a buyer's negotiations
 * that can be ordered (membercontactid, servicecontactid, memberid, itemid, the agreed price,
 * freight, inspection, the PayTrade fee rate in %, and "fill", the consignee the order form starts
 * with, "coupons" shown on its order page, /order/detail/, reached through AppToWeb); "purchases"
 * are the orders (purchaseid, membercontactid, invoiceno, branch, orderdate, step, the consignee,
 * shipping, a cancel request, the seller's change request).
 *   order/getbeforeorder  membercontactid: the amounts to wire, with and without the fee
 *   order/getorderfill    membercontactid: the consignee and the prices of OrderFragment
 *   order/send            checks the required fields, adds a purchase (step 2)
 *   order/get             the user's purchases (step; ordered in the datespan days up to startdate;
 *                         sort 1/2 date, 3/4 seller; pages) as NegotiationListBaseFragment reads them
 *   message/transfer      purchaseid, membercontactid, wiredate: step 3, the notice kept; the negotiation
 *                         moves to 400 (Payment Notification)
 *   message/arrive        purchaseid, membercontactid: step 8, the comment kept; the negotiation to 700
 *   transaction/get       purchaseid: payment and shipping status, the buttons it allows
 *   invoice/canceldelete  purchaseid: withdraws the cancel request
 *   invoice/get           purchaseid, branch (999: the latest): the invoice with the seller, the order's
 *                         consignee, notify party, route (the changed port once a change was sent),
 *                         the bank to wire to (orders.json "bank") and the item lines (car, inspection,
 *                         freight, PayTrade fee) that add up to the total; its signature image and .xls are
 *                         web pages (signature(), download()) reached through AppToWeb
 *   invoice/getdisplay    purchaseid, membercontactid: the invoice's buyer, port, final destination and
 *                         notify party to change, as changed if a change was sent
 *   invoice/change        every value the app sends (buyer, notify party, port, …), kept as a request
 *                         to the seller
 *   invoice/getchange     pimodifyrequestid: the seller's change request against the invoice
 *   invoice/cancelchange  pimodifyrequestid: drops that request
 * Each needs a login (4012) and answers only from the user's own contacts and purchases.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderCommands {

    /** An order for a contact already ordered (WebAPIUtils.callJsonStatusMessage closes the screen). */
    static final int ALREADY_ORDERED = 6003;
    /** The branch InvoiceDetailActivity asks for when it is given none: the invoice as it is now. */
    static final int LATEST_BRANCH = 999;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final String[] STEP_NAMES = {"", "", "Order Item", "Payment Notification", "", "", "Receive B/L copy", "", "Item received"};

    private OrderCommands() {
    }

    // ------------------------------------------------------------------ order

    static Map<String, Object> getBeforeOrder(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> c = contact(r, d, user);
            if (c == null) {
                return Response.status(Response.BAD_PARAMETER, "No such negotiation.");
            }
            if (purchaseOf(d, Data.num(c, "membercontactid")) != null) {
                return Response.status(ALREADY_ORDERED, "This item has already been ordered.");
            }
            Map<String, Object> m = Response.ok();
            m.put("totalpricefee", usd(base(c) + fee(c)));
            m.put("totalpricenonfee", usd(base(c)));
            m.put("moneyreceivedterm", Data.str(c, "moneyreceivedterm"));
            m.put("pricerate", Data.num(c, "pricerate"));
            return m;
        }
    }

    static Map<String, Object> getOrderFill(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> c = contact(r, d, user);
            if (c == null) {
                return Response.status(Response.BAD_PARAMETER, "No such negotiation.");
            }
            Map<String, Object> m = Response.ok();
            m.putAll(map(c, "fill"));
            m.put("isoldpi", 1);
            m.put("iscicseller", Data.num(c, "iscicseller"));
            m.put("incoterms", Data.num(c, "incoterms"));
            m.put("isfca", 0);
            int price = Data.num(c, "price") + Data.num(c, "freight") + Data.num(c, "inspection");
            int lpc = Math.round(price / 100f);
            m.put("withptprice", usd(price));
            m.put("withptpsc", usd(fee(c)));
            m.put("withpttotalprice", usd(price + fee(c)));
            m.put("withoutptprice", usd(price));
            m.put("withoutpttotalprice", usd(price));
            m.put("ptkusdprice", usd(price));
            m.put("ptkusdpsc", usd(fee(c)));
            m.put("ptkusdlpc", usd(lpc));
            m.put("ptkusdtotalprice", usd(price + fee(c) + lpc));
            m.put("ptkkesprice", kes(price));
            m.put("ptkkespsc", kes(fee(c)));
            m.put("ptkkeslpc", kes(lpc));
            m.put("ptkkestotalprice", kes(price + fee(c) + lpc));
            return m;
        }
    }

    static Map<String, Object> send(Request r, Data d) {
        for (String key : new String[] {"consigneename", "country", "city", "street", "phone", "notifyparty"}) {
            if (!r.has(key)) {
                return Response.status(Response.BAD_PARAMETER, key + " is required.");
            }
        }
        boolean extraNotify = !"1".equals(r.param("notifyparty")) && !"2".equals(r.param("notifyparty"));
        if (extraNotify) {
            for (String key : new String[] {"notifyname", "notifycountry", "notifystreet", "notifycity", "notifyphone"}) {
                if (!r.has(key)) {
                    return Response.status(Response.BAD_PARAMETER, key + " is required.");
                }
            }
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> c = contact(r, d, user);
            if (c == null || Data.num(c, "servicecontactid") != intParam(r, "servicecontactid")) {
                return Response.status(Response.BAD_PARAMETER, "No such negotiation.");
            }
            if (purchaseOf(d, Data.num(c, "membercontactid")) != null) {
                return Response.status(ALREADY_ORDERED, "This item has already been ordered.");
            }
            Map<String, Object> consignee = new LinkedHashMap<>();
            for (String key : new String[] {"transfername", "consigneename", "country", "street", "city", "province", "zip",
                    "phone", "fax", "dischargeportid", "dischargeportcountry", "finaldestination", "finaldestinationcountry",
                    "notifyparty", "istcvcheck", "notifyname", "notifycountry", "notifystreet", "notifycity", "notifyprovince",
                    "notifyzip", "notifyphone", "notifyfax", "localtradeid"}) {
                if (r.param(key) != null) {
                    consignee.put(key, r.param(key));
                }
            }
            boolean settlement = "1".equals(r.param("moneycollectionsettlement"));
            int id = 0;
            int invoiceNo = 0;
            for (Map<String, Object> p : purchases(d)) {
                id = Math.max(id, Data.num(p, "purchaseid"));
                invoiceNo = Math.max(invoiceNo, Data.num(p, "invoiceno"));
            }
            // the negotiation's proforma invoice names the purchase; it is ordered now
            Map<String, Object> n = Data.byId(d.negotiations, "membercontactid", Data.num(c, "membercontactid"));
            id = n != null && Data.num(n, "purchaseid") > 0 ? Data.num(n, "purchaseid") : id + 1;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("purchaseid", id);
            p.put("membercontactid", Data.num(c, "membercontactid"));
            p.put("invoiceno", invoiceNo + 1);
            if (n != null) {
                n.put("messagestatus", 200);
                n.put("invoiceno", invoiceNo + 1);
            }
            p.put("branch", 1);
            p.put("orderdate", LocalDate.now().format(DATE));
            p.put("step", 2);
            p.put("moneycollectionsettlement", settlement ? 1 : 0);
            p.put("total", base(c) + (settlement ? fee(c) : 0));
            p.put("consignee", consignee);
            purchases(d).add(p);
            Map<String, Object> m = Response.ok();
            m.put("purchaseid", id);
            return m;
        }
    }

    static Map<String, Object> list(Request r, Data d) {
        int page;
        int size;
        int step;
        int sort;
        int span;
        try {
            page = r.intParam("pageindex", 1);
            size = r.intParam("pagesize", 20);
            step = r.intParam("step", 0);
            sort = r.intParam("sort", 2);
            span = r.intParam("datespan", 0);
        } catch (NumberFormatException e) {
            return Response.status(Response.BAD_PARAMETER, "a number was expected: " + e.getMessage());
        }
        if (page < 1 || size < 1) {
            return Response.status(Response.BAD_PARAMETER, "pageindex and pagesize must be 1 or more");
        }
        String until = r.has("startdate") ? r.param("startdate") : "9999/99/99";
        String from;
        try {
            from = !r.has("startdate") || span == 0 ? ""
                    : LocalDate.parse(until, DATE).minusDays(span).format(DATE);
        } catch (java.time.format.DateTimeParseException e) {
            return Response.status(Response.BAD_PARAMETER, "startdate must be yyyy/MM/dd");
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : purchases(d)) {
                Map<String, Object> c = contactOf(d, user, Data.num(p, "membercontactid"));
                String date = Data.str(p, "orderdate");
                if (c != null && (step == 0 || Data.num(p, "step") == step)
                        && date.compareTo(until) <= 0 && date.compareTo(from) > 0) {
                    rows.add(row(d, c, p));
                }
            }
            Comparator<Map<String, Object>> by = sort == 3 || sort == 4
                    ? Comparator.comparing(m -> Data.str(m, "name")) : Comparator.comparing(m -> Data.str(m, "replydate"));
            rows.sort(sort == 2 || sort == 4 ? by.reversed() : by);
            Map<String, Object> m = Response.ok();
            m.put("count", rows.size());
            m.put("items", rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
            return m;
        }
    }

    private static Map<String, Object> row(Data d, Map<String, Object> c, Map<String, Object> p) {
        Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(c, "itemid"));
        Map<String, Object> maker = d.maker(Data.num(item, "makeid"));
        Map<String, Object> model = Data.byId(d.models(), "id", Data.num(item, "modelid"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("itemid", Data.num(item, "itemid"));
        m.put("imageurl", Data.str(item, "image"));
        m.put("imageflag", "");
        m.put("modelyear", Data.num(item, "modelyear"));
        m.put("make", maker == null ? "" : Data.str(maker, "name"));
        m.put("model", model == null ? "" : Data.str(model, "name"));
        m.put("price", usd(Data.num(p, "total")));
        m.put("odometer", NumberFormat.getIntegerInstance(Locale.US).format(Data.num(item, "odometer")) + " km");
        m.put("replydate", Data.str(p, "orderdate"));
        m.put("statuscode", Data.num(p, "step"));
        m.put("name", Data.str(item, "shopname"));
        m.put("statusname", STEP_NAMES[Data.num(p, "step")]);
        m.put("membercontactid", Data.num(c, "membercontactid"));
        m.put("servicecontactid", Data.num(c, "servicecontactid"));
        m.put("unreadflg", 0);
        m.put("invoiceno", Data.num(p, "invoiceno"));
        m.put("branchno", Data.num(p, "branch"));
        return m;
    }

    // ------------------------------------------------------------------ messages

    static Map<String, Object> transfer(Request r, Data d) {
        if (!r.has("wiredate")) {
            return Response.status(Response.BAD_PARAMETER, "Please enter the transfer date.");
        }
        return message(r, d, 2, 3, "wire", r.param("wiredate") + " " + (r.has("name") ? r.param("name") : ""));
    }

    static Map<String, Object> arrive(Request r, Data d) {
        return message(r, d, 6, 8, "arrival", LocalDate.now().format(DATE));
    }

    /** A notice about a purchase in step from: it moves to step to and keeps the notice. */
    private static Map<String, Object> message(Request r, Data d, int from, int to, String key, String what) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            if (p == null || Data.num(p, "membercontactid") != intParam(r, "membercontactid")) {
                return Response.status(Response.BAD_PARAMETER, "No such order.");
            }
            if (Data.num(p, "step") != from) {
                return Response.status(Response.SHOWN_ERROR, "This notice does not apply to the order now.");
            }
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("detail", what);
            notice.put("comment", r.param("comment"));
            if (r.files.containsKey("file")) {
                notice.put("file", r.files.get("file").fileName);
            }
            p.put(key, notice);
            p.put("step", to);
            Map<String, Object> n = Data.byId(d.negotiations, "membercontactid", Data.num(p, "membercontactid"));
            if (n != null && to == 3) {
                n.put("messagestatus", 400); // payment notified
            }
            if (n != null && to == 8) {
                n.put("messagestatus", 700); // received
            }
            return Response.ok();
        }
    }

    // ------------------------------------------------------------------ transaction and invoice

    static Map<String, Object> transaction(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            if (p == null) {
                return Response.status(Response.BAD_PARAMETER, "No such order.");
            }
            Map<String, Object> c = contactOf(d, user, Data.num(p, "membercontactid"));
            int step = Data.num(p, "step");
            boolean cancelRequested = Boolean.TRUE.equals(p.get("cancelrequested"));
            boolean changeRequested = p.containsKey("buyerchange");
            Map<String, Object> m = Response.ok();
            m.put("HeaderMessage", cancelRequested ? "You have asked to cancel this order."
                    : changeRequested ? "Your invoice change request has been sent to the seller."
                    : step == 2 ? "Please wire the amount by the due date." : "Thank you for your payment.");
            m.put("InvoiceNo", Data.num(p, "invoiceno") + "-" + Data.num(p, "branch"));
            m.put("OrderDate", Data.str(p, "orderdate"));
            m.put("Amount", usd(Data.num(p, "total")));
            if (step == 2) {
                m.put("WireTransferAmount", usd(Data.num(p, "total")));
                m.put("PaymentDueDate", Data.str(c, "moneyreceivedterm"));
                m.put("SupportStatus", "Waiting for payment");
            } else {
                m.put("SupportStatus", step == 3 ? "Checking the payment" : "Paid");
            }
            if (p.get("paiddate") != null) {
                m.put("PaidDate", Data.str(p, "paiddate"));
            }
            Map<String, Object> s = map(p, "shipping");
            if (!s.isEmpty()) {
                m.put("VesselName", s.get("vessel"));
                m.put("ETD", s.get("etd"));
                m.put("ETA", s.get("eta"));
                m.put("VoyageNo", s.get("voyage"));
                m.put("ShippingCompany", s.get("company"));
                m.put("BookingNo", s.get("booking"));
                m.put("BLCopySendDate", s.get("blsent"));
                m.put("CourierCompany", s.get("courier"));
                m.put("TrackingNo", s.get("tracking"));
            }
            boolean open = step == 2 && !cancelRequested;
            m.put("IsCancelButton", open ? 1 : 0);
            if (open) {
                m.put("CancelURL", "https://www.carsite.example/smartapp/invoicecancel.aspx?purchaseid=" + Data.num(p, "purchaseid"));
            }
            m.put("IsCancelDeleteButton", cancelRequested ? 1 : 0);
            m.put("EnableChangeInvoice", open && !changeRequested ? 1 : 0);
            return m;
        }
    }

    static Map<String, Object> cancelDelete(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            if (p == null) {
                return Response.status(Response.BAD_PARAMETER, "No such order.");
            }
            if (p.remove("cancelrequested") == null) {
                return Response.status(Response.SHOWN_ERROR, "This order has no cancel request.");
            }
            return Response.ok();
        }
    }

    static Map<String, Object> invoice(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            int branch = intParam(r, "branch");
            if (p == null || branch != LATEST_BRANCH && branch != Data.num(p, "branch")) {
                return Response.status(Response.BAD_PARAMETER, "No such invoice.");
            }
            Map<String, Object> c = contactOf(d, user, Data.num(p, "membercontactid"));
            Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(c, "itemid"));
            Map<String, Object> k = map(p, "consignee");
            Map<String, Object> shop = Data.byId(Data.list(d.shops, "shops"), "id", Data.num(item, "shopid"));
            Map<String, Object> pi = map(Data.byId(d.negotiations, "membercontactid", Data.num(c, "membercontactid")), "pi");
            Map<String, Object> changed = map(p, "buyerchange");
            Object port = current(changed, k, map(c, "fill"), "dischargeportid", "dischargeportid");
            Map<String, Object> s = map(p, "shipping");
            int id = Data.num(p, "purchaseid");
            Map<String, Object> m = Response.ok();
            m.put("invoiceno", Data.num(p, "invoiceno") + "-" + Data.num(p, "branch"));
            m.put("date", Data.str(p, "orderdate"));
            m.put("companyname", Data.str(item, "shopname"));
            m.put("street", Data.str(shop, "address"));
            m.put("address", Data.str(shop, "country"));
            m.put("tel", Data.str(shop, "tel"));
            m.put("fax", Data.str(shop, "fax"));
            m.put("countryportfrom", "Japan / " + Data.str(pi, "departureport"));
            m.put("countryportto", NegotiationCommands.countryPort(d, port == null ? Data.num(pi, "portid") : Integer.parseInt(String.valueOf(port))));
            m.put("vesselname", Data.str(s, "vessel", ""));
            m.put("departuredate", Data.str(s, "etd", ""));
            m.putAll(map(d.orders, "bank"));
            m.put("payment", "T/T in advance");
            m.put("moneyreceivedterm", Data.str(c, "moneyreceivedterm"));
            m.put("buyercompanyname", k.get("consigneename"));
            m.put("buyerstreet", k.get("street"));
            m.put("buyeradress", k.get("city") + ", " + k.get("province") + " " + k.get("zip"));
            m.put("buyertel", k.get("phone"));
            m.put("buyerfax", k.get("fax"));
            m.put("finaldestination", k.get("finaldestination"));
            m.put("notifypartyissameasconsignee", "2".equals(String.valueOf(k.get("notifyparty"))) ? 1 : 0);
            m.put("notifypartycompanyname", Data.str(k, "notifyname", ""));
            m.put("notifypartystreet", Data.str(k, "notifystreet", ""));
            m.put("notifypartyaddress", line(Data.str(k, "notifycity", ""), (Data.str(k, "notifyprovince", "") + " " + Data.str(k, "notifyzip", "")).trim()));
            m.put("notifypartytel", Data.str(k, "notifyphone", ""));
            m.put("notifypartyfax", Data.str(k, "notifyfax", ""));
            m.put("notifypartyemail", Data.str(k, "notifyemail", ""));
            m.put("incoterms", Data.str(pi, "incoterms"));
            m.put("departureport", Data.str(pi, "departureport"));
            m.put("tradecarviewid", String.valueOf(Data.num(item, "itemid")));
            m.put("stock1", NegotiationCommands.vehicleName(d, item));
            m.put("stock2", Data.str(item, "modelno"));
            m.put("stock3", Data.str(pi, "vin"));
            m.put("unit", "1");
            m.put("price", usd(Data.num(c, "price")));
            m.put("inspection", Data.num(c, "inspection") == 0 ? "-" : usd(Data.num(c, "inspection")));
            m.put("otheritem1", "Freight");
            m.put("otherprice1", usd(Data.num(c, "freight")));
            m.put("moneycollectionfee", Data.num(p, "moneycollectionsettlement") == 1 ? usd(fee(c)) : "");
            m.put("totalprice", usd(Data.num(p, "total")));
            m.put("signature", "Seller's signature");
            m.put("signatureimageurl", "/smartapp/invoicesignature.aspx?purchaseid=" + id);
            m.put("invoicedownloadurl", "https://www.carsite.example/smartapp/invoicedownload.aspx?purchaseid=" + id);
            m.put("isoldpi", 1);
            return m;
        }
    }

    /**
     * The seller's signature on an invoice: a placeholder PNG, for a purchase of the data. Sent as
     * application/octet-stream: HttpRequest.loadBinary reads URLConnection.getContent() as an
     * InputStream, which Android gives for any type but the JDK only for a type it has no image
     * handler for.
     */
    static Response signature(Request r, Data d) throws java.io.IOException {
        synchronized (d) {
            if (Data.byId(purchases(d), "purchaseid", intParam(r, "purchaseid")) == null) {
                return Response.notFound(r.path);
            }
        }
        return Response.bytes("application/octet-stream", WebPages.placeholderPng(120, 40, "signature" + r.param("purchaseid")));
    }

    /** The invoice as a spreadsheet (tab-separated text served as .xls). */
    static Response download(Request r, Data d) {
        Map<String, Object> p;
        synchronized (d) {
            p = Data.byId(purchases(d), "purchaseid", intParam(r, "purchaseid"));
            if (p == null) {
                return Response.notFound(r.path);
            }
            p = Json.parseObject(Json.write(p));
        }
        String text = "Invoice No.\t" + Data.num(p, "invoiceno") + "-" + Data.num(p, "branch") + "\r\n"
                + "Date\t" + Data.str(p, "orderdate") + "\r\n"
                + "Consignee\t" + map(p, "consignee").get("consigneename") + "\r\n"
                + "Total\t" + usd(Data.num(p, "total")) + "\r\n";
        return Response.bytes("application/vnd.ms-excel", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The cancel procedure's page (InvoiceCancelWebViewActivity). */
    static Response cancelPage(Request r, Data d) {
        Map<String, Object> p;
        synchronized (d) {
            p = Data.byId(purchases(d), "purchaseid", intParam(r, "purchaseid"));
            if (p == null) {
                return Response.notFound(r.path);
            }
        }
        String html = "<html><body><h1>Cancel invoice No." + Data.num(p, "invoiceno") + "</h1>"
                + "<p>Please tell us why you would like to cancel this order.</p></body></html>";
        return Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The order page of a contact (url_order_detail, /order/detail/?membercontactid=): its coupons. */
    static Response detailPage(Request r, Data d) {
        StringBuilder html = new StringBuilder("<html><body><h1>Order detail</h1>");
        synchronized (d) {
            Map<String, Object> c = Data.byId(contacts(d), "membercontactid", intParam(r, "membercontactid"));
            if (c == null) {
                return Response.notFound(r.path);
            }
            html.append("<h2>Coupons</h2>");
            for (Map<String, Object> coupon : Data.list(c, "coupons")) {
                html.append("<p>").append(Data.str(coupon, "text")).append("</p>");
            }
        }
        return Response.bytes("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ invoice changes

    static final String[][] DISPLAY = {{"buyercompanyname", "consigneename"}, {"buyerstreet", "street"},
        {"buyercity", "city"}, {"buyerprovince", "province"}, {"buyerzip", "zip"}, {"buyercountry", "country"},
        {"buyerphone", "phone"}, {"buyerfax", "fax"}};
    /**
     * getdisplay's other values: its key, the key invoice/change sends the change under, the
     * order's key (the purchase's consignee, else the negotiation's order form) and the value
     * when none of them has one.
     */
    static final String[][] DISPLAY_ORDER = {{"buyerdischargeportcountry", "dischargeportcountry", "dischargeportcountry", "0"},
        {"buyerdischargeportid", "dischargeportid", "dischargeportid", "0"}, {"istcvcheck", "istcvcheck", "istcvcheck", "0"},
        {"finaldiscountry", "finaldestinationcountry", "finaldestinationcountry", "0"},
        {"finaldis", "finaldestination", "finaldestination", ""}, {"localtradeid", "localtradeid", "localtradeid", "0"},
        {"inspection", "inspectionid", "inspection", "0"}, {"isnotify", "isnotify", "notifyparty", "0"},
        {"notifyname", "notifyname", "notifyname", ""}, {"notifystreet", "notifystreet", "notifystreet", ""},
        {"notifycity", "notifycity", "notifycity", ""}, {"notifyprovince", "notifyprovince", "notifyprovince", ""},
        {"notifyzip", "notifyzip", "notifyzip", ""}, {"notifycountry", "notifycountry", "notifycountry", "0"},
        {"notifyphone", "notifyphone", "notifyphone", ""}, {"notifyfax", "notifyfax", "notifyfax", ""}};
    /** What invoice/change keeps of the request (WebAPIUtils.getSendInvoiceChange), under the request's keys. */
    static final String[] CHANGE_KEYS = {"buyercompanyname", "buyerstreet", "buyercity", "buyerprovince", "buyerzip",
        "buyercountry", "buyerphone", "buyerfax", "isnotify", "notifyname", "notifystreet", "notifycity", "notifyprovince",
        "notifyzip", "notifycountry", "notifyphone", "notifyfax", "dischargeportid", "dischargeportcountry",
        "finaldestination", "finaldestinationcountry", "inspectionid", "istcvcheck", "chassisno", "odometer",
        "displacement", "fueltypeid", "exteriorcolorid", "bodystyleid1", "bodystyleid2", "steeringid", "door",
        "numberofpassengers", "drivetypeid", "transmissionid", "localtradeid", "country", "buyerid", "sellerid",
        "message", "ismoneycollection", "isfca"};

    static Map<String, Object> getDisplay(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            if (p == null || Data.num(p, "membercontactid") != intParam(r, "membercontactid")) {
                return Response.status(Response.BAD_PARAMETER, "No such order.");
            }
            Map<String, Object> c = contactOf(d, user, Data.num(p, "membercontactid"));
            Map<String, Object> item = Data.byId(d.stockItems(), "itemid", Data.num(c, "itemid"));
            Map<String, Object> k = map(p, "consignee");
            Map<String, Object> changed = map(p, "buyerchange");
            Map<String, Object> m = Response.ok();
            for (String[] f : DISPLAY) {
                Object v = changed.containsKey(f[0]) ? changed.get(f[0]) : k.get(f[1]);
                m.put(f[0], v == null ? "" : String.valueOf(v));
                m.put(f[0] + "_i", 1);
            }
            m.put("buyercountry_i", 1);
            Map<String, Object> fill = map(c, "fill");
            for (String[] f : DISPLAY_ORDER) {
                Object v = current(changed, k, fill, f[1], f[2]);
                m.put(f[0], v == null || String.valueOf(v).isEmpty() ? f[3] : String.valueOf(v));
            }
            m.put("ismoneycollection", changed.containsKey("ismoneycollection") ? String.valueOf(changed.get("ismoneycollection"))
                    : String.valueOf(Data.num(p, "moneycollectionsettlement")));
            m.put("chassisno", Data.str(item, "chassisno"));
            for (String[] f : new String[][] {{"odometer", "odometer"}, {"displacement", "displacement"},
                    {"fueltypeid", "fueltypeid"}, {"exteriorcolorid", "colorid"}, {"bodystyleid1", "bodystyleid"},
                    {"steeringid", "steeringid"}, {"door", "door"}, {"numberofpassengers", "passengers"},
                    {"drivetypeid", "driveid"}, {"transmissionid", "transmissionid"}}) {
                m.put(f[0], Data.num(item, f[1]));
            }
            m.put("bodystyleid2", 0);
            m.put("buyerid", Data.num(user, "memberid"));
            m.put("sellerid", Data.num(item, "shopid"));
            m.put("pricerate", Data.num(c, "pricerate"));
            for (String f : new String[] {"notifyradio", "notifyname", "notifystreet", "notifycity", "notifyprovince",
                    "notifyzip", "notifycountry", "notifyphone", "notifyfax"}) {
                m.put(f + "_i", 1);
            }
            m.put("buyerfinaldes_i", 0);
            m.put("buyerportcountry_i", 1);
            m.put("buyerport_i", 1);
            for (String f : new String[] {"buyerfinaldescountry", "localtrade",
                    "inspection", "paytrade", "tcvcheck"}) {
                m.put(f + "_i", 2);
            }
            m.put("applyflg", changed.isEmpty() ? 0 : 1);
            m.put("isfca", 0);
            return m;
        }
    }

    static Map<String, Object> change(Request r, Data d) {
        for (String key : new String[] {"buyercompanyname", "buyerstreet", "buyercity"}) {
            if (!r.has(key)) {
                return Response.status(Response.BAD_PARAMETER, key + " is required.");
            }
        }
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = purchase(r, d, user);
            Map<String, Object> c = p == null ? null : contactOf(d, user, Data.num(p, "membercontactid"));
            if (c == null || Data.num(c, "membercontactid") != intParam(r, "membercontactid")
                    || Data.num(c, "servicecontactid") != intParam(r, "servicecontactid")) {
                return Response.status(Response.BAD_PARAMETER, "No such order.");
            }
            if (Data.num(p, "step") != 2 || p.containsKey("buyerchange")) {
                return Response.status(Response.SHOWN_ERROR, "This invoice can no longer be changed.");
            }
            Map<String, Object> changed = new LinkedHashMap<>();
            for (String key : CHANGE_KEYS) {
                if (r.param(key) != null) {
                    changed.put(key, r.param(key));
                }
            }
            p.put("buyerchange", changed);
            return Response.ok();
        }
    }

    /**
     * The seller's change request: the invoice's values, those the request changes (orders.json
     * "changerequest", under the answer's keys) replaced and marked dif = 1.
     */
    static Map<String, Object> getChange(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = changeRequest(r, d, user);
            if (p == null) {
                return Response.status(Response.BAD_PARAMETER, "No such change request.");
            }
            Map<String, Object> k = map(p, "consignee");
            Map<String, Object> fill = map(contactOf(d, user, Data.num(p, "membercontactid")), "fill");
            Map<String, Object> req = map(p, "changerequest");
            Map<String, Object> m = Response.ok();
            String[][] fields = {{"buyercompany", "consigneename"}, {"buyerstreetaddress", "street"}, {"buyercity", "city"},
                {"buyerprovince", "province"}, {"buyerzip", "zip"}, {"buyercountry", "country"}, {"buyertel", "phone"},
                {"buyerfax", "fax"}, {"notifyparty", "notifyparty"}, {"notifycompanyname", "notifyname"},
                {"notifystreet", "notifystreet"}, {"notifycity", "notifycity"}, {"notifyprovince", "notifyprovince"},
                {"notifyzip", "notifyzip"}, {"notifycountry", "notifycountry"}, {"notifytel", "notifyphone"},
                {"notifyfax", "notifyfax"}, {"portofdischarge", "dischargeportid"},
                {"portofdischargecountry", "dischargeportcountry"}, {"finaldestination", "finaldestination"},
                {"finaldestinationcountry", "finaldestinationcountry"}, {"inspection", "inspection"},
                {"ismoneycollection", "moneycollectionsettlement"}, {"istcvcheck", "istcvcheck"}, {"islocaltrade", "localtradeid"}};
            for (String[] f : fields) {
                Object now = k.containsKey(f[1]) ? k.get(f[1]) : fill.containsKey(f[1]) ? fill.get(f[1]) : p.get(f[1]);
                if (now == null) {
                    now = f[1].equals("inspection") ? "None" : f[1].endsWith("country") || f[1].endsWith("id") ? "0" : "";
                }
                boolean dif = req.containsKey(f[0]);
                m.put(f[0], String.valueOf(dif ? req.get(f[0]) : now));
                m.put("dif" + f[0], dif ? 1 : 0);
                m.put(f[0] + "_i", 1);
            }
            m.put("iscomplete", 0);
            return m;
        }
    }

    static Map<String, Object> cancelChange(Request r, Data d) {
        synchronized (d) {
            Map<String, Object> user = Sessions.user(r, d);
            if (user == null) {
                return Sessions.notLoggedIn();
            }
            Map<String, Object> p = changeRequest(r, d, user);
            if (p == null) {
                return Response.status(Response.BAD_PARAMETER, "No such change request.");
            }
            p.remove("changerequest");
            return Response.ok();
        }
    }

    // ------------------------------------------------------------------ helpers

    static List<Map<String, Object>> contacts(Data d) {
        return Data.list(d.orders, "contacts");
    }

    static List<Map<String, Object>> purchases(Data d) {
        return Data.list(d.orders, "purchases");
    }

    /** The user's contact of the request's membercontactid, or null. */
    private static Map<String, Object> contact(Request r, Data d, Map<String, Object> user) {
        return contactOf(d, user, intParam(r, "membercontactid"));
    }

    private static Map<String, Object> contactOf(Data d, Map<String, Object> user, int memberContactId) {
        Map<String, Object> c = Data.byId(contacts(d), "membercontactid", memberContactId);
        return c != null && Data.num(c, "memberid") == Data.num(user, "memberid") ? c : null;
    }

    private static Map<String, Object> purchaseOf(Data d, int memberContactId) {
        return Data.byId(purchases(d), "membercontactid", memberContactId);
    }

    /** The user's purchase of the request's purchaseid, or null. */
    private static Map<String, Object> purchase(Request r, Data d, Map<String, Object> user) {
        Map<String, Object> p = Data.byId(purchases(d), "purchaseid", intParam(r, "purchaseid"));
        return p != null && contactOf(d, user, Data.num(p, "membercontactid")) != null ? p : null;
    }

    /** The user's purchase with the seller's change request of the request's pimodifyrequestid, or null. */
    private static Map<String, Object> changeRequest(Request r, Data d, Map<String, Object> user) {
        int id = intParam(r, "pimodifyrequestid");
        for (Map<String, Object> p : purchases(d)) {
            Map<String, Object> req = map(p, "changerequest");
            if (!req.isEmpty() && Data.num(req, "pimodifyrequestid") == id
                    && contactOf(d, user, Data.num(p, "membercontactid")) != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * A value of the order as it is now: as the sent invoice change has it (under changeKey), else
     * the purchase's consignee, else the negotiation's order form (under orderKey).
     */
    private static Object current(Map<String, Object> changed, Map<String, Object> consignee, Map<String, Object> fill,
            String changeKey, String orderKey) {
        return changed.containsKey(changeKey) ? changed.get(changeKey)
                : consignee.containsKey(orderKey) ? consignee.get(orderKey) : fill.get(orderKey);
    }

    /** Price, freight and inspection in US$. */
    private static int base(Map<String, Object> c) {
        return Data.num(c, "price") + Data.num(c, "freight") + Data.num(c, "inspection");
    }

    /** The PayTrade fee: feerate % of the price. */
    private static int fee(Map<String, Object> c) {
        return Math.round(Data.num(c, "price") * Data.num(c, "feerate") / 100f);
    }

    private static String usd(int amount) {
        return "US$" + NumberFormat.getIntegerInstance(Locale.US).format(amount);
    }

    private static String kes(int usd) {
        return "KES " + NumberFormat.getIntegerInstance(Locale.US).format(usd * 129L);
    }

    private static int intParam(Request r, String name) {
        try {
            return r.intParam(name, 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The parts that are not empty, joined by ", ". */
    private static String line(String... parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                kept.add(part);
            }
        }
        return String.join(", ", kept);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }
}
