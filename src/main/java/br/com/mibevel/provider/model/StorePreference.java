package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store configuration downloaded at start: the typed configuration entries and the store's
 * locale data.
 */
public class StorePreference {

    @Expose
    @SerializedName("Configuration")
    private List<ConfigurationItem> Configuration;

    @Expose
    @SerializedName("StorePreferenceData")
    private DTOStorePreferenceData StorePreferenceData;

    public List<ConfigurationItem> getConfiguration() {
        return Configuration;
    }

    public DTOStorePreferenceData getStorePreferenceData() {
        return StorePreferenceData;
    }
}
