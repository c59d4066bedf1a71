/*
 * Receiver for sendPinForLogin, which gets the unparsed reply or an error.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface PinSentCallback {
	void returnError(@NotNull MibevelError error);

	void returnSuccess(@NotNull String success);
}
