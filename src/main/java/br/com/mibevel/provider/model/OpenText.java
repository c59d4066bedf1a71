package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Code, Id and Value are all kept as strings exactly as sent. Code here is text, unlike the
 * Integer Code in MibevelError.
 */
public class OpenText implements Serializable {
    @Expose
    @SerializedName("Code")
    private String Code;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Value")
    private String Value;

    public String getCode() {
        return Code;
    }

    public String getId() {
        return Id;
    }

    public String getValue() {
        return Value;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setValue(String value) {
        Value = value;
    }
}
