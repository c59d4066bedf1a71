/*
 * Holds two optional CheckoutAddressPresenter bodies, direct and indirect, with getters and
 * setters, and renders them as a JSONObject or as a debug string.
 */
package app.outcome;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class OutcomeSource {
    private CheckoutAddressPresenter directBody;
    private CheckoutAddressPresenter indirectBody;

    public OutcomeSource(CheckoutAddressPresenter directBody, CheckoutAddressPresenter indirectBody) {
        this.directBody = directBody;
        this.indirectBody = indirectBody;
    }

    public final CheckoutAddressPresenter getDirectBody() {
        return this.directBody;
    }

    public final CheckoutAddressPresenter getIndirectBody() {
        return this.indirectBody;
    }

    @NotNull
    public final void setDirectBody(CheckoutAddressPresenter directBody) {
        this.directBody = directBody;
    }

    @NotNull
    public final void setIndirectBody(CheckoutAddressPresenter indirectBody) {
        this.indirectBody = indirectBody;
    }

    @NotNull
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        CheckoutAddressPresenter direct = this.directBody;
        // A null body is left out of the JSON entirely rather than written as a null value. With
        // both bodies null the result is an empty object, {}.
        if (direct != null) {
            json.put("direct", direct.toJsonObject());
        }
        CheckoutAddressPresenter indirect = this.indirectBody;
        if (indirect != null) {
            json.put("indirect", indirect.toJsonObject());
        }
        return json;
    }

    @Override
    @NotNull
    public final String toString() {
        // Missing bodies print as "null" here, unlike toJson, which omits them.
        return "OSOutcomeSource{directBody=" + this.directBody + ", indirectBody=" + this.indirectBody + "}";
    }
}
