/*
 * One selectable incident category with an id, a name and a link to its parent IncidentTypeGroup,
 * shown through the GroupedListItem methods getDisplay and getParentDisplay. The parent display is
 * taken from the group set with setParent instead of being stored, and setParentDisplay always
 * throws.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

public class IncidentType implements GroupedListItem {
    @SerializedName("Id")
    private int id;
    @SerializedName("LookupName")
    private String lookupName;
    private IncidentTypeGroup parent;

    public IncidentType() {
        this.id = 0;
        this.lookupName = "";
        this.parent = null;
    }

    /**
     * Copies the id and the name only, so the copy's parent is null and its getParentDisplay
     * returns null until setParent is called.
     */
    public IncidentType deepclone() {
        IncidentType incidentType = new IncidentType();
        incidentType.id = this.id;
        incidentType.lookupName = this.lookupName;
        return incidentType;
    }

    @Override
    public String getDisplay() {
        return getName();
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.lookupName;
    }

    public IncidentTypeGroup getParent() {
        return this.parent;
    }

    @Override
    public String getParentDisplay() {
        if (this.parent == null) {
            return null;
        }
        return this.parent.getName();
    }

    @Override
    public void setParentDisplay(String parentDisplay) {
        // Always throws a RuntimeException, because the parent's text comes only from the group
        // given to setParent.
        throw new RuntimeException("Deve ser montado usando o pai correto");
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.lookupName = name;
    }

    public void setParent(IncidentTypeGroup incidentTypeGroup) {
        this.parent = incidentTypeGroup;
    }
}
