/*
 * Models a support incident exchanged as JSON: ids, a subject, a description, a status, creation
 * and update times kept as raw strings, two IncidentType classifications and the IncidentThread
 * messages. Subject, status and threads start as non-null empty values, while the other reference
 * fields start as null. The unread field has no @SerializedName, so Gson uses its field name as
 * the key.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Incident {
    /**
     * The JSON key Product fills the field named category, and the key Category fills subcategory,
     * so the keys and the Java names are crossed.
     */
    @SerializedName("Product")
    private IncidentType category;
    @SerializedName("CreatedTime")
    private String creationTime;
    @SerializedName("Description")
    private String description;
    @SerializedName("IncidentId")
    private String id;
    @SerializedName("LookupName")
    private String lookupName;
    @SerializedName("Category")
    private IncidentType subcategory;
    @SerializedName("UpdatedTime")
    private String updateTime;
    /**
     * These defaults hold because Gson runs the implicit constructor, but an explicit JSON null
     * still overwrites them with null.
     */
    @SerializedName("Subject")
    private String subject = "";
    /**
     * Starts as an empty ArrayList, so a new incident can take threads without a null check until
     * setThreads replaces the list.
     */
    @SerializedName("Threads")
    private List<IncidentThread> threads = new ArrayList<>();
    @SerializedName("Status")
    private String status = "";
    private int unread = 0;

    public IncidentType getCategory() {
        return this.category;
    }

    public String getCreationTime() {
        return this.creationTime;
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public String getLookupName() {
        return this.lookupName;
    }

    public String getStatus() {
        return this.status;
    }

    public IncidentType getSubcategory() {
        return this.subcategory;
    }

    public String getSubject() {
        return this.subject;
    }

    public List<IncidentThread> getThreads() {
        return this.threads;
    }

    public int getUnread() {
        return this.unread;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setCategory(IncidentType incidentType) {
        this.category = incidentType;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubcategory(IncidentType incidentType) {
        this.subcategory = incidentType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Stores the given list reference as it is, which may be null.
     */
    public void setThreads(List<IncidentThread> list) {
        this.threads = list;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
