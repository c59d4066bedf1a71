package app.outcome;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for OneSignal's outcome source body (OneSignal is not served): the notification ids
 * that an outcome is credited to, as OutcomeSource.toJson writes them.
 */
public final class CheckoutAddressPresenter {

    private final JSONArray notificationIds = new JSONArray();

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("notification_ids", notificationIds);
    }
}
