package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store configuration downloaded at start-up: the configuration entries (feature flags and
 * settings keyed by ConfigurationEnum), the store's contacts and content pages, and its country and locale.
 */
public class StorePreference {
    @Expose
    @SerializedName("Configuration")
    private List<ConfigurationItem> Configuration;

    @Expose
    @SerializedName("Contacts")
    private List<Contact> Contacts;

    @Expose
    @SerializedName("CustomPages")
    private List<CustomPage> CustomPages;

    @Expose
    @SerializedName("CountryCode")
    private String CountryCode;

    @Expose
    @SerializedName("Locale")
    private String Locale;

    public List<ConfigurationItem> getConfiguration() {
        return Configuration;
    }

    public List<Contact> getContacts() {
        return Contacts;
    }

    public List<CustomPage> getCustomPages() {
        return CustomPages;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getLocale() {
        return Locale;
    }
}
