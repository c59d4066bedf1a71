/*
 * Gson-mapped bug report carrying an email, a message, a store and a subject under capitalised
 * JSON keys, with a toString that prints most of them.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BugReport {

    @Expose
    @SerializedName("Email")
    private String Email;

    @Expose
    @SerializedName("Message")
    private String Message;

    @Expose
    @SerializedName("Store")
    private String Store;

    @Expose
    @SerializedName("Subject")
    private String Subject;

    @Override
    public String toString() {
        // Leaves Store out and prints Subject, Message and Email in that order. A null field shows
        // as the text null, for example Subject='null'.
        return "BugReport{" +
                "Subject='" + Subject + '\'' +
                ", Message='" + Message + '\'' +
                ", Email='" + Email + '\'' +
                '}';
    }

    public String getEmail() {
        return Email;
    }

    public String getMessage() {
        return Message;
    }

    public String getStore() {
        return Store;
    }

    public String getSubject() {
        return Subject;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStore(String store) {
        Store = store;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }
}
