package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Web checkout page to open: its address, the cookies to send with it (name to value) and a
 * script to run in it.
 */
public class Webview {
    @Expose
    @SerializedName("Uri")
    private String Uri;

    @Expose
    @SerializedName("Cookies")
    private Map<String, String> Cookies;

    @Expose
    @SerializedName("Script")
    private String Script;

    public String getUri() {
        return Uri;
    }

    public Map<String, String> getCookies() {
        return Cookies;
    }

    public String getScript() {
        return Script;
    }
}
