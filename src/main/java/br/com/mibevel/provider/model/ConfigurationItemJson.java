/*
 * Holds one configuration entry whose value stays untyped, so it can carry a nested JSON
 * structure. It can be read from JSON directly or built from a ConfigurationItem by copying that
 * item's fields, and the value is kept with no conversion.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemJson {
    @Expose
    @SerializedName("DataType")
    private ConfigurationType DataType;
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Id")
    private int Id;
    @Expose
    @SerializedName("KeyId")
    private ConfigurationEnum KeyId;

    @Expose
    @SerializedName("Ordenation")
    private int Ordenation;

    /**
     * Holds whatever object Gson produced, such as a map for a JSON object or a list for an array.
     * Callers must check its type before they use it.
     */
    @Expose
    @SerializedName("Value")
    private Object Value;


    public ConfigurationItemJson() {
    }

    /**
     * Copies every field from confItem, which must not be null. The value reference is shared with
     * confItem, not converted.
     */
    public ConfigurationItemJson(ConfigurationItem confItem){
        setId(confItem.getId());
        setKeyId(confItem.getKeyId());
        setValue(confItem.getValue());
        setDescription(confItem.getDescription());
        setOrdenation(confItem.getOrdenation());
        setDataType(confItem.getDataType());
    }

    public ConfigurationType getDataType() {
        return DataType;
    }

    public String getDescription() {
        return Description;
    }

    public int getId() {
        return Id;
    }

    public ConfigurationEnum getKeyId() {
        return KeyId;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public Object getValue() {
        return Value;
    }

    public void setDataType(ConfigurationType dataType) {
        DataType = dataType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setKeyId(ConfigurationEnum keyId) {
        KeyId = keyId;
    }

    public void setOrdenation(int ordenation) {
        Ordenation = ordenation;
    }

    public void setValue(Object value) {
        Value = value;
    }
}
