package model

import com.google.gson.annotations.SerializedName

/**
 * The checkout terms a client accepts on the profile step (/cart/savecheckoutterms). Each choice
 * is "True" when its box is checked and empty otherwise. Chile's CheckoutTermsViewModel and
 * Ecuador's TermsAcceptance are this request.
 */
class CheckoutTermsRequest(
    @SerializedName("SaveData") val saveData: String,
    @SerializedName("News") val news: String,
    @SerializedName("Terms") val terms: String,
    @SerializedName("Document") val document: String,
    @SerializedName("FirstName") val firstName: String,
    @SerializedName("LastName") val lastName: String,
    @SerializedName("Email") val email: String
)
