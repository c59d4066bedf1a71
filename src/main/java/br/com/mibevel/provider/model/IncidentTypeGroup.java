package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Group of ticket types; its name is the header shown above its IncidentType entries.
 */
public class IncidentTypeGroup {
    @SerializedName("LookupName")
    private String lookupName;

    public String getName() {
        return this.lookupName;
    }
}
