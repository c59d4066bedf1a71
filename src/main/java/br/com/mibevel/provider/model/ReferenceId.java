/*
 * Holds one key/value pair of strings, mapped by Gson from the JSON fields Key and Value; because
 * it is Serializable, it can also travel through Java serialization inside objects that hold it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferenceId implements Serializable{

    @SerializedName("Key")
    @Expose
    String Key;

    @SerializedName("Value")
    @Expose
    String Value;

    public ReferenceId(){}

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
