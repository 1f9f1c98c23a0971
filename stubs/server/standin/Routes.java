/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * The one place where every command, ID site page and web page of the stand-in is registered.
 */
package standin;

final class Routes {

    private Routes() {
    }

    static void registerAll(StandInServer s) {
        // get.aspx commands (the "cmd" field)
        s.command("common/getguid", MasterCommands::getGuid);
        s.command("master/make", MasterCommands::make);
        s.command("master/model", MasterCommands::model);
        s.command("master/bodystyle", MasterCommands::bodyStyle);
        s.command("master/logistics", MasterCommands::logistics);
        s.command("stock/get", StockCommands::get);
        s.command("stock/getdetail", DetailCommands::getDetail);
        s.command("shop/detail", DetailCommands::shopDetail);
        s.command("shop/stockmenu", DetailCommands::shopStockMenu);
        s.command("shop/reviews", DetailCommands::shopReviews);
        s.command("offer/send", DetailCommands::sendOffer);
        s.command("newsletter/update", AccountCommands::newsletter);
        s.command("bank/getdetail", AccountCommands::bankDetail);
        s.command("bank/send", AccountCommands::bankSend);
        s.command("push/update", AccountCommands::pushUpdate);
        s.command("favorite/get", FavoriteCommands::get);
        s.command("favorite/send", FavoriteCommands::send);
        s.command("favorite/delete", FavoriteCommands::delete);
        s.command("master/chassisnumberreq", RequestCarCommands::chassisNumbers);
        s.command("requestcar/getcount", RequestCarCommands::count);
        s.command("requestcar/send", RequestCarCommands::send);
        s.command("requestcar/get", RequestCarCommands::get);
        s.command("requestcar/getdetail", RequestCarCommands::getDetail);
        s.command("order/getbeforeorder", OrderCommands::getBeforeOrder);
        s.command("order/getorderfill", OrderCommands::getOrderFill);
        s.command("order/send", OrderCommands::send);
        s.command("order/get", OrderCommands::list);
        s.command("message/transfer", OrderCommands::transfer);
        s.command("message/arrive", OrderCommands::arrive);
        s.command("transaction/get", OrderCommands::transaction);
        s.command("invoice/canceldelete", OrderCommands::cancelDelete);
        s.command("invoice/get", OrderCommands::invoice);
        s.command("invoice/getdisplay", OrderCommands::getDisplay);
        s.command("invoice/change", OrderCommands::change);
        s.command("invoice/getchange", OrderCommands::getChange);
        s.command("invoice/cancelchange", OrderCommands::cancelChange);
        s.command("important/get", NotificationCommands::importantGet);
        s.command("common/getunreadcount", NotificationCommands::unreadCount);
        s.command("campaignnotification/campaignnotificationlist", NotificationCommands::campaignList);
        s.command("campaignnotification/campaignnotificationdetail", NotificationCommands::campaignDetail);
        s.command("common/getnecessaryids", NotificationCommands::necessaryIds);
        s.command("negotiation/get", NegotiationCommands::list);
        s.command("message/getheader", NegotiationCommands::header);
        s.command("message/get", NegotiationCommands::messages);
        s.command("message/getdifference", NegotiationCommands::olderMessages);
        s.command("message/send", NegotiationCommands::send);
        s.command("invoice/acceptcancelinvoice", NegotiationCommands::answerCancel);
        s.command("offer/getpifill", NegotiationCommands::piFill);
        s.command("offer/requestpi", NegotiationCommands::requestPi);
        s.command("pi/get", NegotiationCommands::piDetail);
        s.command("fca/getaddress", NegotiationCommands::fcaAddress);
        s.command("fca/sendaddress", NegotiationCommands::fcaSend);

        // ID site pages: s.idPage("auth", ...) for https://id.carsite.example/api/auth.aspx
        s.idPage("auth", AccountCommands::auth);
        s.idPage("newbyemail", AccountCommands::newByEmail);
        s.idPage("newbyemaildecode", AccountCommands::newByEmailDecode);
        s.idPage("newbyemailregist", AccountCommands::newByEmailRegist);
        s.idPage("info", AccountCommands::info);
        s.idPage("changemember", AccountCommands::changeMember);
        s.idPage("changeemail", AccountCommands::changeEmail);
        s.idPage("trade/changepassword", AccountCommands::changePassword);

        // web pages
        s.page("www", "/smartapp/apptoweb.aspx", true, WebPages::appToWeb);
        s.page("www", "/smartapp/invoicesignature.aspx", false, OrderCommands::signature);
        s.page("www", "/smartapp/invoicedownload.aspx", false, OrderCommands::download);
        s.page("www", "/smartapp/invoicecancel.aspx", false, OrderCommands::cancelPage);
        s.page("www", "/order/detail/", false, OrderCommands::detailPage);
        s.page("www", "/files/", false, NegotiationCommands::file);
        s.page("www", "/terms/", false, WebPages::terms);
        s.page("www", "/help/", false, WebPages::help);
        s.page("img", "/", false, WebPages::image);
        s.page("img", "/detail/", false, DetailCommands::image);
        s.page("img", "/campaign/", false, NotificationCommands::image);
    }
}
