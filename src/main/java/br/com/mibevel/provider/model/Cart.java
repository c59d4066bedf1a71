/*
 * Holds one shopping cart as Gson reads it from or writes it to JSON: money totals, login and edit
 * flags, client, coupon, employee, payment, shipping, line items, gifts, messages and custom data
 * blocks. Gson fills the private fields by reflection under their @SerializedName keys, so Java
 * field names can change freely but a changed key string breaks the mapping. Accessors hand values
 * and references through with no checks or copies; the one lookup is getCustomData(String), which
 * searches the custom data blocks by FieldId. Java serialization of a Cart also writes each
 * non-null object it references, so those types must be Serializable as well.
 */
package br.com.mibevel.provider.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class Cart implements Serializable {

    @Expose
    @SerializedName("BestInstallment")
    private Installment BestInstallment;

    @Expose
    @SerializedName("CanEditData")
    private boolean CanEditData;

    // Discount, Tax, Total, TotalOfProducts, TotalShipping and interestValue are float, so decimal
    // amounts are approximated; for example 0.1f is stored as about 0.10000000149.
    @Expose
    @SerializedName("Discount")
    private float Discount;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Logged")
    private boolean Logged;

    @Expose
    @SerializedName("Messages")
    private List<MibevelError> Messages;

    @Expose
    @SerializedName("Tax")
    private float Tax;

    @Expose
    @SerializedName("Total")
    private float Total;

    @Expose
    @SerializedName("TotalOfProducts")
    private float TotalOfProducts;

    @Expose
    @SerializedName("TotalShipping")
    private float TotalShipping;

    // The lower-case field name does not matter to Gson, which uses the "InterestValue" key from
    // the annotation.
    @Expose
    @SerializedName("InterestValue")
    private float interestValue;

    @Expose
    @SerializedName("Client")
    private ClientData Client;

    @Expose
    @SerializedName("Coupon")
    private Coupon Coupon;

    // Read from the "CustomData" key; stays null when that key is absent, a case
    // getCustomData(String) handles by returning null.
    @Expose
    @SerializedName("CustomData")
    private List<CustomData> CustomDataList;

    @Expose
    @SerializedName("Employee")
    private Employee Employee;

    @Expose
    @SerializedName("Gifts")
    private List<Gift> Gifts;

    @Expose
    @SerializedName("Items")
    private List<CartItem> Items;

    @Expose
    @SerializedName("OpenTexts")
    private List<OpenText> OpenText;

    @Expose
    @SerializedName("Payment")
    private Payment Payment;

    @Expose
    @SerializedName("Shipping")
    private Shipping Shipping;

    // Has no @Expose, unlike most fields here. A Gson built with
    // excludeFieldsWithoutExposeAnnotation leaves it null on read and omits it on write, while a
    // default Gson maps it like the others; totalizer below is in the same position.
    @SerializedName("RatesAndBenefits")
    private List<RatesAndBenefits> ratesAndBenefits;

    @SerializedName("Totalizer")
    private Totalizer totalizer;

    public Installment getBestInstallment() {
        return BestInstallment;
    }

    public ClientData getClient() {
        return Client;
    }

    public Coupon getCoupon() {
        return Coupon;
    }

    // Scans CustomDataList in order and returns the first block whose FieldId equals fieldId, or
    // null when the list is null or nothing matches. TextUtils.equals counts one null as unequal,
    // so a block with a null FieldId never matches the non-null argument. Example: with blocks
    // whose ids are "OrderNote" then "PoNumber", getCustomData("PoNumber") returns the second
    // block, while "ponumber" returns null because the comparison is case-sensitive.
    public CustomData getCustomData ( @NonNull String fieldId ) {
        if (CustomDataList == null) {
            return null;
        }
        for (CustomData customData : CustomDataList) {
            if (TextUtils.equals(fieldId, customData.FieldId)) {
                return customData;
            }
        }
        return null;
    }

    // Returns the stored list itself, possibly null, so changes to it show up in this Cart.
    public List<CustomData> getCustomData () {
        return CustomDataList;
    }

    public float getDiscount() {
        return Discount;
    }

    public Employee getEmployee() {
        return Employee;
    }

    public List<Gift> getGifts() {
        return Gifts;
    }

    public String getId() {
        return Id;
    }

    public float getInterestValue() {
        return interestValue;
    }

    // Same list object the cart holds, or null when the JSON had no "Items" key.
    public List<CartItem> getItems() {
        return Items;
    }

    public List<MibevelError> getMessages() {
        return Messages;
    }

    public List<OpenText> getOpenText() {
        return OpenText;
    }

    public Payment getPayment() {
        return Payment;
    }

    public List<RatesAndBenefits> getRatesAndBenefits () {
        return ratesAndBenefits;
    }

    public Shipping getShipping() {
        return Shipping;
    }

    public float getTax() {
        return Tax;
    }

    public float getTotal() {
        return Total;
    }

    public float getTotalOfProducts() {
        return TotalOfProducts;
    }

    public float getTotalShipping() {
        return TotalShipping;
    }

    public Totalizer getTotalizer () {
        return totalizer;
    }

    public boolean isCanEditData() {
        return CanEditData;
    }

    public boolean isLogged() {
        return Logged;
    }

    public void setBestInstallment(Installment bestInstallment) {
        BestInstallment = bestInstallment;
    }

    public void setCanEditData(boolean canEditData) {
        CanEditData = canEditData;
    }

    public void setClient(ClientData client) {
        Client = client;
    }

    public void setCoupon(Coupon coupon) {
        Coupon = coupon;
    }

    public void setCustomData ( List<CustomData> customDataList ) {
        CustomDataList = customDataList;
    }

    public void setDiscount(float discount) {
        Discount = discount;
    }

    public void setEmployee(Employee employee) {
        Employee = employee;
    }

    public void setGifts(List<Gift> gifts) {
        Gifts = gifts;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setInterestValue(float interestValue) {
        this.interestValue = interestValue;
    }

    public void setItems(List<CartItem> items) {
        Items = items;
    }

    public void setLogged(boolean logged) {
        Logged = logged;
    }

    public void setMessages(List<MibevelError> messages) {
        Messages = messages;
    }

    public void setOpenText(List<OpenText> openText) {
        OpenText = openText;
    }

    public void setPayment(Payment payment) {
        Payment = payment;
    }

    public void setRatesAndBenefits (List<RatesAndBenefits> ratesAndBenefits) {
        this.ratesAndBenefits = ratesAndBenefits;
    }

    public void setShipping(Shipping shipping) {
        Shipping = shipping;
    }

    public void setTax(float tax) {
        Tax = tax;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public void setTotalOfProducts(float totalOfProducts) {
        TotalOfProducts = totalOfProducts;
    }

    public void setTotalShipping(float totalShipping) {
        TotalShipping = totalShipping;
    }

    public void setTotalizer (Totalizer totalizer) {
        this.totalizer = totalizer;
    }

    // One custom data block: the cart id it carries, the FieldId that getCustomData(String)
    // matches on, and a string-to-string map under Fields.
    public static class CustomData implements Serializable {

        /**
         * Fixed identifier strings; a lookup with one of them through getCustomData(String)
         * succeeds only when FieldId holds exactly the same text, case included.
         */
        public static final String FIELD_CUSTOMER_ID = "CustomerId";
        public static final String FIELD_DELIVERY_DATE_BEGIN = "DeliveryDateBegin";
        public static final String FIELD_DELIVERY_DATE_END = "DeliveryDateEnd";
        public static final String FIELD_FUTURE_ORDER_DATE= "FutureOrderDate";
        public static final String FIELD_ID_ORDER_DETAILS = "order-details";
        public static final String FIELD_NATURE_OPERATION = "NatureOperation";
        public static final String FIELD_ORDER_NOTE = "OrderNote";
        public static final String FIELD_ORDER_TYPE = "OrderType";
        public static final String FIELD_PO_NUMBER = "PoNumber";
        public static final String FIELD_REPRESENTATIVE_ID = "RepresentativeId";


        @Expose
        @SerializedName("CartId")
        private String CartId;

        @Expose
        @SerializedName("FieldId")
        private String FieldId;

        /**
         * Declared as HashMap, so Gson builds a HashMap here; key order from the JSON is not kept.
         */
        @Expose
        @SerializedName("Fields")
        private HashMap<String, String> Fields;

        public String getCartId() {
            return CartId;
        }

        public String getFieldId() {
            return FieldId;
        }

        public HashMap<String, String> getFields() {
            return Fields;
        }

        public void setCartId(String cartId) {
            CartId = cartId;
        }

        public void setFieldId(String fieldId) {
            FieldId = fieldId;
        }

        public void setFields(HashMap<String, String> fields) {
            Fields = fields;
        }
    }
}
