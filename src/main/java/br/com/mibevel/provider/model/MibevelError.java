/*
 * Holds one error as a Gson-mapped object: Id, Status, Type, Code and Message come from JSON keys
 * of the same name, while HttpCode is set only through its setter. Code starts at
 * ERROR_CODE_UNEXPECTED, so an instance built without a code, or read from JSON that lacks the
 * key, reports -1. The nested Code class and the ERROR_CODE_* constants are plain ints meant to be
 * compared with getCode().
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MibevelError implements Serializable {

    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Status")
    private String Status;
    @Expose
    @SerializedName("Type")
    private String Type;
    @Expose
    @SerializedName("Code")
    private Integer Code = ERROR_CODE_UNEXPECTED;
    private int HttpCode = 0;
    @Expose
    @SerializedName("Message")
    private String Message;

    public MibevelError() {}

    public MibevelError(int code) {
        this.Code = code;
    }

    public MibevelError(String message) {
        this.Message = message;
    }

    public static final int ERROR_CODE_NO_NETWORK = -2;
    public static final int ERROR_CODE_UNEXPECTED = -1;
    public static final int ERROR_CODE_TIMEOUT = -3;

    public Integer getCode() {
        return this.Code;
    }

    public int getHttpCode() {
        return HttpCode;
    }

    public String getId() {
        return this.Id;
    }

    public String getMessage() {
        return this.Message;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getType() {
        return this.Type;
    }

    public void setCode(Integer code) {
        this.Code = code;
    }

    public void setHttpCode(int httpCode) {
        this.HttpCode = httpCode;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setType(String type) {
        this.Type = type;
    }

    /**
     * Only holds int constants; inside MibevelError, this.Code still names the field, and this
     * class is reached as MibevelError.Code.
     */
    public static abstract class Code {
        public static final int UNABLE_TO_CREATE_FILE = -4;
        public static final int CONVERSION_ERROR = -3;
        public static final int CONNECTION_ERROR = -2;
        public static final int UNKNOWN = -1;
        public static final int NO_ERROR = 0;
        public static final int IGNORE_ERROR = -1000;

        public static final int BLOCKED_ACCESS_ERROR = -1003;

        public static final int RECAPTCHA_ERROR = -1002;
        public static final int NO_SALES_CHANNEL = -1001;
        public static final int REQUIRE_LOGIN = -5;
        public static final int NOT_IMPLEMENTED = -6;
    }
}
