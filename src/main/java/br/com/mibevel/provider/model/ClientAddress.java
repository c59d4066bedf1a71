/*
 * Holds one client address as read from and written to JSON by Gson, with each field mapped to a
 * capitalized JSON key. Plain getters and setters expose the stored fields. Two methods join the
 * address parts into a single line of text, each in its own format. The class is Serializable, so
 * an instance can also be written with Java serialization.
 */
package br.com.mibevel.provider.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClientAddress implements Serializable {
    @SerializedName("AddressId")
    @Expose
    private String AddressId;
    @SerializedName("AddressName")
    @Expose
    private String AddressName;
    @SerializedName("AddressType")
    @Expose
    private String AddressType;
    @SerializedName("CartId")
    @Expose
    private String CartId;
    @SerializedName("City")
    @Expose
    private String City;
    @SerializedName("ClientToken")
    @Expose
    private String ClientToken;
    @SerializedName("Complement")
    @Expose
    private String Complement;
    @SerializedName("Country")
    @Expose
    private String Country;
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Neighborhood")
    @Expose
    private String Neighborhood;
    @SerializedName("Number")
    @Expose
    private String Number;
    @SerializedName("PostalCode")
    @Expose
    private String PostalCode;
    @SerializedName("ReceiverName")
    @Expose
    private String ReceiverName;
    @SerializedName("Reference")
    @Expose
    private String Reference;
    @SerializedName("RegionId")
    @Expose
    private String RegionId;
    @SerializedName("State")
    @Expose
    private String State;
    @SerializedName("Street")
    @Expose
    private String Street;

    /**
     * Reading accepts either the "GeoCoordinates" or the "geoCoordinates" key. Writing always uses
     * "GeoCoordinates". Unlike the other fields this one is public.
     */
    @SerializedName(value = "GeoCoordinates", alternate = {"geoCoordinates"})
    @Expose
    public List<String> geoCoordinates;

    /**
     * A no-argument constructor, so Gson and callers can create an empty instance and fill it
     * through setters.
     */
    public ClientAddress() {
    }

    @Override
    public String toString() {
        return "ClientAddress{" +
                "AddressId='" + AddressId + '\'' +
                ", AddressType='" + AddressType + '\'' +
                ", ReceiverName='" + ReceiverName + '\'' +
                ", br.com.mibevel.provider.model.PostalCode='" + PostalCode + '\'' +
                ", City='" + City + '\'' +
                ", State='" + State + '\'' +
                ", Country='" + Country + '\'' +
                ", Street='" + Street + '\'' +
                ", Number='" + Number + '\'' +
                ", Neighborhood='" + Neighborhood + '\'' +
                ", Complement='" + Complement + '\'' +
                ", Reference='" + Reference + '\'' +
                '}';
    }


    public String getAddressId() {
        return AddressId;
    }

    public String getAddressName() {
        return AddressName;
    }

    public String getAddressType() {
        return AddressType;
    }

    public String getCartId() {
        return CartId;
    }

    public String getCity() {
        return City;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public String getComplement() {
        return Complement;
    }

    public String getCountry() {
        return Country;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getNeighborhood() {
        return Neighborhood;
    }

    public String getNumber() {
        return Number;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public String getReference() {
        return Reference;
    }

    public String getRegionId() {
        return RegionId;
    }

    public String getState() {
        return State;
    }

    public String getStreet() {
        return Street;
    }

    /**
     * Each part is added only when TextUtils.isEmpty finds it neither null nor "". Street needs no
     * separator, Number and Complement follow ", ", and Neighborhood, City and State follow " - ".
     * Street "Rua A", Number "10", Neighborhood "Centro", City "X" and State "SP" give "Rua A, 10
     * - Centro - X - SP". With Street empty and Number "10", the result starts with ", 10".
     */
    public String getStringAddress() {
        return (TextUtils.isEmpty(Street) ? "" : Street) +
                (TextUtils.isEmpty(Number) ? "" : ", " + Number) +
                (TextUtils.isEmpty(Complement) ? "" : ", " + Complement) +
                (TextUtils.isEmpty(Neighborhood) ? "" : " - " + Neighborhood) +
                (TextUtils.isEmpty(City) ? "" : " - " + City) +
                (TextUtils.isEmpty(State) ? "" : " - " + State);
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public void setComplement(String complement) {
        Complement = complement;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNeighborhood(String neighborhood) {
        Neighborhood = neighborhood;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public void setRegionId(String regionId) {
        RegionId = regionId;
    }

    public void setState(String state) {
        State = state;
    }

    public void setStreet(String street) {
        Street = street;
    }

    /**
     * Street is added with no emptiness check, so it always comes first as stored. Every later
     * part follows ", " and is skipped when empty. A non-empty PostalCode is added last behind a
     * "CEP: " label, so "Rua A", "10", City "X" and PostalCode "12345" give "Rua A, 10, X, CEP:
     * 12345".
     */
    public String toFormattedString() {
        return Street +
                (TextUtils.isEmpty(Number) ? "" : ", " + Number) +
                (TextUtils.isEmpty(Complement) ? "" : ", " + Complement) +
                (TextUtils.isEmpty(Neighborhood) ? "" : ", " + Neighborhood) +
                (TextUtils.isEmpty(City) ? "" : ", " + City) +
                (TextUtils.isEmpty(State) ? "" : ", " + State) +
                (TextUtils.isEmpty(PostalCode) ? "" : ", CEP: " + PostalCode);
    }
}
