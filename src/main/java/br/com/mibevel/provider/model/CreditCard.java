/*
 * Serializable, Gson-mapped payment card holding account, holder, number, CVV and due date, plus
 * payment-system data, brand and type codes, deadlines and the installments offered. A lazily
 * created shared instance lets callers fill one card step by step, while the constructors build
 * standalone ones. Equality and hashing use only card number, CVV and holder name, and Brand maps
 * a few codes to display names.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CreditCard implements Serializable {
    /**
     * Backing object for getInstance; static, so it lives as long as the class and is shared by
     * every caller.
     */
    private static CreditCard mInstance;
    @Expose
    @SerializedName("AccountId")
    private String AccountId;
    @Expose
    @SerializedName("AvailableAddresses")
    private List<String> AvailableAddresses;
    @Expose
    @SerializedName("AvailableInstallments")
    private List<Installment> availableInstallments;
    /**
     * Numeric code from Brand; the no-arg constructor sets it to 0, which is NAO_ENCONTRADO.
     */
    @Expose
    @SerializedName("Brand")
    private int brand;
    @Expose
    @SerializedName("CVV")
    private String CVV;
    @Expose
    @SerializedName("CardNumber")
    private String CardNumber;
    /**
     * Only key here in lower case: the JSON must use deadline, not DeadLines.
     */
    @Expose
    @SerializedName("deadline")
    private List<Integer> DeadLines;
    @Expose
    @SerializedName("Document")
    private String Document;
    @Expose
    @SerializedName("DueDate")
    private String DueDate;
    @Expose
    @SerializedName("HolderName")
    private String HolderName;
    /**
     * Set by neither constructor and not part of equals; only setInitializationVector or Gson
     * fills it.
     */
    @Expose
    @SerializedName("InitializationVector")
    private String initializationVector;
    @Expose
    @SerializedName("InterestRate")
    private float interestRate;
    @Expose
    @SerializedName("PaymentSystem")
    private String PaymentSystem;
    @Expose
    @SerializedName("PaymentSystemName")
    private String PaymentSystemName;
    /**
     * Boxed, so three states are possible: true, false, or null when never set.
     */
    @Expose
    @SerializedName("SaveCard")
    private Boolean SaveCard;
    @Expose
    @SerializedName("Type")
    private int Type;

    /**
     * Integer codes for card brands and other payment methods stored in the brand field; nothing
     * ties a stored value to this list.
     */
    public static abstract class Brand {
        public static final int AMERICAN_EXPRESS = 5;
        public static final int ApplePay = 24;
        public static final int BANCOMER = 16;
        public static final int BANK_DEPOSIT = 21;
        public static final int BOLETO = 1;
        public static final int CREDIT_CARD_MACHINE = 18;
        public static final int CreditControl = 23;
        public static final int DINERS_CLOUB = 6;
        public static final int ELO = 7;
        public static final int EXPERIENCE_CARD_POLISHOP = 11;
        public static final int FOOD_CARD = 19;
        public static final int HIPER = 9;
        public static final int HIPER_CARD = 8;
        public static final int IXE = 15;
        public static final int MASTER_CARD = 2;
        public static final int MONEY = 20;
        public static final int NAO_ENCONTRADO = 0;
        public static final int OXXO = 13;
        public static final int PROMISSORY = 22;
        public static final int PayPal = 31;
        public static final int SANTANDER = 14;
        public static final int SCOTIABANK = 12;
        public static final int SEVENELEVEN = 17;
        public static final int STELO = 10;
        public static final int TendaCard = 25;
        public static final int VISA = 3;
        public static final int VISA_ELECTRON = 4;

        /**
         * Names only four codes: 2 gives MasterCard, 3 or 4 give Visa, 7 gives ELO, and every
         * other code, 0 included, gives null. For brand 4 the first test passes (it is not 2), the
         * second fails (it is 4), so Visa is returned.
         */
        public static String getBrandName(int brand) {
            if (brand != 2) {
                if (brand != 3 && brand != 4) {
                    return brand != 7 ? null : "ELO";
                }
                return "Visa";
            }
            return "MasterCard";
        }
    }

    /**
     * Starts document and card number as empty strings rather than null, so getLastNumbers returns
     * an empty string until a number is set; brand starts at 0.
     */
    public CreditCard() {
        this.Document = "";
        this.CardNumber = "";
        this.brand = 0;
    }

    /**
     * Assigns every argument as given, lists included by reference; initializationVector and
     * interestRate keep their defaults of null and 0.
     */
    public CreditCard(String accountId, String document, String cardNumber, String cvv, String dueDate, String holderName, List<String> availableAddresses, String paymentSystem, String paymentSystemName, int brand, int type, Boolean saveCard, List<Integer> deadLines, List<Installment> availableInstallments) {
        this.AccountId = accountId;
        this.Document = document;
        this.CardNumber = cardNumber;
        this.CVV = cvv;
        this.DueDate = dueDate;
        this.HolderName = holderName;
        this.AvailableAddresses = availableAddresses;
        this.PaymentSystem = paymentSystem;
        this.PaymentSystemName = paymentSystemName;
        this.brand = brand;
        this.Type = type;
        this.SaveCard = saveCard;
        this.DeadLines = deadLines;
        this.availableInstallments = availableInstallments;
    }

    /**
     * Creates the shared card on first call and returns that same object afterwards, so any edit
     * made through it is seen by every later caller.
     */
    public static CreditCard getInstance() {
        if (mInstance == null) {
            mInstance = new CreditCard();
        }
        return mInstance;
    }

    /**
     * Two cards are equal when card number, CVV and holder name each match, with two nulls
     * counting as a match; every other field is ignored. For example, two cards with number 4111
     * and null CVV and holder compare equal even if their brands differ.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CreditCard)) {
            return false;
        }
        CreditCard creditCard = (CreditCard) obj;
        String otherCardNumber = creditCard.CardNumber;
        String otherCvv = creditCard.CVV;
        String otherHolderName = creditCard.HolderName;
        return !((((otherCardNumber == null && this.CardNumber != null) || (otherCardNumber != null && this.CardNumber == null) || (otherCardNumber != null && !otherCardNumber.equals(this.CardNumber))) || ((otherCvv == null && this.CVV != null) || (otherCvv != null && this.CVV == null) || (otherCvv != null && !otherCvv.equals(this.CVV)))) || ((otherHolderName == null && this.HolderName != null) || (otherHolderName != null && this.HolderName == null) || (otherHolderName != null && !otherHolderName.equals(this.HolderName))));
    }

    /**
     * Hashes the same three fields that equals compares, so equal cards give equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.CardNumber, this.CVV, this.HolderName);
    }

    public String getAccountId() {
        return this.AccountId;
    }

    public List<String> getAvailableAddresses() {
        return this.AvailableAddresses;
    }

    public List<Installment> getAvailableInstallments() {
        return this.availableInstallments;
    }

    public int getBrand() {
        return this.brand;
    }

    public String getCVV() {
        return this.CVV;
    }

    public String getCardNumber() {
        return this.CardNumber;
    }

    public List<Integer> getDeadLines() {
        return this.DeadLines;
    }

    public String getDocument() {
        return this.Document;
    }

    public String getDueDate() {
        return this.DueDate;
    }

    public String getHolderName() {
        return this.HolderName;
    }

    public String getInitializationVector() {
        return this.initializationVector;
    }

    public float getInterestRate() {
        return this.interestRate;
    }

    /**
     * Returns up to the last four characters: a 16-character number yields substring(12, 16), a
     * 2-character one substring(0, 2), the whole string; null stays null.
     */
    public String getLastNumbers() {
        String cardNumber = this.CardNumber;
        if (cardNumber == null) {
            return null;
        }
        int length = cardNumber.length();
        return this.CardNumber.substring(length - Math.min(length, 4), length);
    }

    public String getPaymentSystem() {
        return this.PaymentSystem;
    }

    public String getPaymentSystemName() {
        return this.PaymentSystemName;
    }

    public Boolean getSaveCard() {
        return this.SaveCard;
    }

    public int getType() {
        return this.Type;
    }

    public void setAccountId(String accountId) {
        this.AccountId = accountId;
    }

    public void setAvailableAddresses(List<String> list) {
        this.AvailableAddresses = list;
    }

    public void setAvailableInstallments(List<Installment> list) {
        this.availableInstallments = list;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setCVV(String cvv) {
        this.CVV = cvv;
    }

    public void setCardNumber(String cardNumber) {
        this.CardNumber = cardNumber;
    }

    public void setDeadLines(List<Integer> list) {
        this.DeadLines = list;
    }

    public void setDocument(String document) {
        this.Document = document;
    }

    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

    public void setHolderName(String holderName) {
        this.HolderName = holderName;
    }

    public void setInitializationVector(String initializationVector) {
        this.initializationVector = initializationVector;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setPaymentSystem(String paymentSystem) {
        this.PaymentSystem = paymentSystem;
    }

    public void setPaymentSystemName(String paymentSystemName) {
        this.PaymentSystemName = paymentSystemName;
    }

    public void setSaveCard(Boolean bool) {
        this.SaveCard = bool;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
