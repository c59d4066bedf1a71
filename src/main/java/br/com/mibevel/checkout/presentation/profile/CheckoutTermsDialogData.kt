package br.com.mibevel.checkout.presentation.profile

/** What CheckoutTermsDialog shows: a title and the terms' text (with links). */
class CheckoutTermsDialogData {
    var title: String? = null
    var terms: CharSequence? = null
}
