/*
 * Holds one configuration entry whose value is text. It can be read from JSON directly or built
 * from a ConfigurationItem by copying that item's fields. While copying, the untyped value passes
 * through setValue, which keeps String values and turns any other type into an empty string.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemKey {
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

    @Expose
    @SerializedName("Value")
    private String Value;


    public ConfigurationItemKey() {
    }

    /**
     * Copies every field from confItem, which must not be null. The value is converted by
     * setValue, not copied as is.
     */
    public ConfigurationItemKey(ConfigurationItem confItem){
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

    public String getValue() {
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

    /**
     * Casting null to String does not throw, so a null value is stored as null, not as "". Only a
     * value of another type, such as a Double 5.0 from a JSON number, fails the cast and is
     * replaced by "".
     */
    public void setValue(Object value) {
        try {
            String item = (String) value;
            Value = item;
        } catch (Exception e) {
            Value = "";
        }
    }
}
