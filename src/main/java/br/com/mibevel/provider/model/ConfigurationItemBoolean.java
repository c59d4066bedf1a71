/*
 * Holds one configuration entry whose value is a boolean. It can be read from JSON directly or
 * built from a ConfigurationItem by copying that item's fields. While copying, the untyped value
 * passes through setValue, which turns anything that is not a Boolean into false.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemBoolean {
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
    private boolean Value;


    public ConfigurationItemBoolean() {
    }

    /**
     * Copies every field from confItem, which must not be null. The value is converted by
     * setValue, not copied as is.
     */
    public ConfigurationItemBoolean(ConfigurationItem confItem) {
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

    public boolean getValue() {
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
     * The cast to the primitive boolean unboxes a Boolean. A Boolean true stays true, while a null
     * value or any other type, such as the String "true", throws inside the try block and leaves
     * false.
     */
    public void setValue(Object value) {
        try {
            boolean num = (boolean) value;
            Value = num;
        } catch (Exception e) {
            Value = false;
        }
    }
}
