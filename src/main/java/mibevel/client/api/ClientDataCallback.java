package mibevel.client.api;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Used by the login, registration and client lookups. Only login and getClient turn a null parse
 * into MibevelError(-3).
 */
public interface ClientDataCallback {
	void returnError(@NotNull MibevelError error);

	void onClientDataLoaded(@NotNull ClientData list);
}
