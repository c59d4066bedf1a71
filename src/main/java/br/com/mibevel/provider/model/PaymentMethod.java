/*
 * Describes one payment option for a cart: its type, brand, names, a regex string, available
 * credit, and the installments offered plus the one selected, all read through Gson. It implements
 * Serializable. The only logic is in setBrand, which depends on Type having been set first.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentMethod implements Serializable {
    @Expose
    @SerializedName("AvailableInstallments")
    private List<Installment> AvailableInstallments;
    @Expose
    @SerializedName("SelectedInstallment")
    private Installment SelectedInstallment;
    /**
     * Read as a float from AvailableCredit; it stays 0 when the key is missing.
     */
    @Expose
    @SerializedName("AvailableCredit")
    private float availableCredit;
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("Brand")
    private int Brand;
    @Expose
    @SerializedName("CustomName")
    private String CustomName;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Description")
    private String Description;
    /**
     * Stored as text only; nothing here compiles or applies it.
     */
    @Expose
    @SerializedName("Regex")
    private String Regex;

    /**
     * Id here is an int, while PaymentInfo keeps its Id as a string.
     */
    @Expose
    @SerializedName("Id")
    private int Id;

    @SerializedName("AccountId")
    private String accountId;

    @SerializedName("PaymentSetupSystem")
    private DTOCartPaymentSetupSystem setupSystem;

    public String getAccountId() {
        return this.accountId;
    }

    public float getAvailableCredit() {
        return this.availableCredit;
    }

    public List<Installment> getAvailableInstallments() {
        return this.AvailableInstallments;
    }

    public int getBrand() {
        return this.Brand;
    }

    public String getCustomName() {
        return this.CustomName;
    }

    public String getDescription() {
        return this.Description;
    }

    public int getId() {
        return this.Id;
    }

    public String getName() {
        return this.Name;
    }

    public String getRegex() {
        return this.Regex;
    }

    public Installment getSelectedInstallment() {
        return this.SelectedInstallment;
    }

    public DTOCartPaymentSetupSystem getSetupSystem() {
        return setupSystem;
    }

    public int getType() {
        return this.Type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAvailableInstallments(List<Installment> availableInstallments) {
        this.AvailableInstallments = availableInstallments;
    }

    /**
     * The fallback reads the current Type, so setType must come before setBrand. setType(5) then
     * setBrand(0) stores 2, but setBrand(0) then setType(5) leaves 0. Gson's reflective mapping
     * writes fields directly, so JSON with Type 5 and Brand 0 keeps brand 0.
     */
    public void setBrand(int brand) {
        // Payment type 5 without a brand falls back to brand 2
        if (brand == 0 && getType() == 5) {
            brand = 2;
        }
        this.Brand = brand;
    }

    public void setCustomName(String customName) {
        this.CustomName = customName;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setRegex(String regex) {
        this.Regex = regex;
    }

    public void setSelectedInstallment(Installment selectedInstallment) {
        this.SelectedInstallment = selectedInstallment;
    }

    public void setSetupSystem(DTOCartPaymentSetupSystem setupSystem) {
        this.setupSystem = setupSystem;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
