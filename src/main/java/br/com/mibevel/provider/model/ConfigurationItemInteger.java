/*
 * Holds one configuration entry whose value is an int. It can be read from JSON directly or built
 * from a ConfigurationItem by copying that item's fields. While copying, the untyped value passes
 * through setValue, which expects the Double that Gson gives for a JSON number in an Object field.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.ConfigurationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationItemInteger {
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
    private int Value;


    public ConfigurationItemInteger(){}

    /**
     * Copies every field from confItem, which must not be null. The value is converted by
     * setValue, not copied as is.
     */
    public ConfigurationItemInteger(ConfigurationItem confItem){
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

    public int getValue() {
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
     * intValue drops the fraction, so 3.7 becomes 3. A null value fails at the intValue call, and
     * any other type, such as an Integer or a String, fails at the cast. Both failures are caught
     * and store 0.
     */
    public void setValue(Object value) {
        try {
            Double item = (Double) value;
            int num = item.intValue();
            Value = num;
        } catch (Exception e) {
            Value = 0;
        }
    }
}
