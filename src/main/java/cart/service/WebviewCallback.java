/*
 * Delivers the reply to the GET from CartService.getWebview to a WebviewListener. Errors go to
 * returnError, and a successful body is parsed into a Webview and passed to returnWebview.
 */
package cart.service;

import br.com.mibevel.provider.model.MibevelError;
import cart.WebviewListener;
import br.com.mibevel.provider.model.Webview;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class WebviewCallback implements ServiceCallback {

    final WebviewListener listener;
    final Gson gson;

    WebviewCallback(WebviewListener webviewListener, Gson gson) {
        this.listener = webviewListener;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.listener.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // The Gson is the plain new Gson() from getWebview, so no custom type adapters are
        // registered on it.
        Webview webview = this.gson.fromJson(response, Webview.class);

        this.listener.returnWebview(webview);
    }
}
