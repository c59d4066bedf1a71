/*
 * Adapts ServiceCallback to DeviceInfoCallback for DeviceService.registerDevice. Errors are
 * forwarded unchanged. A success body is parsed with the shared Gson into a DeviceInfo, and the
 * caller receives that object rather than the raw JSON.
 */
package app.device;

import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class RegisterDeviceCallback implements ServiceCallback {
    final DeviceInfoCallback callback;
    final Gson gson;

    RegisterDeviceCallback(DeviceInfoCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError mibevelError) {
        callback.returnError(mibevelError);
    }

    @Override
    public final void returnSuccess(@NotNull String json) {
        DeviceInfo deviceInfo = gson.fromJson(json, DeviceInfo.class);
        callback.returnSuccess(deviceInfo);
    }
}
