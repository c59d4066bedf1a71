/*
 * Gson-mapped payment entry holding an account, a card bin, an installment count, a method id, an
 * amount and a list of deadlines. Value equality is defined over five of the six fields, and
 * hashCode hashes those same five, so equal entries always produce equal hashes.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class AddPayment {
    @Expose
    @SerializedName("AccountId")
    private String accountId;

    @Expose
    @SerializedName("Bin")
    private String bin;

    /**
     * Not part of equals or hashCode. Two payments that differ only in their deadlines count as
     * equal and collapse into one entry in a set.
     */
    @Expose
    @SerializedName("DeadLines")
    private List<Integer> deadLines;

    @Expose
    @SerializedName("Installment")
    private int installment;

    @Expose
    @SerializedName("MethodId")
    private String methodId;

    @Expose
    @SerializedName("Value")
    private float value;

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(obj instanceof AddPayment))
            return false;
        AddPayment addPayment = (AddPayment) obj;
        // Equal only when every compared field matches
        return Objects.equals(addPayment.getAccountId(), this.accountId) && Objects.equals(addPayment.getBin(), this.bin)
                && addPayment.getInstallment() == this.installment && Objects.equals(addPayment.getMethodId(), this.methodId)
                && addPayment.getValue() == this.value;
    }

    @Override
    public int hashCode() {
        // The float value is boxed here. Objects.hash gives a null string field a hash of 0,
        // matching how Objects.equals treats two nulls as equal.
        return Objects.hash(accountId, bin, installment, methodId, value);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBin() {
        return bin;
    }

    public List<Integer> getDeadLines() {
        return deadLines;
    }

    public int getInstallment() {
        return installment;
    }

    public String getMethodId() {
        return methodId;
    }

    public float getValue() {
        return value;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setDeadLines(List<Integer> deadLines) {
        this.deadLines = deadLines;
    }

    public void setInstallment(int installment) {
        this.installment = installment;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
