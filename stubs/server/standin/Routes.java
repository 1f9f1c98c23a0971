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
        s.command("favorite/get", FavoriteCommands::get);
        s.command("favorite/send", FavoriteCommands::send);
        s.command("favorite/delete", FavoriteCommands::delete);

        // ID site pages: s.idPage("auth", ...) for https://id.carsite.example/api/auth.aspx

        // web pages
        s.page("www", "/smartapp/apptoweb.aspx", true, WebPages::appToWeb);
        s.page("img", "/", false, WebPages::image);
    }
}
