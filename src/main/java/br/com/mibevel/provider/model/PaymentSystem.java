/*
 * Describes one payment method as Gson maps it from JSON: id, name, type, flag, agent, a regex,
 * whether a document is required, a value and its installment options. Each field is exposed under
 * a JSON key equal to its own name. The class only stores data, and toString renders all ten
 * fields on one line.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentSystem implements Serializable {

    @Expose
    @SerializedName("Agent")
    private String Agent;

    @Expose
    @SerializedName("Description")
    private String Description;

    @Expose
    @SerializedName("Flag")
    private String Flag;

    @Expose
    @SerializedName("Id")
    private Integer Id;

    /**
     * Starts as an empty list, so an object made by the no-argument constructor returns [] rather
     * than null until setInstallment replaces it. Gson also builds through that constructor, so
     * JSON without an Installment key keeps the empty list.
     */
    @Expose
    @SerializedName("Installment")
    private List<Installment> Installment = new ArrayList<>();

    @Expose
    @SerializedName("Name")
    private String Name;

    @Expose
    @SerializedName("Regex")
    private String Regex;

    /**
     * Boxed Boolean, so it stays null, not false, when the JSON has no RequiresDocument key.
     */
    @Expose
    @SerializedName("RequiresDocument")
    private Boolean RequiresDocument;

    @Expose
    @SerializedName("Type")
    private String Type;

    @Expose
    @SerializedName("Value")
    private String Value;

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration. The installment list is
        // printed through its own toString, so an empty list shows as Installment=[].
        return "PaymentSystem{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", RequiresDocument=" + RequiresDocument +
                ", Description='" + Description + '\'' +
                ", Value='" + Value + '\'' +
                ", Installment=" + Installment +
                ", Type='" + Type + '\'' +
                ", Flag='" + Flag + '\'' +
                ", Regex='" + Regex + '\'' +
                ", Agent='" + Agent + '\'' +
                '}';
    }

    public String getAgent() {
        return Agent;
    }

    public String getDescription() {
        return Description;
    }

    public String getFlag() {
        return Flag;
    }

    public Integer getId() {
        return Id;
    }

    public List<Installment> getInstallment() {
        return Installment;
    }

    public String getName() {
        return Name;
    }

    public String getRegex() {
        return Regex;
    }

    public Boolean getRequiresDocument() {
        return RequiresDocument;
    }

    public String getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public void setAgent(String agent) {
        Agent = agent;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public void setInstallment(List<Installment> installment) {
        Installment = installment;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRegex(String regex) {
        Regex = regex;
    }

    public void setRequiresDocument(Boolean requiresDocument) {
        RequiresDocument = requiresDocument;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }
}
