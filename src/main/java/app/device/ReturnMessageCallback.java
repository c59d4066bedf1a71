/*
 * Receives the outcome of a request: either the MibevelError or the decoded ReturnMessage.
 */
package app.device;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;

import org.jetbrains.annotations.NotNull;

public interface ReturnMessageCallback {

    void returnError(@NotNull MibevelError MibevelError);

    void returnMessage(@NotNull ReturnMessage ReturnMessage);
}
