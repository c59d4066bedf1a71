package app.device;

import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Receives either the DeviceInfo decoded from the reply or the MibevelError.
 */
public interface DeviceInfoCallback {
    void returnError(@NotNull MibevelError mibevelError);

    void returnSuccess(@NotNull DeviceInfo deviceInfo);
}
