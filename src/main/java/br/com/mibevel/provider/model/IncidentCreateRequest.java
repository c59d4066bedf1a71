/*
 * Wraps an IncidentClient, an Incident and a token into one JSON body under the keys Client,
 * Incident and Token; the Incident nests inside it with its own key mapping.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

public class IncidentCreateRequest {
    @SerializedName("Client")
    private IncidentClient client;
    @SerializedName("Incident")
    private Incident incident;
    @SerializedName("Token")
    private String token;

    public IncidentClient getClient() {
        return this.client;
    }

    public Incident getIncident() {
        return this.incident;
    }

    public String getToken() {
        return this.token;
    }

    public void setClient(IncidentClient incidentClient) {
        this.client = incidentClient;
    }

    public void setIncident(Incident incident) {
        this.incident = incident;
    }

    /**
     * A token left unset stays null, and default Gson then leaves it out of the JSON.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
