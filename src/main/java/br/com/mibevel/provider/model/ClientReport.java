/*
 * Collects the data of one client report for Gson to serialize. The fields have no
 * @SerializedName, so their JSON keys are the camelCase field names. Most fields start as "" or
 * fixed defaults, so a fresh instance already has values before any setter runs. Plain getters and
 * setters sit above the field declarations.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ClientReport {

    public String getCartId() {
        return cartId;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDocument() {
        return document;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPriority() {
        return priority;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getStore() {
        return store;
    }

    public int getType() {
        return type;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores the caller's list reference as given, replacing the list the field starts with.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts as "" rather than null. Gson leaves null fields out of its output by default, so this
     * key is written even when never set. The same holds for every string field given "" below.
     */
    @Expose
    private String cartId = "";

    @Expose
    private String description = "";

    @Expose
    private String deviceId = "";

    /**
     * Has no initializer, so it stays null and is left out of default Gson output until set.
     * orderId below behaves the same.
     */
    @Expose
    private String document;

    @Expose
    private String email = "";

    /**
     * Starts as an empty list, so getImages returns a list, not null, until setImages is called.
     */
    @Expose
    private List<String> images = new ArrayList<>();

    @Expose
    private String name = "";

    @Expose
    private String orderId;

    /**
     * Defaults to "2" instead of "".
     */
    @Expose
    private String platform = "2";

    @Expose
    private String playerId = "";

    @Expose
    private String priority = "";

    @Expose
    private String pushToken = "";

    @Expose
    private String store = "";

    /**
     * A primitive int, so an unset type is 0.
     */
    @Expose
    private int type;
}
