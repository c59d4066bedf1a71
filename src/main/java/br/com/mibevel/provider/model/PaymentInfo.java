/*
 * One payment entry of an order, as held in Order's PaymentData list: a name, type and brand
 * codes, amounts, a due date, links such as Url and PdfUrl, a bank slip code and a success
 * message. All fields are mapped by Gson from the annotation keys. They change only through plain
 * setters, with no checks and no derived values.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {
    /**
     * Kept as the raw text from JSON; no date parsing is done here.
     */
    @Expose
    @SerializedName("DueDate")
    private String DueDate;
    /**
     * Value and ReferenceValue are separate floats taken as sent. Nothing here relates them, and
     * float rounding applies if they are added up.
     */
    @Expose
    @SerializedName("Value")
    private float Value;
    @Expose
    @SerializedName("Url")
    private String Url;
    @Expose
    @SerializedName("ReferenceValue")
    private float ReferenceValue;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("BankSlipCode")
    private String BankSlipCode;
    /**
     * Type and Brand are int codes with no constants in this class; they stay 0 when the JSON
     * leaves them out.
     */
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("PdfUrl")
    private String PdfUrl;
    @Expose
    @SerializedName("SuccessMessage")
    private String SuccessMessage;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Brand")
    private int Brand;

    public String getBankSlipCode() { return this.BankSlipCode; }

    public int getBrand() {
        return this.Brand;
    }

    public String getDueDate() {
        return this.DueDate;
    }

    public String getId() {
        return this.Id;
    }

    public String getName() {
        return this.Name;
    }

    public String getPdfUrl() {
        return this.PdfUrl;
    }

    public float getReferenceValue() {
        return this.ReferenceValue;
    }

    public String getSuccessMessage() {
        return this.SuccessMessage;
    }

    public int getType() {
        return this.Type;
    }

    public String getUrl() {
        return this.Url;
    }

    public float getValue() {
        return this.Value;
    }

    public void setBankSlipCode(String bankSlipCode) {
        this.BankSlipCode = bankSlipCode;
    }

    public void setBrand(int brand) {
        this.Brand = brand;
    }

    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPdfUrl(String pdfUrl) {
        this.PdfUrl = pdfUrl;
    }

    public void setReferenceValue(float referenceValue) {
        this.ReferenceValue = referenceValue;
    }

    public void setSuccessMessage(String successMessage) {
        this.SuccessMessage = successMessage;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public void setValue(float value) {
        this.Value = value;
    }
}
