/*
 * Adapts ServiceCallback to ReturnMessageCallback for DeviceService.sendSurvey. A failure goes
 * straight to the caller's returnError. A success body is parsed with the Gson given by the sender
 * into a ReturnMessage and delivered through returnMessage.
 */
package app.device;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class SurveySubmitCallback implements ServiceCallback {
    final ReturnMessageCallback callback;
    final Gson gson;

    SurveySubmitCallback(ReturnMessageCallback surveyCallback, Gson gson) {
        this.callback = surveyCallback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError mibevelError) {
        callback.returnError(mibevelError);
    }

    @Override
    public final void returnSuccess(@NotNull String json) {
        ReturnMessage returnMessage = gson.fromJson(json, ReturnMessage.class);
        callback.returnMessage(returnMessage);
    }
}
