/*
 * One message as read from JSON: a title, a text, a send date, a type, a redirect, device and
 * token data, and flags for push, open and global. Messages are ordered by send date. compareTo
 * parses both dates through getTime on every comparison and compares the resulting epoch
 * milliseconds, so sorting a list puts the oldest first. A date that cannot be parsed counts as 0,
 * so it sorts before any date after the epoch.
 */
package br.com.mibevel.provider.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MessageResult implements Comparable<MessageResult> {
    @SerializedName("ExpirationTime")
    @Expose
    private int expirationTime;

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("SendDate")
    @Expose
    private String sendDate;

    @SerializedName("SendPush")
    @Expose
    private boolean sendPush;

    @SerializedName("Text")
    @Expose
    private String text;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("Type")
    @Expose
    private int type;

    @SerializedName("Device")
    @Expose
    private String device;

    @SerializedName("DeviceId")
    @Expose
    private String deviceId;

    @SerializedName("CustomData")
    @Expose
    private String customData;

    @SerializedName("Redirect")
    @Expose
    private Redirect redirect;

    /**
     * Bound to the JSON key ClientToken, whatever the field's own name.
     */
    @SerializedName("ClientToken")
    @Expose
    private String clientTokenf;

    @SerializedName("Open")
    @Expose
    private boolean open;

    @SerializedName("Global")
    @Expose
    private boolean global;

    // Parses the send date into epoch milliseconds, or 0 when it cannot be parsed
    private long getTime(String dateStr) {
        long res = 0L;
        // The pattern has no time zone, so the text is read in the device's default zone. A new
        // formatter is made on every call, so calls share no state.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // A null date makes parse throw, and an unparseable date makes it throw
            // ParseException; both are caught below and leave 0. parse reads from the start of the
            // text, so extra text after the seconds is ignored.
            res = format.parse(dateStr).getTime();
        } catch (Exception e) {
            Log.e("MessageResult", e.getMessage());
        }
        return res;
    }

    @Override
    public int compareTo(@NonNull MessageResult other) {
        // Long.compare returns -1, 0 or 1, so a later send date on this message gives 1. Both
        // dates are parsed again for each comparison.
        return Long.compare(getTime(sendDate), getTime(other.getSendDate()));
    }

    public String getClientTokenf() {
        return clientTokenf;
    }

    public String getCustomData() {
        return customData;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    /**
     * The get and is accessors of global, open and sendPush return the same fields.
     */
    public boolean getGlobal() {
        return global;
    }

    public int getId() {
        return id;
    }

    public boolean getOpen() {
        return open;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public String getSendDate() {
        return sendDate;
    }

    public boolean getSendPush() {
        return sendPush;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSendPush() {
        return sendPush;
    }

    public void setClientTokenf(String clientTokenf) {
        this.clientTokenf = clientTokenf;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setRedirect(Redirect redirect) {
        this.redirect = redirect;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendPush(boolean sendPush) {
        this.sendPush = sendPush;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
