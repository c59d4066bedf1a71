package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message in an incident's conversation. Most of its fields map to JSON keys, but status has
 * none and uses the codes in Status, starting at SYNCHRONIZED. adopt overwrites this object with
 * another thread's values, so an existing instance keeps its identity while taking on new
 * contents.
 */
public class IncidentThread {
    @SerializedName("Id")
    private int id;
    private int status;
    @SerializedName("Text")
    private String text = "";
    @SerializedName("DisplayOrder")
    private int order = 0;
    @SerializedName("Owner")
    private String owner = "";
    @SerializedName("CreatedTime")
    private String date = "";

    /**
     * Codes kept in the status field: 0 means synchronized, 1 sending and 2 failed.
     */
    public static abstract class Status {
        public static final int FAILED = 2;
        public static final int SENDING = 1;
        public static final int SYNCHRONIZED = 0;
    }

    public IncidentThread() {
        this.id = 0;
        this.status = 0;
    }

    /**
     * Copies all six fields, status included, and the argument must not be null. The strings are
     * shared by reference, not duplicated.
     */
    public void adopt(IncidentThread incidentThread) {
        this.id = incidentThread.id;
        this.text = incidentThread.text;
        this.order = incidentThread.order;
        this.owner = incidentThread.owner;
        this.date = incidentThread.date;
        this.status = incidentThread.status;
    }

    public String getDate() {
        return this.date;
    }

    public int getId() {
        return this.id;
    }

    public int getOrder() {
        return this.order;
    }

    public String getOwner() {
        return this.owner;
    }

    public int getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }
}
