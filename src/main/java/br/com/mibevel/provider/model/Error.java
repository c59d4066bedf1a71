/*
 * Maps an error payload with a numeric Code and a Message. Code is a primitive int, so a response
 * without Code leaves it at 0 rather than null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Error {
    @Expose
    @SerializedName("Code")
    private int Code;
    @Expose
    @SerializedName("Message")
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
