/*
 * Holds one configuration entry as Gson reads it from JSON: its data type, key, description, id,
 * sort order and an untyped value. The typed ConfigurationItem classes take an instance of this
 * class in their constructors, copy its fields and convert its Value to a fixed Java type.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItem {
    @Expose
    @SerializedName("DataType")
    private ConfigurationType DataType;
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Id")
    private int Id;
    /**
     * Gson maps the "KeyId" text onto a ConfigurationEnum constant. A name that matches no
     * constant leaves this field null.
     */
    @Expose
    @SerializedName("KeyId")
    private ConfigurationEnum KeyId;

    /**
     * The sort position of the entry, as given by the JSON "Ordenation" key.
     */
    @Expose
    @SerializedName("Ordenation")
    private int Ordenation;

    /**
     * Declared as Object, so Gson picks the Java type from the JSON itself. With default settings
     * a number becomes a Double, text a String, true or false a Boolean, an array a List and an
     * object a map.
     */
    @Expose
    @SerializedName("Value")
    private Object Value;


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
