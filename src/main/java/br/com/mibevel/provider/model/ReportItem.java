/*
 * Presents a report entry (id, name, email and enable flag) as a GroupedListItem whose display
 * text is its name and whose group header is one fixed label.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;

public class ReportItem implements GroupedListItem{

    @Expose
    private String Email;
    @Expose
    private Boolean Enable;
    @Expose
    private int Id;
    @Expose
    private String Name;

    public String getDisplay() {
        return getName();
    }

    /**
     * Ignores the given label, so getParentDisplay keeps returning the same constant.
     */
    @Override
    public void setParentDisplay(String display) {
    }

    public String getParentDisplay() {
        return "Ocorrências";
    }

    public String getEmail() {
        return Email;
    }

    public Boolean getEnable() {
        return Enable;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEnable(Boolean enable) {
        Enable = enable;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
    
}
