/*
 * Holds one gift card as Gson reads and writes it in JSON, with each field bound to a capitalized
 * key by @SerializedName. Every field is also marked @Expose, so it is kept even by a Gson built
 * to serialize only exposed fields. The getters and setters read and write the fields directly,
 * without checks, and the class is Serializable so a card object can be stored or passed as a
 * whole.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCard implements Serializable {
    /**
     * Balance and value are floats, so they hold binary approximations: a JSON amount such as 0.1
     * is stored only approximately, and sums of them can drift by small fractions.
     */
    @SerializedName("Balance")
    @Expose
    private float balance;

    @SerializedName("Caption")
    @Expose
    private String caption;

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("InUse")
    @Expose
    private boolean inUse;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Provider")
    @Expose
    private String provider;

    @SerializedName("RedemptionCode")
    @Expose
    private String redemptionCode;

    /**
     * This field is a boxed Boolean, unlike inUse, so it stays null when the JSON omits the key or
     * sends null. Unboxing the result of getSpecialCard() into a boolean would then throw
     * NullPointerException.
     */
    @SerializedName("IsSpecialCard")
    @Expose
    private Boolean isSpecialCard;

    @SerializedName("Value")
    @Expose
    private float value;

    public float getBalance() {
        return balance;
    }

    public String getCaption() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public boolean isInUse() {
        return inUse;
    }

    public String getName() {
        return name;
    }

    public String getProvider() {
        return provider;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    /**
     * The getter and setter names drop the "is" of the field name, and the value returned may be
     * null.
     */
    public Boolean getSpecialCard() {
        return isSpecialCard;
    }

    public float getValue() {
        return value;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    public void setSpecialCard(Boolean specialCard) {
        isSpecialCard = specialCard;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
