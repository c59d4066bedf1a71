// Stand-in for the store's servers: the web checkout (store setting hasWebviewCheckout), GET /cart/webview and the page it points to.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * GET /cart/webview answers the app's Webview: the page of the session's cart on this server (Uri), the cookies that
 * take the page to that cart (SessionKey) and the script the app runs on each page (it hides the site's header
 * and footer inside the app). GET /checkout/webview, with those cookies, is the page: the cart's lines and total, and
 * the button that hands the person back to the app (the "mibevelGoHome" alert).
 */
final class WebCheckoutBook {

    static final String PAGE = "/checkout/webview";

    private WebCheckoutBook() {
    }

    static JsonObject webview(String baseUrl, String session) {
        JsonObject cookies = new JsonObject();
        cookies.addProperty("SessionKey", session);
        JsonObject out = new JsonObject();
        out.addProperty("Uri", baseUrl + PAGE);
        out.add("Cookies", cookies);
        out.addProperty("Script", "document.querySelectorAll('header, footer').forEach(function (e) { e.style.display = 'none'; });");
        return out;
    }

    /** The value of a cookie of a Cookie header ("a=1;b=2;"), or null. */
    static String cookie(String header, String name) {
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The page of a cart answer. */
    static String page(JsonObject cart) {
        StringBuilder lines = new StringBuilder();
        for (JsonElement e : cart.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            lines.append("<li>").append(item.get("Quantity").getAsInt()).append(" x ").append(escape(item.get("Name").getAsString()))
                    .append(" <span>").append(money(item.get("Price").getAsBigDecimal())).append("</span></li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Finalizar compra</title></head><body>"
                + "<header>Mibevel</header><h1>Seu carrinho</h1><ul>" + lines + "</ul>"
                + "<p>Total: <strong>" + money(cart.get("Total").getAsBigDecimal()) + "</strong></p>"
                + "<button onclick=\"alert('mibevelGoHome')\">Voltar para o app</button>"
                + "<footer>Mibevel Loja Exemplo</footer></body></html>";
    }

    private static String money(BigDecimal value) {
        return "R$ " + value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
