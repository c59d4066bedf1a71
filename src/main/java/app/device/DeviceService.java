/*
 * Lazily created singleton that posts JSON to a backend base URL read from MibevelServiceConfig.
 * Each send method appends a fixed path to that URL and serialises its model with a fresh Gson. It
 * then gives Service.post an adapter callback that decodes the reply for the caller's callback.
 * The adapter used by sendEvent passes nothing on to its callback.
 */
package app.device;

import br.com.mibevel.provider.model.BugReport;
import br.com.mibevel.provider.model.DeviceInfo;
import br.com.mibevel.provider.model.SetEvent;
import br.com.mibevel.provider.model.SurveyAnswer;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;

public final class DeviceService {
    private static DeviceService instance;
    private String baseUrl;

    public final void registerDevice(DeviceInfo deviceInfo, DeviceInfoCallback deviceInfoCallback) {
        String urlWithPath = this.baseUrl + "/client/adddevice";
        Gson gson = new Gson();

        RegisterDeviceCallback registerDeviceCallback =
                new RegisterDeviceCallback(deviceInfoCallback, gson);

        // The same Gson serialises the request and is handed to the adapter to parse the
        // DeviceInfo reply.
        Service.post(urlWithPath, gson.toJson(deviceInfo), registerDeviceCallback);
    }

    public final void sendBugReport(BugReport bugReport, ReturnMessageCallback reportBugCallback) {
        String urlWithPath = this.baseUrl + "/bugreport";
        Gson gson = new Gson();
        BugReportCallback bugReportCallback = new BugReportCallback(reportBugCallback, gson);
        Service.post(urlWithPath, gson.toJson(bugReport), bugReportCallback);
    }

    public final void sendSurvey(SurveyAnswer surveyAnswer, ReturnMessageCallback surveyCallback) {
        String urlWithPath = this.baseUrl + "/storepreference/saveFeatureSurvey";
        Gson gson = new Gson();
        SurveySubmitCallback surveySubmitCallback = new SurveySubmitCallback(surveyCallback, gson);
        Service.post(urlWithPath, gson.toJson(surveyAnswer), surveySubmitCallback);
    }

    public final void sendEvent(SetEvent setEvent, CheckoutTermsCallback eventCallback) {
        // Unlike the other senders, no Gson is passed to the adapter, since SetEventCallback reads
        // no reply.
        Service.post(this.baseUrl + "/storepreference/setevent", new Gson().toJson(setEvent), new SetEventCallback(eventCallback));
    }

    public static DeviceService getInstance() {
        if (instance == null) {
            instance = new DeviceService();
            // The URL is read only when the instance is first created, so a later change to the
            // configured URL does not reach this instance.
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }
        return instance;
    }
}
