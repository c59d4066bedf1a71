package cart;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Webview;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the web checkout (URL, cookies and script).
 */
public interface WebviewListener {

    void returnWebview(@NotNull Webview webview);

    void returnError(@NotNull MibevelError error);
}
