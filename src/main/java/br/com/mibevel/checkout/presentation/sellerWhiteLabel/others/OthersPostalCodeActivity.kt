/*
 * Shows the address and store list of a postal-code range passed in as JSON, lets the user pick a
 * store, and sends that choice through OthersPostalCodePresenter. The activity is the presenter's
 * view: the presenter calls back showEmptyList when a cart conflict needs confirming, showError on
 * failure and hideLoading on success. The confirmation path resubmits with isNew false, so the
 * presenter skips its cart check the second time. rangePostalCode and selectedStore are the state
 * every submission reads.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.others

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.adapter.SwlOthersPostalCodeAdapter
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.adapter.SwlOthersPostalCodeAdapter.StoreSelectionListener
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import com.google.gson.Gson
import app.model.postalcode.PostalCodeRange
import app.model.postalcode.StoreModel
import ui.hide

class OthersPostalCodeActivity: MibevelBaseActivity(), SellerWhiteLabelOthersView, StoreSelectionListener {

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Repeats the start button's submission: an empty postal code when the range is missing,
         * the current selection (null if no store was tapped), and hasSavedStore() as isNew.
         */
        @JvmStatic
        fun onRetryPostalCode(activity: OthersPostalCodeActivity) = activity.presenter.submitPostalCode(
                activity.rangePostalCode?.postalCode ?: "",
                activity.selectedStore,
                SellerWhiteLabelRepository.instance.hasSavedStore()
        )

        /**
         * Mirrors the dialog's yes button: it dismisses first, then resubmits with isNew false, so
         * the presenter goes straight to the request without the cart comparison.
         */
        @JvmStatic
        fun onConfirmDialog(dialog: MibevelDialog, activity: OthersPostalCodeActivity) {
            dialog.dismiss()
            activity.presenter.submitPostalCode(activity.rangePostalCode?.postalCode ?: "", activity.selectedStore, false)
        }
    }

    /**
     * Parsed once in onCreate and read by every submission; it stays null when the extra cannot be
     * parsed.
     */
    private var rangePostalCode: PostalCodeRange? = null
    /**
     * Null until the adapter reports a tap, so a submission made before any tap sends a null
     * store.
     */
    private var selectedStore: StoreModel? = null

    /**
     * Lazy, so findViewById runs on first access, which happens after setContentView in onCreate;
     * an earlier access would not find the view.
     */
    val tv_seller_whitelabel_adress_sucess_street: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.swl_others_postal_code_pdp_street)
    }

    val tv_seller_whitelabel_adress_sucess_neighbourhood: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.swl_others_postal_code_pdp_neighbourhood)
    }

    val tv_seller_whitelabel_adress_sucess_city: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.swl_others_postal_code_pdp_city)
    }

    val tv_seller_whitelabel_adress_sucess_postal_code: MibevelTextView by lazy {
        findViewById<MibevelTextView>(R.id.swl_others_postal_code_pdp_postal_code)
    }

    val btn_seller_others_whitelabel_start: MibevelButton by lazy {
        findViewById<MibevelButton>(R.id.activity_others_postal_code_start_btn)
    }

    val seller_others_whitelabel_stores_choice_list: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.swl_others_postal_code_pdp_stores_list)
    }

    /**
     * Created at construction with this activity as its StoreSelectionListener, so taps arrive in
     * onStoreSelected.
     */
    private val storesAdapter: SwlOthersPostalCodeAdapter = SwlOthersPostalCodeAdapter(this)

    private var presenter: OthersPostalCodePresenter = OthersPostalCodePresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_others_postal_code)

        this.setDisplayHomeAsUpEnabled(true)
        // Any exception while parsing the RANGE_POSTAL_CODE extra leaves rangePostalCode null
        // instead of propagating; a missing extra is handed to Gson as an empty string.
        rangePostalCode = try {
            Gson()
                    .fromJson(intent.getStringExtra("RANGE_POSTAL_CODE")
                                ?: "", PostalCodeRange::class.java)
        } catch (e: Exception) {
            null
        }

        seller_others_whitelabel_stores_choice_list.layoutManager = LinearLayoutManager(getContext())
        seller_others_whitelabel_stores_choice_list.adapter = storesAdapter
        storesAdapter.setStoreModels(rangePostalCode?.storeList!!)

        // isNullOrEmpty also covers a null range, so each address line is hidden rather than left
        // showing blank text.
        if (rangePostalCode?.street.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_street.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_street.text = rangePostalCode?.street
        }

        if (rangePostalCode?.neighbourhood.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_neighbourhood.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_neighbourhood.text = rangePostalCode?.neighbourhood
        }

        if (rangePostalCode?.city.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_city.hide()
        } else {
            tv_seller_whitelabel_adress_sucess_city.text = rangePostalCode?.city
        }

        if (rangePostalCode?.postalCode.isNullOrEmpty()) {
            tv_seller_whitelabel_adress_sucess_postal_code.hide()
        } else {
            // The postal code is inserted into a format string resource rather than shown raw.
            tv_seller_whitelabel_adress_sucess_postal_code.text = getContext().getString(R.string.swl_dialog_stores_postal_code_title, rangePostalCode?.postalCode)
        }

        // hasSavedStore() is passed as isNew, so the presenter only weighs the cart conflict when
        // that call returns true.
        btn_seller_others_whitelabel_start.setOnClickListener {
            presenter.submitPostalCode(
                    rangePostalCode?.postalCode ?: "",
                    selectedStore,
                    SellerWhiteLabelRepository.instance.hasSavedStore()
            )
        }
    }

    override fun onStoreSelected(storeSwlModel: StoreModel, position: Int) {
        // Stored before the adapter is updated, so the next submission sends this store; the
        // adapter receives the tapped position and the range's store list.
        selectedStore = storeSwlModel
        storesAdapter.updateSelection(position, rangePostalCode?.storeList)
    }

    override fun hideLoading() {
        // The presenter calls this only after a VALID response has been saved, so here it opens
        // HomeActivity.
        startActivity(Intent(getContext(), HomeActivity::class.java))
    }

    /**
     * Called when the cart has items and the chosen store's idSw differs from the saved one's. Yes
     * resubmits with isNew false; no only closes the dialog and keeps the current selection.
     */
    override fun showEmptyList() {
        MibevelDialog(getContext(),
                MibevelDialog.Type.ERROR).apply {
            setTitleText(getContext().getString(R.string.sw_confirm_change_store_title))
            setMessageText(getContext().getString(R.string.sw_confirm_cart_question))
            setPositiveButtonText(getContext().getString(R.string.swl_dialog_shopping_ends_confirmation_yes))
            setSecondaryButtonText(getContext().getString(R.string.swl_dialog_shopping_ends_confirmation_no))
            setSecondaryButtonListener { dismiss() }
            setPositiveButtonListener {
                dismiss()
                presenter.submitPostalCode(
                        rangePostalCode?.postalCode ?: "",
                        selectedStore,
                        false
                )
            }
            show()
        }
    }

    /**
     * The message is formatted into go_back_title; for a non-VALID response the presenter passes
     * an empty string.
     */
    override fun showError(error: String) {
        Toast.makeText(getContext(), getContext().getString(R.string.go_back_title, error),
                Toast.LENGTH_LONG).show()
    }
}
