/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * Web pages: AppToWeb (SmartApp/AppToWeb.aspx, WebAPIUtils.getAppToWebPara: cmd push/update,
 * url, isredirect=1), which checks the session and answers the page, image or file that url names
 * (or sends the app on to it), the site's terms of use and help pages (TermActivity, HelpActivity),
 * and the images on the img host, served as plain placeholder PNGs for the image URLs that the data
 * holds.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class WebPages {

    private WebPages() {
    }

    /**
     * AppToWeb (login): an important notification's page or an image of the data is answered
     * here; another url, with isredirect=1, a 302 to it (connection/HttpRequest follows it itself),
     * otherwise a JSON answer naming it. The url must be an absolute http(s) URL.
     */
    static Response appToWeb(Request r, Data d) throws IOException {
        String cmd = r.param("cmd");
        if (!"push/update".equals(cmd)) {
            return Response.json(Response.status(Response.UNKNOWN_COMMAND, "unknown command: " + cmd));
        }
        String url = r.param("url");
        URI uri;
        try {
            uri = url == null ? null : URI.create(url);
        } catch (IllegalArgumentException e) {
            uri = null;
        }
        if (uri == null || uri.getHost() == null
                || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return Response.json(Response.status(Response.BAD_PARAMETER, "url must be an absolute http(s) URL"));
        }
        Map<String, Object> user = Sessions.user(r, d);
        if (user == null) {
            return Response.json(Sessions.notLoggedIn());
        }
        Response page = NotificationCommands.importantPage(url, user, d);
        if (page != null) {
            return page;
        }
        if (uri.getHost().startsWith("img.")) {
            boolean known;
            synchronized (d) {
                known = d.isKnownImagePath(uri.getPath());
            }
            if (known || NotificationCommands.isCampaignImage(uri.getPath(), d)) {
                return Response.bytes("image/png", placeholderPng(320, 240, uri.getPath()));
            }
            return Response.notFound(url);
        }
        if ("1".equals(r.param("isredirect"))) {
            return Response.redirect(url);
        }
        Map<String, Object> m = Response.ok();
        m.put("url", url);
        return Response.json(m);
    }

    /** The terms of use (url_terms_of_use, /terms/). */
    static Response terms(Request r, Data d) {
        return html("<html><head><title>Terms of use</title></head><body><h1>Terms of use</h1>"
                + "<p>These terms apply to every member who buys a car through the site.</p>"
                + "<p>Prices are FOB unless the invoice says otherwise. An order is binding once its invoice is issued.</p>"
                + "</body></html>");
    }

    /** The help page (url_help, /help/). */
    static Response help(Request r, Data d) {
        return html("<html><head><title>Help</title></head><body><h1>Help</h1>"
                + "<h2>How do I buy a car?</h2><p>Ask the seller for a price, request a proforma invoice, then order and pay the invoice.</p>"
                + "<h2>How do I pay?</h2><p>By wire transfer to the account on the invoice; then send the payment notice from the offer.</p>"
                + "</body></html>");
    }

    private static Response html(String page) {
        return Response.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** An image of the data (stock.json "image", model images): a placeholder PNG. */
    static Response image(Request r, Data d) throws IOException {
        boolean known;
        synchronized (d) {
            known = d.isKnownImagePath(r.path);
        }
        if (!known) {
            return Response.notFound(r.path);
        }
        return Response.bytes("image/png", placeholderPng(160, 120, r.path));
    }

    /** A solid PNG whose colour follows from the path, with a darker band across the middle. */
    static byte[] placeholderPng(int width, int height, String seed) throws IOException {
        int h = seed.hashCode();
        int red = 96 + (h & 0x7f);
        int green = 96 + ((h >> 8) & 0x7f);
        int blue = 96 + ((h >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0); // filter: none
                boolean band = y >= height / 3 && y < height * 2 / 3;
                for (int x = 0; x < width; x++) {
                    z.write(band ? red / 2 : red);
                    z.write(band ? green / 2 : green);
                    z.write(band ? blue / 2 : blue);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(width);
        ih.writeInt(height);
        ih.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
