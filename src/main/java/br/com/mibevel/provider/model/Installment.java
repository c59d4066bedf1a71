/*
 * One payment installment option: a count, the value of each installment, a total, two rates, a
 * list of deadlines and a label, all read from JSON. The four-argument constructor fills count,
 * value, total and rate for an option built in code. InterestRate, deadLines and the label have
 * getters but no setters, so only deserialization sets them.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Installment implements Serializable {
    @SerializedName("Count")
    @Expose
    private int Count;

    @SerializedName("Value")
    @Expose
    private float Value;

    @SerializedName("Total")
    @Expose
    private float Total;

    /**
     * The rate field is bound to Rate and InterestRate to its own key, so the two hold separate
     * figures.
     */
    @SerializedName("Rate")
    @Expose
    private float rate;

    @SerializedName("InterestRate")
    @Expose
    private float InterestRate;

    /**
     * This list is null when the key is absent.
     */
    @SerializedName("DeadLines")
    @Expose
    private List<Integer> deadLines;

    @SerializedName("InstallmentLabelPurchaseCondition")
    @Expose
    private String installmentLabelPurchaseCondition;

    public Installment() {
    }

    /**
     * Leaves InterestRate at 0 and deadLines and the label null.
     */
    public Installment(int count, float value, float total, float rate) {
        Count = count;
        Value = value;
        Total = total;
        this.rate = rate;
    }

    public int getCount() {
        return Count;
    }

    public List<Integer> getDeadLines() {
        return deadLines;
    }

    public String getInstallmentLabelPurchaseCondition() {
        return installmentLabelPurchaseCondition;
    }

    public float getInterestRate() {
        return InterestRate;
    }

    public float getRate() {
        return rate;
    }

    public float getTotal() {
        return Total;
    }

    public float getValue() {
        return Value;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public void setValue(float value) {
        Value = value;
    }
}
