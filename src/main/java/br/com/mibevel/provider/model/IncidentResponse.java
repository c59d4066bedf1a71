/*
 * Carries a reply text under the key Text and a Close flag under the key Close. Each constructor
 * sets at most one of them and leaves the other at its default: false for close, null for
 * response.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

public class IncidentResponse {
    @SerializedName("Close")
    private boolean close = false;
    @SerializedName("Text")
    private String response;

    public IncidentResponse() {
    }

    public IncidentResponse(boolean close) {
        this.close = close;
    }

    public IncidentResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return this.response;
    }

    public boolean isClose() {
        return this.close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
