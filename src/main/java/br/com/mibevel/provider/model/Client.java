/*
 * Holds a client's account and registration data as exchanged through Gson. Each field is bound to
 * a JSON key by @SerializedName and marked @Expose, so it is read and written even when unexposed
 * fields are excluded. Accessors copy values in and out with no checks, formatting or parsing, so
 * birthdate, document and phone stay the raw strings received. Unlike Cart and CartItem this class
 * does not implement Serializable, so writing a Client through ObjectOutputStream throws
 * NotSerializableException.
 */
package br.com.mibevel.provider.model;

import br.com.mibevel.provider.enumeration.Gender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class Client {

    // The cookie name and its value are two independent strings; setting one leaves the other
    // unchanged.
    @Expose
    @SerializedName("AccountAuthCookie")
    private String accountAuthCookie;

    @Expose
    @SerializedName("AccountAuthCookieValue")
    private String accountAuthCookieValue;

    @Expose
    @SerializedName("Birthdate")
    private String birthdate;

    @Expose
    @SerializedName("CorporateName")
    private String corporateName;

    @Expose
    @SerializedName("Document")
    private String document;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("FacebookId")
    private String facebookId;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    // Gson maps an enum by its constant names or their @SerializedName values; a JSON string
    // matching none of them becomes null.
    @Expose
    @SerializedName("Gender")
    private Gender gender;

    @Expose
    @SerializedName("LastName")
    private String lastName;

    // Kept as the exact string set or received, as is token below.
    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("Phone")
    private String phone;

    @Expose
    @SerializedName("StateInscription")
    private String stateInscription;

    @Expose
    @SerializedName("Token")
    private String token;

    // Boxed Boolean, so null for a missing key or JSON null is distinct from false, and unboxing a
    // null result throws NullPointerException.
    @Expose
    @SerializedName("Validated")
    private Boolean validated;

    // Read from the "CNPJ" key; the accessors getcNPJ and setcNPJ follow the field name.
    @Expose
    @SerializedName("CNPJ")
    private String cNPJ;

    public String getAccountAuthCookie() {
        return accountAuthCookie;
    }

    public String getAccountAuthCookieValue() {
        return accountAuthCookieValue;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public String getDocument() {
        return document;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getStateInscription() {
        return stateInscription;
    }

    public String getToken() {
        return token;
    }

    public Boolean getValidated() {
        return validated;
    }

    public String getcNPJ() {
        return cNPJ;
    }

    public void setAccountAuthCookie(String accountAuthCookie) {
        this.accountAuthCookie = accountAuthCookie;
    }

    public void setAccountAuthCookieValue(String accountAuthCookieValue) {
        this.accountAuthCookieValue = accountAuthCookieValue;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStateInscription(String stateInscription) {
        this.stateInscription = stateInscription;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValidated(Boolean validated) {
        this.validated = validated;
    }

    public void setcNPJ(String cNPJ) {
        this.cNPJ = cNPJ;
    }
}
