/*
 * Receiver for corporate registration, which gets the raw reply body or an error.
 */
package mibevel.client.api;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface CorporateClientCallback {
	void returnError(@NotNull MibevelError error);

	void returnSuccess(@NotNull String success);
}
